/*
 * Holds the account server's endpoint table and its request-body builders. A static initializer
 * joins the base url, the serverName prefix and each script name into urlTable, keyed by the
 * ACTION_ constants. A caller looks up the address by action and pairs it with the body from the
 * matching make builder. Integer result codes map to user-facing messages through getErrorMsg.
 * Every member is static, and the private constructor keeps other classes from creating instances.
 */
package com.peldaren.network;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * The lint suppression covers the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class NData
{
	private NData( )
	{
		
	}

	// ------------------------URL------------------------
	
	static final String url = System.getProperty("platform.url", "http://platform.example/");

	/**
	 * Each script path starts with this prefix and is appended to url, which comes from the
	 * platform.url system property when it is set and from a built-in default otherwise.
	 */
	static final String serverName = "Platform.v1/";

	static final String guestLoginUrl = serverName + "guest_login.php";
	static final String loginUrl = serverName + "login.php";
	static final String registerUrl = serverName + "register.php";
	static final String changePasswordUrl = serverName
			+ "change_passwd.php";
	static final String changeEmailUrl = serverName + "change_email.php";
	static final String forgotPWUrl = serverName + "forgot_passwd.php";
	static final String bannerUrl = serverName + "banner_URL.php";
	static final String facebookLoginUrl = serverName + "facebook_login.php";
	static final String facebookFriend = serverName + "facebook_friends.php";
	static final String gameclubIdCheck	= serverName + "CheckID.php";
	static final String init = serverName + "init.php";
	static final String cheatList = serverName + "cheatList.php";
	
	/**
	 * Maps each ACTION_ code to its absolute endpoint; the static block fills all twelve entries
	 * when the class loads.
	 */
	public static HashMap<Integer, String> urlTable = new HashMap<Integer, String>( );

	/**
	 * Codes 0 to 11 are the only keys of urlTable, so a lookup with any other int returns null.
	 */
	public static final int ACTION_GUEST_LOGIN = 0;
	public static final int ACTION_LOGIN = 1;
	public static final int ACTION_REGISTER = 2;
	public static final int ACTION_CHANGE_PASSWORD = 3;
	public static final int ACTION_CHANGE_EMAIL = 4;
	public static final int ACTION_FORGOT_PASSWORD = 5;
	public static final int ACTION_BANNER = 6;
	public static final int ACTION_FACEBOOK_LOGIN = 7;
	public static final int ACTION_FACEBOOK_FRIEND = 8;
	public static final int ACTION_CHECK_ID = 9;
	public static final int ACTION_INIT = 10;
	public static final int ACTION_CHEAT_LIST = 11;

	static
	{
		// Example: ACTION_LOGIN maps to url + "Platform.v1/login.php"; the keys are distinct, so
		// insertion order does not matter.
		urlTable.put( ACTION_LOGIN, url + loginUrl );
		urlTable.put( ACTION_GUEST_LOGIN, url + guestLoginUrl );
		urlTable.put( ACTION_REGISTER, url + registerUrl );
		urlTable.put( ACTION_CHANGE_PASSWORD, url + changePasswordUrl );
		urlTable.put( ACTION_CHANGE_EMAIL, url + changeEmailUrl );
		urlTable.put( ACTION_FORGOT_PASSWORD, url + forgotPWUrl );
		urlTable.put( ACTION_BANNER, url + bannerUrl );
		urlTable.put( ACTION_FACEBOOK_LOGIN, url + facebookLoginUrl);
		urlTable.put( ACTION_FACEBOOK_FRIEND, url + facebookFriend);
		urlTable.put( ACTION_CHECK_ID, url + gameclubIdCheck);
		urlTable.put( ACTION_INIT , url + init);
		urlTable.put( ACTION_CHEAT_LIST , url + cheatList);
	}

	// ------------------------------------------------------------

	public static final String testUrl = "http://203.0.113.10/refactory/login.php";

	// ------------------------------------------------------------

	private static HashMap<Integer, String> errorMsg;

	/**
	 * Transport and database failures use small negative codes.
	 */
	private static final int ERROR_NETWORK_CONNECT = -1;
	private static final int ERROR_NETWORK_TIMEOUT = -2;
	private static final int ERROR_DB_CONNECT = -3;
	private static final int ERROR_DB_QUERY = -4;

	/**
	 * Account-level failures start at -100; -105 has no entry, so getErrorMsg returns null for it.
	 */
	private static final int ERROR_DUPLICATE_ID = -100;
	private static final int ERROR_DUPLICATE_EMAIL = -101;
	private static final int ERROR_HAVE_NO_ID = -102;
	private static final int ERROR_HAVE_NO_EMAIL = -103;
	private static final int ERROR_INCORRECT_PASSWORD = -104;
	private static final int ERROR_SEND_EMAIL = -106;
	private static final int ERROR_EXCEPTION = 900;

	static NData nData;

	static
	{
		errorMsg = new HashMap<Integer, String>( );

		// ERROR_DB_QUERY and ERROR_DB_CONNECT share one message, so the text alone does not tell
		// them apart.
		errorMsg.put( ERROR_NETWORK_CONNECT, "네트워크 접속 에러" );
		errorMsg.put( ERROR_NETWORK_TIMEOUT, "접속 경과시간 초과" );
		errorMsg.put( ERROR_DB_QUERY, "서버 오류" );
		errorMsg.put( ERROR_DB_CONNECT, "서버 오류" );

		// Several messages contain a line break that splits them over two lines.
		errorMsg.put( ERROR_DUPLICATE_ID, "이미 사용중인\n아이디 입니다." );
		errorMsg.put( ERROR_DUPLICATE_EMAIL, "이미 사용중인\n이메일 입니다." );
		errorMsg.put( ERROR_HAVE_NO_ID, "아이디 또는 비밀번호가\n틀렸습니다." );
		errorMsg.put( ERROR_HAVE_NO_EMAIL, "이메일이 틀렸습니다." );
		errorMsg.put( ERROR_INCORRECT_PASSWORD, "비밀번호가 틀렸습니다." );
		errorMsg.put( ERROR_SEND_EMAIL, "이메일 전송이\n실패하였습니다." );
		errorMsg.put(ERROR_EXCEPTION, "서버 접속 중 오류가 발생하였습니다.");
	}

	/**
	 * Returns null for any code without an entry, including 0, so check the result before
	 * displaying it.
	 */
	public static String getErrorMsg( int result )
	{
		return errorMsg.get( result );
	}
	
	// ------------------------url 생성------------------------
	
	public static StringBuffer makeLoginURL( String id , String password , String uuid )
	{
		StringBuffer sb = new StringBuffer( );
		// Values are appended exactly as given: id "abc", password "pw" and uuid "u1" give
		// username=abc&passwd=pw&uuid=u1&gameId=0.
		sb.append( "username" ).append( "=" ).append( id ).append( "&" );
		sb.append( "passwd" ).append( "=" ).append( password ).append( "&" );
		sb.append( "uuid" ).append( "=" ).append( uuid ).append( "&" );
		sb.append( "gameId" ).append( "=" ).append( 0 );
		return sb;
	}
	
	/**
	 * Returns a new, empty buffer for a request that sends no form fields.
	 */
	public static StringBuffer emptyMakeBuffer()
	{
		return new StringBuffer();
	}
	
	public static StringBuffer makeInitBuffer( String gameId , String size )
	{
		StringBuffer sb = new StringBuffer( );	
		// Keys are case-sensitive as sent: this body uses gameid, while makeLoginURL sends gameId.
		sb.append( "gameid" ).append( "=" ).append( gameId ).append( "&" );
		sb.append( "size" ).append( "=" ).append( size );
		
		return sb;
	}
		
	public static StringBuffer makeGuestLoginURL( String id , String uuid )
	{
		StringBuffer sb = new StringBuffer( );
		// Guest login uses its own keys, guestname and guestuuid, rather than username and uuid.
		sb.append( "guestname" ).append( "=" ).append( id ).append( "&" );
		sb.append( "guestuuid" ).append( "=" ).append( uuid );
		return sb;
	}
	
	public static StringBuffer makeCheckIdURL( String id )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "UserID" ).append( "=" ).append( id );
		
		return sb;
	}

	public static StringBuffer makeRegisterURL( String email , String id , String password , String uuid, String isCheck )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "email" ).append( "=" ).append( email ).append( "&" );
		sb.append( "username" ).append( "=" ).append( id ).append( "&" );
		sb.append( "passwd" ).append( "=" ).append( password ).append( "&" );
		// The uuid goes under getuuid here, not under uuid as in the login body.
		sb.append( "getuuid" ).append( "=" ).append( uuid ).append( "&" );
		sb.append( "ischeck" ).append( "=" ).append( isCheck );

		return sb;
	}

	public static StringBuffer makeFacebookLoginURL(String fId , String uuid, String fEmail, String fUId)
	{
		StringBuffer sb = new StringBuffer( );

		// These keys start with capitals (FacebookID, Getuuid, Uid), unlike most other builders.
		sb.append( "FacebookID" ).append( "=" ).append( fId ).append( "&" );
		sb.append( "Getuuid" ).append( "=" ).append( uuid ).append( "&" );
		sb.append( "FacebookEmail" ).append( "=" ).append( fEmail ).append( "&" );
		sb.append( "Uid" ).append( "=" ).append( fUId );
		
		return sb;
	}
	
	public static StringBuffer makeFacebookFriend(String uid)
	{
		StringBuffer sb = new StringBuffer( );
		
		sb.append( "Uid" ).append( "=" ).append( uid );

		return sb;
	}

	public static StringBuffer makeChangePasswordURL( String id , String oldPassword ,
			String newPassword )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "userid" ).append( "=" ).append( id ).append( "&" );
		// The old password goes under passwd, the same key as in the login body, and the
		// replacement goes under new_passwd.
		sb.append( "passwd" ).append( "=" ).append( oldPassword ).append( "&" );
		sb.append( "new_passwd" ).append( "=" ).append( newPassword );

		return sb;
	}
	
	public static StringBuffer makeForgotPWURL( String str )
	{
		StringBuffer sb = new StringBuffer( );
		// A single value goes under IdEmail; the method does not check whether str is an id or an
		// email.
		sb.append( "IdEmail" ).append( "=" ).append( str );

		return sb;
	}
	
	public static StringBuffer makeChangeEmail( String id , String pw , String newEmail )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "userid" ).append( "=" ).append( id ).append( "&" );
		sb.append( "passwd" ).append( "=" ).append( pw ).append( "&" );
		sb.append( "new_email" ).append( "=" ).append( newEmail );

		return sb;
	}
	
	public static StringBuffer makeBannerUrl( String gameId )
	{
		StringBuffer sb = new StringBuffer( );
		// Uses the same gameid key as makeInitBuffer.
		sb.append( "gameid" ).append( "=" ).append( gameId );
		
		return sb;
	}
}
