/*
 * Tests guest login from both guest-login dialog classes and the alert shown when the guest-login
 * address cannot be reached. The login event must carry "Guest" plus the stored guest id, followed
 * by the stored uuid.
 */
package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldaren.network.NData;
import com.peldaren.utils.PData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest
{
	@Test
	public void guestLoginStoresTheNewGuestAndWelcomesIt()
	{
		MainActivity a = start();
		PGuestLoginDialog dialog = await(PGuestLoginDialog.class);
		int[] guest = new int[2], register = new int[2];
		button(dialog, 2).getLocationOnScreen(guest);
		button(dialog, 3).getLocationOnScreen(register);
		// Compares right edges on screen: the guest button must not reach past the register
		// button's right edge.
		assertTrue("the login row is wider than the register button", guest[0] + button(dialog, 2).getWidth() <= register[0] + button(dialog, 3).getWidth());
		tap(button(dialog, 2));
		String login = event("login");
		PData data = new PData(a);
		assertEquals("login Guest" + data.readGuestID() + " " + data.readUUID(), login);
		assertEquals("Guest" + data.readGuestID() + "님 로그인을 환영합니다.", Platform.loginMessage.msg.getText().toString());
	}

	@Test
	public void theOtherGuestDialogLogsInTheSameWay()
	{
		MainActivity a = start();
		await(PGuestLoginDialog.class);
		// The second dialog class is shown by hand over the one that init opened, so await finds
		// it as the latest dialog.
		new _PGuestLoginDialog(a).show();
		tap(button(await(_PGuestLoginDialog.class), 2));
		String login = event("login");
		assertEquals("login Guest" + new PData(a).readGuestID() + " " + new PData(a).readUUID(), login);
	}

	@Test
	public void anUnreachableServerIsAlerted()
	{
		start();
		// put returns the address it replaces, and the finally block puts it back so later tests
		// in the same JVM reach the server again.
		String guestUrl = NData.urlTable.put(NData.ACTION_GUEST_LOGIN, "http://127.0.0.1:1/Platform.v1/guest_login.php");
		try
		{
			tap(button(await(PGuestLoginDialog.class), 2));
			alert("네트워크 접속 에러");
		}
		finally
		{
			NData.urlTable.put(NData.ACTION_GUEST_LOGIN, guestUrl);
		}
	}
}
