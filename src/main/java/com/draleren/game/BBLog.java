/*
 * Each method passes tag and message unchanged to the android.util.Log call of the same level:
 * debug, info or warning.
 */
package com.draleren.game;

import android.util.Log;

/**
 * Log wrapper over android.util.Log, shared by the game shell and the network code.
 */
public class BBLog
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
	}
}
