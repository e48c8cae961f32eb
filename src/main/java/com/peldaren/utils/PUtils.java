package com.peldaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import java.util.regex.Pattern;

public class PUtils {

	//facebook 권한 설정
	public static String[] PERMISSION = new String[]{"read_stream", "email"};
	static final int ERROR_LENGTH = -1; // (오류)길이체크
	static final int ERROR_FORM = -2; // (오류)형식체크

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final int FACEBOOK_AUTH_CODE = 32665;

	/**
	 * Pattern.matches must match the whole input, so "abc1" passes and "Abc1" fails; an empty
	 * string also passes.
	 */
	static final String comEngNum = "[a-z0-9]*$"; // 영문,숫자 체크(소문자만)
	static final String comEmail = "^([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+)*@([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+){1,2}$";

	static int minLength; // 최소 길이 체크 값
	static int maxLength; // 최대 길이 체크 값

	public PUtils(Context context) {
	}

	/** Decodes an asset image and closes its stream. */
	public static Bitmap decodeAsset(Context context, String path) throws IOException {
		InputStream is = context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	/**
	 * 아이디 길이 체크 (4~15자) 영문,숫자 체크(소문자만)
	 * 
	 * @param id
	 * @return 정상 0, 길이 오류 -1, 형식 오류 -2
	 */
	public static int idFormCheck(String id) {
		int state = 0;

		// Form is tested before length, so "AB" returns -2, while "" passes the form test and
		// fails on length with -1.
		if (Pattern.matches(comEngNum, id)) { // 오류 -1 / 정상 0

			minLength = 4;
			maxLength = 15;

			if (id.length() < minLength || id.length() > maxLength) {
				state = ERROR_LENGTH; // 오류 -1
			}

		} else {
			state = ERROR_FORM; // 오류 : -2
		}

		return state;
	}

	/**
	 * 패스워드 길이 체크 (4~15자) 영문,숫자 체크(소문자만)
	 * 
	 * @param password
	 * @return 정상 0, 길이 오류 -1, 형식 오류 -2
	 */
	public static int passwordFormCheck(String password) {
		int state = 0;

		if (Pattern.matches(comEngNum, password)) { // 오류 -1 / 정상 0

			minLength = 4;
			maxLength = 15;

			if (password.length() < minLength || password.length() > maxLength) {
				state = ERROR_LENGTH; // 오류 -1
			}

		} else {
			state = ERROR_FORM; // 오류 : -2
		}

		return state;
	}

	/**
	 * 이메일 형식 체크
	 * 
	 * @param email
	 * @return 정상 0, 형식 오류 -2
	 */
	public static int emailFormCheck(String email) {
		int state = 0;

		if (Pattern.matches(comEmail, email)) { // 오류 -2 / 정상 0

		} else {
			state = ERROR_FORM; // 오류 : -2
		}

		return state;
	}

}
