/*
 * Stand-in for the cocos2d-x engine's game view (org.cocos2dx.lib). The engine and its native game
 * cannot be had here: this view fills itself with one colour, and logs each call and each result
 * handed to the game, with its values, under the tag "Cocos2dxGLSurfaceView".
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private static Cocos2dxGLSurfaceView mainView;

	private final Cocos2dxRenderer renderer = new Cocos2dxRenderer();
	private Cocos2dxEditText textField;
	private final Paint paint = new Paint();

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mainView = this;
	}

	public static Cocos2dxGLSurfaceView getView()
	{
		return mainView;
	}

	public Cocos2dxRenderer getRenderer()
	{
		return renderer;
	}

	public void setTextField(Cocos2dxEditText textField)
	{
		this.textField = textField;
	}

	public Cocos2dxEditText getTextField()
	{
		return textField;
	}

	public void setActivity(Activity activity)
	{
		Log.d(TAG, "setActivity(" + activity.getClass().getSimpleName() + ")");
	}

	public void onPause()
	{
		renderer.isRender = false;
		Log.d(TAG, "onPause()");
	}

	public void onResume()
	{
		renderer.isRender = true;
		Log.d(TAG, "onResume()");
	}

	/** The engine takes Back and Menu for the game; other keys go on to the activity. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d(TAG, "onKeyDown(" + keyCode + ")");
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.rgb(20, 40, 90));
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText("cocos2d-x", 20, 40, paint);
	}

	private static void result(String call)
	{
		Log.d(TAG, call);
	}

	public void setMarket(int market)
	{
		result("setMarket(" + market + ")");
	}

	public void registerResult(int state, boolean ret, String nickname)
	{
		result("registerResult(" + state + ", " + ret + ", " + nickname + ")");
	}

	public void mailResult(int state, int ret, String a, String b, int count, int berry)
	{
		result("mailResult(" + state + ", " + ret + ", " + a + ", " + b + ", " + count + ", " + berry + ")");
	}

	public void rankingResult(int state, String ranking)
	{
		result("rankingResult(" + state + ", " + ranking + ")");
	}

	public void pushKeyRegistResult(int state, boolean ret)
	{
		result("pushKeyRegistResult(" + state + ", " + ret + ")");
	}

	public void freeChargeResult(int state, String result)
	{
		result("freeChargeResult(" + state + ", " + result + ")");
	}

	public void freeChargeCheckResult(String result)
	{
		result("freeChargeCheckResult(" + result + ")");
	}

	public void gameclubminiResultDismissDialog(int state, boolean login)
	{
		result("gameclubminiResultDismissDialog(" + state + ", " + login + ")");
	}

	public void gameclubminiResultLoginComplete(int state, String id, String uuid, boolean auto)
	{
		result("gameclubminiResultLoginComplete(" + state + ", " + id + ", " + uuid + ", " + auto + ")");
	}

	public void gameclubminiResultLogoutComplete(int state)
	{
		result("gameclubminiResultLogoutComplete(" + state + ")");
	}

	public void setMemoryInfo(int max, int used)
	{
		result("setMemoryInfo(" + max + ", " + used + ")");
	}
}
