/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves. No push
 * service can be reached here: register() only records the request, and the registration id is
 * the one a REGISTRATION intent delivers to the app's GCMIntentService, kept in preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar
{
	private static final String TAG = "GCMRegistrar";
	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context)
	{
		Log.d(TAG, "checkDevice()");
	}

	public static void checkManifest(Context context)
	{
		Log.d(TAG, "checkManifest()");
	}

	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void register(Context context, String... senderIds)
	{
		Log.d(TAG, "register(" + String.join(",", senderIds) + ")");
	}
}
