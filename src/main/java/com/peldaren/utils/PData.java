/*
 * Saves, reads and removes login-related values (password, user, Facebook and guest IDs, a UUID
 * and a Confirm flag) as key-value pairs in the app-private SharedPreferences file named by
 * xmlName. Each accessor fetches that file from the stored context, then reads a key with an
 * empty-string or false default, writes it, or removes it, and each write or removal is committed
 * synchronously.
 */
package com.peldaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PData {
	/**
	 * Reassigned at the start of every accessor, so no call order is needed. It is null only until
	 * the first accessor runs.
	 */
	private SharedPreferences pref;
	private Context context;
	/**
	 * Name of the preferences file every accessor uses. Changing it means values saved under the
	 * old name are no longer found.
	 */
	private String xmlName = "DATA";
	private String optionXmlName = "OPTION";
	private boolean isGuest = false;

	public PData(Context ctx) {

		context = ctx;

	}

	//비밀번호 저장
	public void savePassword(String password) {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString("Password", password);
		// commit writes to storage before returning, unlike apply.
		edit.commit();
	}

	//비밀번호 읽기
	public String readPassword() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		// Returns an empty string when nothing was saved or after deletePassword, so a blank
		// password and a missing one look the same.
		String password = pref.getString("Password", "");
		return password;
	}

	//비밀번호 삭제
	public void deletePassword() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.remove("Password");
		edit.commit();
	}

	//최초 로그인 확인 저장
	public void saveConfirmCheck() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		// Only ever stores true, and no method here removes Confirm, so once set, readConfirmCheck
		// keeps returning true.
		edit.putBoolean("Confirm", true);
		edit.commit();
	}
	
	public boolean readConfirmCheck() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		// Defaults to false until saveConfirmCheck has run.
		boolean check = pref.getBoolean("Confirm", false);
		return check;
	}

	 //userID 저장
	public void saveUserID(String userID) {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString("UserID", userID);
		edit.commit();
	}

	//userID 읽어오기
	public String readUserID() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		String userID = pref.getString("UserID", "");
		return userID;
	}

	//userID 삭제
	public void deleteUserID() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.remove("UserID");
		edit.commit();
	}

	/**
	 * 페이스북 id 처리
	 */
	
	//facebookID 저장
	public void saveFacebookID(String userID) {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		// Shares the DATA file with UserID but uses its own key, so saving one never overwrites
		// the other.
		edit.putString("FacebookID", userID);
		edit.commit();
	}

	//facebookID 읽어오기
	public String readFacebookID() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		String userID = pref.getString("FacebookID", "");
		return userID;
	}

	//facebookID 삭제
	public void deleteFacebookID() {
		this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.remove("FacebookID");
		edit.commit();
	}
	
	/**
	 * 게스트 유저
	 * */

	//guestID 저장
		public void saveGuestID(String userID) {
			this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
			Editor edit = pref.edit();
			// Kept under a key separate from UserID and FacebookID, so all three can be stored at
			// once.
			edit.putString("GuestID", userID);
			edit.commit();
		}

		//guestID 읽어오기
		public String readGuestID() {
			this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
			String userID = pref.getString("GuestID", "");
			return userID;
		}

		//guestID 삭제
		public void deleteGuestID() {
			this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
			Editor edit = pref.edit();
			edit.remove("GuestID");
			edit.commit();
		}
	
	/**
	 * 기기 식별용 UUID
	 * */
	
	//UUID 저장
			public void saveUUID(String uuid) {
				this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
				Editor edit = pref.edit();
				edit.putString("UUID", uuid);
				edit.commit();
			}

			//UUID 읽어오기
			public String readUUID() {
				this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
				// Returns an empty string until saveUUID runs, and again after deleteUUID.
				String uuid = pref.getString("UUID", "");
				return uuid;
			}

			//UUID 삭제
			public void deleteUUID() {
				this.pref = context.getSharedPreferences(xmlName, Activity.MODE_PRIVATE);
				Editor edit = pref.edit();
				edit.remove("UUID");
				edit.commit();
			}
	
	
}
