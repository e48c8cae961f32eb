package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;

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
		type(r, id, "pass1", id + "@mail.test");
		((View) text(r, "이용약관").getParent()).performClick();
		PTerms1 t = await(PTerms1.class);
		CustomScrollView scroll = find(t, CustomScrollView.class).get(0);
		until(() -> find(scroll, TextView.class).get(0).getText().length() > 0);
		until(() -> { scroll.scrollTo(0, 100000); return scroll.getScrollY() > 0; });
		tap(button(t, -2));
		((View) text(r, "이벤트 메일").getParent()).performClick();
		tap(button(r, -1));
		alert("회원가입이");
		PLoginDialog l = await(PLoginDialog.class);
		type(l, id, "pass1");
		tap(button(l, 1));
		assertEquals("login " + id + " ", event("login").substring(0, id.length() + 7));
	}
}
