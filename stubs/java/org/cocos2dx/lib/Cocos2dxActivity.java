/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), which cannot be had here.
 * It keeps the package name and, when the game ends its process, only finishes the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity
{
	private static final String TAG = "Cocos2dxActivity";
	protected String packageName;

	protected void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public void onDestroyProcess()
	{
		Log.d(TAG, "onDestroyProcess()");
	}

	public void terminateProcess()
	{
		Log.d(TAG, "terminateProcess()");
		finish();
	}
}
