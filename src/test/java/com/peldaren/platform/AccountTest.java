/*
 * Tests account flows through Ui's helpers. They cover a guest reaching the register dialog and
 * confirming logout, a member changing the password or the email, server-list rows, and how
 * Platform.getUserID and getUUID follow the login state. Each test starts MainActivity with
 * Ui.start and taps PImageButtons by their index in the view tree. Results are read as listener
 * events from Ui.events. Accounts are made on the shared sign-in server under unique() ids so that
 * tests never collide.
 */
package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageButton;

import com.peldaren.platform.PlatformData.LoginState;
import com.peldaren.utils.PData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	@Test
	public void aGuestOpensRegisterAndConfirmsLogout()
	{
		MainActivity a = start();
		// Button 2 of the guest-login dialog logs in as a guest, and the stored guest id then
		// gives the expected name.
		tap(button(await(PGuestLoginDialog.class), 2));
		event("login");
		String guest = "Guest" + new PData(a).readGuestID();
		Platform.showDialog();
		// On the login-complete dialog, button 2 opens the register dialog. That dialog's close
		// button 0 leads back to a login-complete dialog.
		tap(button(await(PLoginCompleteDialog.class), 2));
		tap(button(await(PRegisterDialog.class), 0));
		PLoginCompleteDialog done = await(PLoginCompleteDialog.class);
		text(done, guest + "님이\n로그인 하였습니다.");
		// Button 1 asks for a logout confirmation. After OK, the last event is logout and both the
		// stored guest id and uuid are empty.
		tap(button(done, 1));
		alert("정말로 로그아웃 하시겠습니까?");
		await(PGuestLoginDialog.class);
		assertEquals("logout", events.get(events.size() - 1));
		assertEquals("", new PData(a).readGuestID() + new PData(a).readUUID());
	}

	@Test
	public void aMemberChangesThePasswordAndLogsInWithIt() throws Exception
	{
		start();
		String id = unique("acc");
		account(id, "pass1", id + "@mail.test");
		login(id, "pass1", true);
		Platform.showDialog();
		tap(button(await(PLoginCompleteDialog.class), 2));
		// Button 1 of the info-change dialog leads to the password change. The next test uses
		// button 2 to change the email.
		tap(button(await(PInfoChangeDialog.class), 1));
		PInfoChangeInputDialog in = await(PInfoChangeInputDialog.class);
		type(in, "pass1", "pass2");
		tap(button(in, 1));
		alert("비밀번호 변경이 완료되었습니다");
		PLoginDialog l = await(PLoginDialog.class);
		events.clear();
		type(l, id, "pass2");
		tap(button(l, 1));
		// Only "login " and the id, id.length()+6 characters, are compared, so the uuid is not
		// checked.
		assertEquals("login " + id, event("login").substring(0, id.length() + 6));
	}

	@Test
	public void accountChangeErrorsAreAlertedAndAMemberLogsOutAtOnce() throws Exception
	{
		MainActivity a = start();
		String id = unique("acc");
		account(id, "pass1", id + "@mail.test");
		// The second account owns the email that the last case below tries to take.
		account(id + "b", "pass1", id + "b@mail.test");
		login(id, "pass1", true);
		Platform.showDialog();
		tap(button(await(PLoginCompleteDialog.class), 2));
		tap(button(await(PInfoChangeDialog.class), 2));
		PInfoChangeInputDialog in = await(PInfoChangeInputDialog.class);
		// Each row holds the password, the new email and part of the expected alert. In order they
		// cover empty fields, a missing email, a bad password form, a bad email form, a wrong
		// password, and an email already in use.
		String[][] cases = { { "", "", "비밀번호를 입력해주세요." }, { "pass1", "", "변경할 이메일을" }, { "P!", "a@mail.test", "비밀번호 형식" },
				{ "pass1", "mail", "이메일 형식" }, { "wrong1", "abc@mail.test", "비밀번호가 틀렸습니다." },
				{ "pass1", id + "b@mail.test", "이미 사용중인\n이메일 입니다." } };
		for (String[] c : cases)
		{
			type(in, c[0], c[1]);
			tap(button(in, 1));
			alert(c[2]);
		}
		tap(button(in, 0));
		tap(button(await(PInfoChangeDialog.class), 0));
		// Button 1 of the login-complete dialog logs a member out with no confirm alert, unlike
		// the guest in the first test, and the stored user id is emptied.
		tap(button(await(PLoginCompleteDialog.class), 1));
		await(PGuestLoginDialog.class);
		assertEquals("logout", events.get(events.size() - 1));
		assertEquals("", new PData(a).readUserID());
	}

	@Test
	public void aServerRowHandsItsIndexAndName()
	{
		start();
		await(PGuestLoginDialog.class);
		Platform.showServerList("first, second");
		PServerList list = await(PServerList.class);
		text(list, "first");
		find(list, ImageButton.class).get(1).performClick();
		// The names are split at the comma, and the second row hands index 1 and "second" without
		// the leading space.
		assertEquals("server 1 second", event("server"));
		list.show("third");
		// Showing again with one name rebuilds the list with a single row.
		assertEquals(1, find(list, ImageButton.class).size());
		text(list, "third");
	}

	@Test
	public void userIdAndUuidFollowTheLoginState()
	{
		MainActivity a = start();
		PData data = new PData(a);
		PlatformData.setID("mem");
		PlatformData.setUUID("u-mem");
		assertEquals("mem u-mem", Platform.getUserID() + " " + Platform.getUUID());
		data.saveUserID("stored");
		data.saveUUID("u-stored");
		// With pState reset to null by start(), the saved id and uuid are returned in place of the
		// in-memory ones.
		assertEquals("stored u-stored", Platform.getUserID() + " " + Platform.getUUID());
		PlatformData.setLoginState(LoginState.STATE_FACEBOOK);
		// In the Facebook state the in-memory id is returned until a Facebook id is saved.
		assertEquals("mem", Platform.getUserID());
		data.saveFacebookID("fb");
		assertEquals("fb", Platform.getUserID());
		PlatformData.setLoginState(LoginState.STATE_GUEST);
		// In the guest state the id is "Guest" plus the saved guest id, and empty while none is
		// saved. A deleted uuid reads as empty.
		assertEquals("", Platform.getUserID());
		data.saveGuestID("7");
		data.deleteUUID();
		assertEquals("Guest7 ", Platform.getUserID() + " " + Platform.getUUID());
	}

	@Test
	public void theTermsPageOpensTheRulesAddress()
	{
		MainActivity a = start();
		PTerms terms = new PTerms(a);
		terms.show();
		WebView page = find(terms, WebView.class).get(0);
		// The expected address is the platform.terms.url property, which Ui sets from its server's
		// settings.
		assertEquals(System.getProperty("platform.terms.url"), shadowOf(page).getLastLoadedUrl());
	}
}
