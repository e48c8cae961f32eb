/*
 * The getters return ids from the app package's generated R class, so shared shell code can reach
 * its layouts, views, strings and icon without importing that class. The two market strings start
 * empty and are public and mutable; Main's market checks assign them at run time, as the tests
 * show.
 */
package com.draleren.game;

import com.peldaren.sdsamgukdefense.R;

/**
 * The app's resource ids and market settings.
 */
public class Define
{
	public static String szAppCode = "";
	public static String szComm_Type = "";

	public static int getResLayout_GameDemo()              { return R.layout.game_demo; }
	public static int getResId_GameGlSurfaceview()         { return R.id.game_gl_surfaceview; }
	public static int getResId_TextField()                 { return R.id.textField; }
	public static int getResId_BgLeft()                    { return R.id.bg_left; }
	public static int getResId_BgRight()                   { return R.id.bg_right; }
	public static int getResString_AppName()               { return R.string.app_name; }
	public static int getResString_AppTerminateMsgNormal() { return R.string.app_terminate_msg_normal; }
	/**
	 * The getter names for these two leave out the word cheat that the resource names carry.
	 */
	public static int getResString_AppTerminateMsgProcessing() { return R.string.app_terminate_msg_cheat_processing; }
	public static int getResString_AppTerminateMsgInstalled()  { return R.string.app_terminate_msg_cheat_installed; }
	public static int getResString_BtnYes()                { return R.string.btn_yes; }
	public static int getResString_BtnNo()                 { return R.string.btn_no; }
	public static int getResString_BtnOk()                 { return R.string.btn_ok; }
	public static int getResDrawable_Icon()                { return R.drawable.icon; }
}
