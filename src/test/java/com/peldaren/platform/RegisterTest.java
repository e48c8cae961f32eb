/*
 * Tests the register dialog. A full sign-up opens the terms, scrolls them, agrees, registers, and
 * then logs in with the new account. Each field is checked as it is typed and again on confirm,
 * including ids and emails already taken on the server.
 */
package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.peldaren.platform.commonView.CustomScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest
{
	@Test
	public void registerAfterReadingTheTermsThenLogIn()
	{
		start();
		tap(button(await(PGuestLoginDialog.class), 3));
		PRegisterDialog r = await(PRegisterDialog.class);
		String id = unique("reg");
		// The fields are filled in tree order: id, password, email.
		type(r, id, "pass1", id + "@mail.test");
		((View) text(r, "이용약관").getParent()).performClick();
		PTerms1 t = await(PTerms1.class);
		CustomScrollView scroll = find(t, CustomScrollView.class).get(0);
		// Waits for the terms text to load. scrollTo is clamped to the content, so it is repeated
		// until the view has actually scrolled.
		until(() -> find(scroll, TextView.class).get(0).getText().length() > 0);
		until(() -> { scroll.scrollTo(0, 100000); return scroll.getScrollY() > 0; });
		// -2 counts from the end: the second last image button of the terms dialog.
		tap(button(t, -2));
		((View) text(r, "이벤트 메일").getParent()).performClick();
		// -1 is the last image button, the confirm.
		tap(button(r, -1));
		alert("회원가입이");
		PLoginDialog l = await(PLoginDialog.class);
		type(l, id, "pass1");
		tap(button(l, 1));
		// Only "login ", the id and a space are compared, id.length()+7 characters, so the uuid is
		// not checked.
		assertEquals("login " + id + " ", event("login").substring(0, id.length() + 7));
	}

	@Test
	public void fieldsAreCheckedAsTypedAndOnConfirm() throws Exception
	{
		start();
		String id = unique("reg");
		account(id, "pass1", id + "@mail.test");
		tap(button(await(PGuestLoginDialog.class), 3));
		PRegisterDialog r = await(PRegisterDialog.class);
		type(r, "Ab", "p!", "mail");
		// Both the id "Ab" and the password "p!" show the same format hint, so it is counted
		// twice.
		assertEquals(2, find(r, TextView.class).stream().filter(v -> v.getText().toString().equals("4~15자 영문/숫자만 가능합니다.")).count());
		text(r, "이메일 주소가 형식에 맞지 않습니다.");
		((View) text(r, "이용약관").getParent()).performClick();
		PTerms1 terms = await(PTerms1.class);
		// Button 0 closes the terms without agreeing, so the checks below still find the terms
		// unaccepted.
		tap(button(terms, 0));
		assertFalse(terms.isShowing());
		// Each row holds id, password, email and part of the expected alert. The last row is valid
		// in form and fails only on the agreement left unset.
		String[][] cases = { { "", "", "", "아이디를" }, { "x", "", "", "패스워드를" }, { "x", "y", "", "이메일을" },
				{ "Ab", "pass1", "a@b.c", "아이디 형식" }, { "abcd", "p!", "a@b.c", "비밀번호 형식" }, { "abcd", "pass1", "mail", "이메일 형식" },
				{ "abcd", "pass1", "abc@mail.test", "약관에 동의" } };
		for (String[] c : cases)
		{
			type(r, c[0], c[1], c[2]);
			tap(button(r, -1));
			alert(c[3]);
		}
		// Stores the agreement directly so that the remaining cases get past it and reach the
		// server's duplicate checks.
		new com.peldaren.utils.PData(r.getContext()).saveConfirmCheck();
		type(r, id, "pass1", "new" + id + "@mail.test");
		tap(button(r, -1));
		alert("이미 사용중인\n아이디 입니다.");
		type(r, id + "x", "pass1", id + "@mail.test");
		tap(button(r, -1));
		alert("이미 사용중인\n이메일 입니다.");
	}
}
