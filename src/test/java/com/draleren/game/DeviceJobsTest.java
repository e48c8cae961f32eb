/*
 * Each test starts from a fresh Main built in start, drives one job and checks what it leaves
 * behind: settings, window flags, dialogs, started intents and log lines. results drains the main
 * looper and returns the messages logged under the Cocos2dxGLSurfaceView tag, where calls to the
 * game side such as setMarket(0) show up. assertTerminated checks the full shutdown: the restored
 * timeout, the two Cocos2dxActivity messages in order and a finishing activity.
 */
package com.draleren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peldaren.sdsamgukdefense.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The game shell's device-side jobs (JOBS.md 2, 3, 10, 12 to 18), each from its start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest
{
	static final String TIMEOUT = Settings.System.SCREEN_OFF_TIMEOUT;
	ActivityController<Main> ctl;
	Main main;

	@Before
	public void start() throws Exception
	{
		// The engine's terminateProcess ends the process and with it this flag; the stand-in only
		// finishes the activity.
		Field f = Main.class.getDeclaredField("isTerminateProcess");
		f.setAccessible(true);
		// Must come before buildActivity below, so the new Main starts with the flag cleared even
		// after a test that terminated.
		f.set(null, false);
		// The value Main must put back on pause and on termination; while Main is in front the
		// tests read -1 instead.
		Settings.System.putInt(cr(), TIMEOUT, 30000);
		// setup runs create, start and resume, so each test begins with Main in front.
		ctl = Robolectric.buildActivity(Main.class).setup();
		main = ctl.get();
	}

	static ContentResolver cr()
	{
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static List<String> results()
	{
		// Drains posted work first, so calls that Main posts to the main looper are in the log.
		ShadowLooper.idleMainLooper();
		List<String> out = new ArrayList<>();
		// Returns every message under that tag since the test began, so later calls in the same
		// test still see earlier entries.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView")) out.add(i.msg);
		return out;
	}

	static void install(String name)
	{
		// Registers the package with the shadow package manager, so both the installed-cheat check
		// and freeChargeReward find it.
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.processName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	void assertTerminated() throws Exception
	{
		ShadowLooper.idleMainLooper();
		// Termination must restore the saved 30000 ms timeout before the process ends.
		assertEquals(30000, Settings.System.getInt(cr(), TIMEOUT));
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Cocos2dxActivity")) log.add(i.msg);
		// Exactly these two messages in this order: onDestroyProcess before terminateProcess, and
		// nothing else under that tag.
		assertEquals(Arrays.asList("onDestroyProcess()", "terminateProcess()"), log);
		assertTrue(main.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land")
	public void sideFrameFillsTheEmptyBars()
	{
		// Static, so it acts on the Main built in start; the work is posted, hence the idle before
		// reading the views.
		Main.showBackgroundFrame();
		ShadowLooper.idleMainLooper();
		ImageView left = main.findViewById(R.id.bg_left), right = main.findViewById(R.id.bg_right);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		float[] l = new float[9], r = new float[9];
		left.getImageMatrix().getValues(l);
		right.getImageMatrix().getValues(r);
		// 480x320 fits 800x480 as 720x480, and that 1280x720 as 1080x720 (rate 1.5): 100 px bars;
		// the 64x480 images become 100 wide and 480 * 1.5 high, the bars' whole height
		assertEquals(100f / 64, l[Matrix.MSCALE_X], 1e-4);
		assertEquals(720f, left.getDrawable().getBounds().height() * l[Matrix.MSCALE_Y], 1e-3);
		assertEquals(0f, l[Matrix.MTRANS_X], 1e-4);
		assertEquals(100f / 64, r[Matrix.MSCALE_X], 1e-4);
		assertEquals(720f, right.getDrawable().getBounds().height() * r[Matrix.MSCALE_Y], 1e-3);
		// The right image starts where its bar does: 1280 - 100 = 1180.
		assertEquals(1180f, r[Matrix.MTRANS_X], 1e-4);
	}

	@Test
	public void sideFrameStaysHiddenWithoutEmptyBars()
	{
		// the default 320x470 view: the game box fills the width, the bars are at top and bottom
		Main.showBackgroundFrame();
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bg_left).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bg_right).getVisibility());
	}

	@Test
	public void marketSetsTheMarket()
	{
		// Each market check logs setMarket(0) once, and results keeps earlier entries, so the
		// count goes from 1 to 2.
		Main.marketCheck();
		assertEquals(1, results().stream().filter("setMarket(0)"::equals).count());
		Main.marketCheckDev();
		assertEquals(2, results().stream().filter("setMarket(0)"::equals).count());
		// Checked after both calls, so this does not tell which of the two set these values.
		assertEquals("SAMD0001", Define.szAppCode);
		assertEquals("TST", Define.szComm_Type);
	}

	@Test
	public void freeChargeRewardListsTheInstalledOnes()
	{
		install("com.example.b");
		// Only installed names are echoed, each followed by a comma; empty items and uninstalled
		// names are dropped, so a,b,,c with only b installed yields
		// freeChargeCheckResult(com.example.b,).
		Main.freeChargeReward("com.example.a,com.example.b,,com.example.c");
		assertTrue(results().contains("freeChargeCheckResult(com.example.b,)"));
	}

	@Test
	public void cheatCheckOnResumeEndsTheApp() throws Exception
	{
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Pausing, then resuming with the process list set, shows that the check runs on every
		// resume and not only at creation.
		ctl.pause();
		// The process name only begins with the listed org.sbtools.gamehack, so running programs
		// match by prefix.
		RunningAppProcessInfo p = new RunningAppProcessInfo("org.sbtools.gamehack.pro", 1, null);
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(p));
		ctl.resume();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SB Game Hacker is running. The game will close.", shadowOf(d).getMessage());
		// Back is consumed: the dialog stays up, so the only way on is its button.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isShowing());
		// Only the positive button leads to termination.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTerminated();
	}

	@Test
	public void terminateEndsAtOnce() throws Exception
	{
		// While Main is in front the timeout reads -1; assertTerminated then expects the saved
		// 30000 back.
		assertEquals(-1, Settings.System.getInt(cr(), TIMEOUT));
		// terminate asks nothing; Main ends as soon as the looper runs.
		main.terminate();
		ShadowLooper.idleMainLooper();
		assertTerminated();
	}

	@Test
	public void terminateMessageBoxAsksFirst() throws Exception
	{
		main.showMessageBoxTerminate();
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit the game?", shadowOf(d).getMessage());
		// The negative button dismisses the dialog and leaves everything as it was, the -1 timeout
		// included.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
		assertEquals(-1, Settings.System.getInt(cr(), TIMEOUT));
		main.showMessageBoxTerminate();
		ShadowLooper.idleMainLooper();
		// A second dialog, this time confirmed, takes the same termination path as terminate.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTerminated();
	}

	@Test
	public void screenKeptOnInFrontAndNotificationsCleared() throws Exception
	{
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(-1, Settings.System.getInt(cr(), TIMEOUT));
		// Main sets FLAG_KEEP_SCREEN_ON while resumed and clears it on pause, along with the
		// timeout.
		assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
		ctl.pause();
		assertEquals(30000, Settings.System.getInt(cr(), TIMEOUT));
		assertEquals(0, main.getWindow().getAttributes().flags & keepOn);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted while paused must be gone once Main resumes.
		nm.notify(7, new Notification());
		ctl.resume();
		assertEquals(0, shadowOf(nm).size());
		assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void keysGoToTheGlViewFirst()
	{
		// The GL view logs onKeyDown(4) for back, and Main does not finish, so the game decides
		// what back does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(results().contains("onKeyDown(4)"));
		assertFalse(main.isFinishing());
		// For other keys onKeyDown returns false after the GL view has seen them, leaving the
		// system's default handling to run.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(results().contains("onKeyDown(29)"));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void deviceFactsForTheGame()
	{
		// With the ko-rKR qualifier the locale gives country KR and language ko.
		assertEquals("KR", Main.getCurrentCountry());
		assertEquals("ko", Main.getCurrentLanguage());
		assertTrue(Arrays.asList(Main.getISOCountries()).contains("KR"));
		assertTrue(Arrays.asList(Main.getISOLanguages()).contains("ko"));
		assertEquals("1.0", Main.getVersionName());
		GregorianCalendar c = new GregorianCalendar();
		// GregorianCalendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; months count from
		// 0, hence the +1, and neither month nor day is zero-padded.
		assertEquals(c.get(1) + "-" + (c.get(2) + 1) + "-" + c.get(5), Main.getDate());
	}

	@Test
	public void vibrateMemoryAndCpu()
	{
		main.vibrate();
		Main.checkMemory();
		ShadowLooper.idleMainLooper();
		// vibrate runs the vibrator for 200 ms.
		assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The first setMemoryInfo argument is the heap limit in whole MiB of 1048576 bytes: a 256
		// MiB limit gives setMemoryInfo(256, followed by the rest.
		String max = "setMemoryInfo(" + (int) (Runtime.getRuntime().maxMemory() / 1048576d) + ", ";
		assertTrue(results().stream().anyMatch(s -> s.startsWith(max)));
		// reads /proc/stat through the device's /system/bin/sh; on a host without it, the error
		main.getUsedCPU();
		List<ShadowLog.LogItem> cpu = ShadowLog.getLogsForTag("getUsedCPU()");
		// Only the last message is checked, since messages under that tag pile up through the
		// test.
		assertTrue(cpu.get(cpu.size() - 1).msg.matches("total use : \\d+%|Error!!!"));
	}

	@Test
	public void linkWebOpensTheBrowser()
	{
		Main.linkWeb("http://127.0.0.1/event");
		ShadowLooper.idleMainLooper();
		// The url reaches the ACTION_VIEW intent unchanged, as its data.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://127.0.0.1/event", i.getDataString());
	}

	@Test
	public void cheatsMatchByPrefixRewardsExactly()
	{
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		// One letter short of com.gamekiller, so no match: a name must begin with the whole listed
		// prefix.
		shadowOf(am).setProcesses(Arrays.asList(new RunningAppProcessInfo("com.gamekille", 1, null)));
		assertNull(main.checkCheatProgramProcessing());
		shadowOf(am).setProcesses(Arrays.asList(new RunningAppProcessInfo("com.gamekiller", 1, null)));
		assertEquals("Game Killer", main.checkCheatProgramProcessing());
		// Installed packages are checked apart from running processes, so the running match above
		// does not count here.
		assertNull(main.checkCheatProgramInstalled());
		install("org.cheatengine.cetool");
		assertEquals("Cheat Engine", main.checkCheatProgramInstalled());
		// freeChargeReward matches whole names: neither the shorter org.cheatengine nor the longer
		// name equals the installed org.cheatengine.cetool, so the result is empty.
		Main.freeChargeReward("org.cheatengine,org.cheatengine.cetool.x");
		assertTrue(results().contains("freeChargeCheckResult()"));
	}

	@Test
	public void cheatInstalledNamesTheProgram()
	{
		install("cc.madkite.freedom");
		main.checkCheatProgram();
		// The installed check has its own message, naming the program from CHEAT_PROGRAM_LIST.
		assertEquals("Freedom is installed. The game will close.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void deviceInfoCuts()
	{
		// With a positive limit, null or empty text yields the fallback; with limit 0 text is kept
		// whole and empty stays empty; over the limit, true keeps the first 10 of abcdefghijk and
		// false the last 10.
		assertEquals("d", main.getStringDeviceInfo(null, 5, true, "d"));
		assertEquals("", main.getStringDeviceInfo("", 0, true, "d"));
		assertEquals("d", main.getStringDeviceInfo("", 5, true, "d"));
		assertEquals("abcdefghij", main.getStringDeviceInfo("abcdefghijk", 10, true, "d"));
		assertEquals("bcdefghijk", main.getStringDeviceInfo("abcdefghijk", 10, false, "d"));
		assertEquals("abcdefghijk", main.getStringDeviceInfo("abcdefghijk", 0, false, "d"));
	}

	static String keyAtStart()
	{
		// Builds another Main and reads the key it logs at start; the last such line wins, so each
		// call reflects the current settings.
		Robolectric.buildActivity(Main.class).setup();
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Main");
		String key = null;
		// 13 is the length of the prefix "mKeyClient = ".
		for (ShadowLog.LogItem i : log) if (i.msg.startsWith("mKeyClient = ")) key = i.msg.substring(13);
		return key;
	}

	@Test
	public void deviceKeyFallsBackToTheAndroidId()
	{
		// no IMEI and no Android id: an empty key; the Android id's last 79; IMEI + last 10 digits
		assertEquals("", keyAtStart());
		String id = "0123456789".repeat(8) + "xyz";
		Settings.Secure.putString(cr(), Settings.Secure.ANDROID_ID, id);
		// The id is 8 × 10 + 3 = 83 characters long, so keeping the last 79 drops its first 4.
		assertEquals(id.substring(id.length() - 79), keyAtStart());
		TelephonyManager tm = main.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setLine1Number("+821012345678");
		// The IMEI 356938035643809 plus 1012345678, the last 10 digits of +821012345678, gives a
		// 25-character key that takes precedence over the Android id.
		assertEquals("3569380356438091012345678", keyAtStart());
	}
}
