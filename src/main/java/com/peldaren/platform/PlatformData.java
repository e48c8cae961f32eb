/*
 * Keeps process-wide login values in static fields: a fallback ID and UUID used by Platform's
 * getters, the current login state and a terms flag.
 */
package com.peldaren.platform;

public class PlatformData {
	private static PlatformData pData = null;
	static enum LoginState {
		STATE_GUEST,
		STATE_FACEBOOK,
		STATE_NORMAL;
	}
	
	private static String pID = "";
	private static String pUUID = "";
	/**
	 * Null until a login or showDialog sets it; Platform's getters treat null like the normal
	 * state.
	 */
	static LoginState pState;
	
	public static boolean termsChecked = false;
	
	private PlatformData(){
		
	}
	
	public static void setID(String id){
		pID = id;
	}
	
	public static String getID(){
		return pID;
	}
	
	public static void setUUID(String uuid) {
		pUUID = uuid;
	}
	
	public static String getUUID() {
		return pUUID;
	}
	
	public static void setLoginState(LoginState state) {
		pState = state;
	}
	
	public static LoginState getLoginState() {
		return pState;
	}
}
