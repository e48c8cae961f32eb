package com.peldaren.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PUtilsTest
{
	@Test
	public void idsAndPasswordsAreFourToFifteenLowerCaseLettersOrDigits()
	{
		for (String ok : new String[] { "abcd", "a1b2c3d4e5f6g7h" })
			assertEquals(0, PUtils.idFormCheck(ok) + PUtils.passwordFormCheck(ok));
		for (String shortOrLong : new String[] { "", "abc", "a1b2c3d4e5f6g7h8" })
			assertEquals(-2, PUtils.idFormCheck(shortOrLong) + PUtils.passwordFormCheck(shortOrLong));
		for (String badForm : new String[] { "Abcd", "ab!d", "AB" })
			assertEquals(-4, PUtils.idFormCheck(badForm) + PUtils.passwordFormCheck(badForm));
	}

	@Test
	public void emailsAreDottedWordsBeforeTheAtAndOneOrTwoDotsAfter()
	{
		for (String ok : new String[] { "a@mail.test", "ab@mail.test", "a.b_c-d@mail.co.kr" })
			assertEquals(0, PUtils.emailFormCheck(ok));
		for (String bad : new String[] { "a b@mail.test", "a@b@mail.test", "a..b@mail.test", "abc@mail", "abc@a.b.c.d", "abcmail.test", "" })
			assertEquals(-2, PUtils.emailFormCheck(bad));
	}
}
