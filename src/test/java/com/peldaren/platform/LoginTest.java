/*
 * Tests member login from the guest-login dialog. With stay logged in, the id and password are
 * stored. Without it, only memory holds them and the guest-login dialog is offered again. Empty,
 * malformed and wrong entries each raise their own alert, and the forgot-password flow shows the
 * account email masked.
 */
package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;

import com.peldaren.utils.PData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	@Test
	public void loginStoresTheAccountAndWelcomesIt() throws Exception
	{
		MainActivity a = start();
		String id = unique("mem");
		account(id, "pass1", id + "@mail.test");
		String login = login(id, "pass1", true);
		PData data = new PData(a);
		assertEquals("login " + id + " " + data.readUUID(), login);
		// Joined so that a single assert checks both the stored id and the stored password.
		assertEquals(id + "pass1", data.readUserID() + data.readPassword());
		assertEquals(id + "님 로그인을 환영합니다.", Platform.loginMessage.msg.getText().toString());
	}

	@Test
	public void withoutStayingLoggedInTheAccountIsKeptInMemoryOnly() throws Exception
	{
		MainActivity a = start();
		String id = unique("mem");
		account(id, "pass1", id + "@mail.test");
		String login = login(id, "pass1", false);
		assertEquals("login " + id + " " + PlatformData.getUUID(), login);
		// Nothing is stored, yet getUserID returns the id held in memory. showDialog then opens
		// the guest-login dialog, not the login-complete one.
		assertEquals("", new PData(a).readUserID());
		assertEquals(id, Platform.getUserID());
		Platform.showDialog();
		await(PGuestLoginDialog.class);
	}

	@Test
	public void emptyFieldsBadFormsAndWrongPasswordsAreAlerted() throws Exception
	{
		start();
		String id = unique("mem");
		account(id, "pass1", id + "@mail.test");
		tap(button(await(PGuestLoginDialog.class), 1));
		PLoginDialog l = await(PLoginDialog.class);
		tap(button(l, 1));
		alert("아이디를 입력해주세요.");
		type(l, id);
		tap(button(l, 1));
		alert("비밀번호를 입력해주세요.");
		type(l, "ID", "pass1");
		tap(button(l, 1));
		// The id "ID" gets this message on one line. A wrong password or an unknown id gets it
		// split by a newline, so the two paths can be told apart by their text.
		alert("아이디 또는 비밀번호가 틀렸습니다");
		type(l, id, "wrong1");
		tap(button(l, 1));
		alert("아이디 또는 비밀번호가\n틀렸습니다");
		type(l, id + "x", "pass1");
		tap(button(l, 1));
		alert("아이디 또는 비밀번호가\n틀렸습니다");
	}

	@Test
	public void forgotPasswordShowsTheMaskedEmail() throws Exception
	{
		start();
		String id = unique("mem");
		account(id, "pass1", "abcdefgh@" + id + ".test");
		tap(button(await(PGuestLoginDialog.class), 1));
		tap(button(await(PLoginDialog.class), 2));
		PForgotPWDialog f = await(PForgotPWDialog.class);
		tap(button(f, 1));
		alert("아이디를 입력해주세요.");
		type(f, "A!");
		tap(button(f, 1));
		alert("아이디 형식이 맞지 않습니다.");
		type(f, id + "x");
		tap(button(f, 1));
		alert("아이디 또는 비밀번호가\n틀렸습니다.");
		type(f, id);
		tap(button(f, 1));
		// The local part abcdefgh shows its first three letters, abc, and one star for each of the
		// other five. The login dialog is then dismissed.
		alert("(abc*****@" + id + ".test)");
		assertEquals("dismiss", event("dismiss"));
	}
}
