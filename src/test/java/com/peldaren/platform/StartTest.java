/*
 * Tests what Platform's init does at start. It covers MainActivity's test buttons, the promotion
 * and then the notice before an automatic member login, and a stored guest logged in again. It
 * also covers init errors, the cheat-process check, and the game's Main starting the platform and
 * getting the login on its GL view. startWithInit points the init address at a second SignInServer
 * built with the given values. It then restores the address of Ui's shared server so later tests
 * use that one.
 */
package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.draleren.game.Main;
import com.peldaren.network.NData;
import com.peldaren.sdsamgukdefense.R;
import com.peldaren.utils.PData;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** Starts MainActivity with init answered by a stand-in started with these values. */
	private static MainActivity startWithInit(String notice, String promotion, String... cheats) throws Exception
	{
		// The address is restored in finally even if the start fails.
		SignInServer init = SignInServer.start(0, notice, promotion, cheats);
		NData.urlTable.put(NData.ACTION_INIT, init.base() + "Platform.v1/init.php");
		try
		{
			MainActivity a = start();
			// The wait is kept inside try, so the init address is only put back after a dialog has
			// shown.
			until(() -> ShadowDialog.getLatestDialog() != null);
			return a;
		}
		finally
		{
			NData.urlTable.put(NData.ACTION_INIT, SERVER.base() + "Platform.v1/init.php");
		}
	}

	private static String page(Dialog d)
	{
		return shadowOf(find(d, WebView.class).get(0)).getLastLoadedUrl();
	}

	@Test
	public void mainActivityInitsAndItsButtonsWork()
	{
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Button 0 closes the guest-login dialog, which logs the TEST entry at index 0.
		tap(button(await(PGuestLoginDialog.class), 0));
		a.findViewById(R.id.game_btn_05).performClick();
		// game_btn_05 logs the second TEST entry. Its text ends with a space and no id, since
		// nobody is logged in.
		assertEquals("userid ============ ", ShadowLog.getLogsForTag("TEST").get(1).msg);
		assertEquals("on dismiss dialog", ShadowLog.getLogsForTag("TEST").get(0).msg);
		a.findViewById(R.id.game_btn_04).performClick();
		text(await(PServerList.class), "server2");
		a.findViewById(R.id.game_btn_01).performClick();
		await(PGuestLoginDialog.class);
		a.findViewById(R.id.game_btn_06).performClick();
		// game_btn_06 shows the banner and game_btn_07 hides it.
		assertEquals(View.VISIBLE, Platform.banner.getVisibility());
		a.findViewById(R.id.game_btn_07).performClick();
		assertEquals(View.GONE, Platform.banner.getVisibility());
	}

	@Test
	public void initShowsPromotionThenNoticeThenLogsTheMemberIn() throws Exception
	{
		String id = unique("ini");
		account(id, "pass1", id + "@mail.test");
		PData data = new PData(RuntimeEnvironment.getApplication());
		// A stored id, password and uuid let init log the member in once the promotion and notice
		// are closed.
		data.saveUserID(id);
		data.savePassword("pass1");
		data.saveUUID("u-" + id);
		startWithInit("/notice.html", "/promotion.png");
		PPromotionDialog promotion = await(PPromotionDialog.class);
		assertTrue(page(promotion).endsWith("/promotion.png"));
		View close = button(promotion, 0);
		int[] at = new int[2];
		close.getLocationOnScreen(at);
		// The close button's right edge must lie within the display width.
		assertTrue("the close button lies off the screen", at[0] + close.getWidth() <= RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
		tap(button(promotion, 0));
		PNotiDialog notice = await(PNotiDialog.class);
		assertTrue(page(notice).endsWith("/notice.html"));
		tap(button(notice, 0));
		// The uuid in the event is the stored one.
		assertEquals("login " + id + " u-" + id, event("login"));
		assertEquals(id + "님 로그인을 환영합니다.", Platform.loginMessage.msg.getText().toString());
	}

	@Test
	public void aStoredGuestIsLoggedInAgainByInit()
	{
		MainActivity a = start();
		tap(button(await(PGuestLoginDialog.class), 2));
		String first = event("login");
		a.finish();
		start();
		// A second start after the first activity finishes logs the same guest in with the same
		// event text, working only from stored data.
		assertEquals(first, event("login"));
	}

	@Test
	public void anInitErrorOrAReplyWithoutItsFieldsIsAlertedAndTheSpinnerCloses()
	{
		// login.php answers an empty form with an error code; CheckID.php with a bare {"result":1}.
		for (String page : new String[] { "login.php", "CheckID.php" })
		{
			// Each page serves as the init address, giving a reply that init cannot use.
			NData.urlTable.put(NData.ACTION_INIT, SERVER.base() + "Platform.v1/" + page);
			try
			{
				start();
				alert("에러가 발생하였습니다.");
			}
			finally
			{
				NData.urlTable.put(NData.ACTION_INIT, SERVER.base() + "Platform.v1/init.php");
			}
			// The progress dialog must be closed after the error alert.
			assertFalse(Platform.pDialog.isShowing());
		}
	}

	@Test
	public void aRunningCheatIsWarnedAboutAndEndsTheProcess() throws Exception
	{
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "com.cheat.tool";
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(cheat));
		// The running process name appears in the cheat list given to init, so the alert shows and
		// the process is then killed.
		startWithInit(null, null, "com.other", "com.cheat.tool");
		alert("루팅, 게임 치트");
		until(() -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theGameStartsThePlatformAndIsHandedTheLogin()
	{
		Robolectric.buildActivity(Main.class).setup();
		Main.gameclubminiInit();
		tap(button(await(PGuestLoginDialog.class), 2));
		// After guest login, the test waits for the uuid to be stored and then for a GL view call
		// ending in the guest name, the uuid and false.
		until(() -> !new PData(Platform.pContext).readUUID().isEmpty());
		PData data = new PData(Platform.pContext);
		String login = ", Guest" + data.readGuestID() + ", " + data.readUUID() + ", false)";
		until(() -> ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView").stream().anyMatch(l -> l.msg.endsWith(login)));
		Main.gameclubminiShowDialog();
		// Button 0 of the login-complete dialog leads to a dismiss result on the GL view that ends
		// in true.
		tap(button(await(PLoginCompleteDialog.class), 0));
		until(() -> ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView").stream().anyMatch(l -> l.msg.endsWith(", true)") && l.msg.startsWith("gameclubminiResultDismissDialog(")));
	}
}
