/*
 * Helpers shared by the platform tests. One SignInServer is started per JVM in the static block,
 * and its settings become system properties. A listener records every platform callback as text in
 * events, and start() resets PlatformData and builds MainActivity with that listener. The
 * user-like actions work on the dialog ShadowDialog reports as latest. Every wait goes through
 * until(), which idles the main looper in 20 ms steps and fails after 15 seconds, so await, event
 * and alert all poll and let posted work run.
 */
package com.peldaren.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaren.network.NData;
import com.peldaren.platform.commonView.PImageButton;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.SignInServer;

/** Drives the platform's dialogs as a user does, against one sign-in stand-in per test JVM. */
public class Ui
{
	/**
	 * Shared by every test class in the JVM, and accounts made on it stay for later tests, hence
	 * unique().
	 */
	public static final SignInServer SERVER;
	/**
	 * Static and cleared by start(), so it holds the current test's events only. event() returns
	 * the first match, so a test expecting a second login clears it first.
	 */
	public static final List<String> events = new ArrayList<>();
	/**
	 * Counter used by unique().
	 */
	private static int serial;

	static
	{
		try
		{
			SERVER = SignInServer.start(0, null, null);
		}
		catch (Exception e)
		{
			// Wrapped because a static initializer cannot throw a checked exception. The class
			// then fails to load.
			throw new IllegalStateException(e);
		}
		// Each setting becomes a system property, such as the platform.terms.url that AccountTest
		// reads.
		SERVER.settings().forEach(System::setProperty);
	}

	public static final PlatformListener LISTENER = new PlatformListener()
	{
		public void OnLoginComplete(String id, String uuid) { events.add("login " + id + " " + uuid); }
		public void OnError() { events.add("error"); }
		public void OnLogoutComplete() { events.add("logout"); }
		public void OnServerSelect(int i, String name) { events.add("server " + i + " " + name); }
		public void OnDismissDialog() { events.add("dismiss"); }
	};

	/**
	 * Starts the platform's own activity (which runs Platform.init) and takes over its listener.
	 * As a device does, it turns the screen to the orientation that the manifest gives the activity.
	 */
	public static MainActivity start()
	{
		landscapeIfAsked(MainActivity.class);
		events.clear();
		// PlatformData is static, so its state, id and uuid are reset and one test's login cannot
		// carry into the next.
		PlatformData.pState = null;
		PlatformData.setID("");
		PlatformData.setUUID("");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		// The listener is set after create() and before start() and the rest of the lifecycle run.
		Platform.pListener = LISTENER;
		return c.start().postCreate(null).resume().visible().get();
	}

	private static void landscapeIfAsked(Class<?> activity)
	{
		Context app = RuntimeEnvironment.getApplication();
		try
		{
			// Only a landscape entry in the manifest changes the qualifiers; otherwise they are
			// left as they are.
			if (app.getPackageManager().getActivityInfo(new ComponentName(app, activity), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String unique(String prefix)
	{
		// For example, the third call with nanoTime ending in 12345 gives acc312345. The serial
		// keeps ids apart within one JVM, and the clock part keeps them apart across runs.
		return prefix + (++serial) + (System.nanoTime() % 100000);
	}

	public static void until(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			// Idling runs posted work and the delayed messages due within the 20 ms before the
			// condition is tested.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** Waits for the listener to be handed an event that starts with prefix, and returns it. */
	public static String event(String prefix)
	{
		until(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
		// Returns the first match in the whole list, not the latest one.
		return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
	}

	/** Waits for a dialog of this class to be the one in front, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T await(Class<T> c)
	{
		// Both the class and isShowing are required, so a dismissed dialog that is still the
		// latest does not count.
		until(() -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return (T) ShadowDialog.getLatestDialog();
	}

	public static <T extends View> List<T> find(View root, Class<T> c)
	{
		List<T> out = new ArrayList<>();
		// Depth-first with the parent before its children, so the indices used by button() and
		// type() follow tree order.
		if (c.isInstance(root))
			out.add(c.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(find(((ViewGroup) root).getChildAt(i), c));
		return out;
	}

	public static <T extends View> List<T> find(Dialog d, Class<T> c)
	{
		return find(d.getWindow().getDecorView(), c);
	}

	/** The n-th image button of the dialog, counted from 0 in the view tree (0 is the close button). */
	public static PImageButton button(Dialog d, int n)
	{
		List<PImageButton> b = find(d, PImageButton.class);
		// A negative n counts from the end: -1 is the last button and -2 the one before it.
		return b.get(n < 0 ? b.size() + n : n);
	}

	public static void tap(View v)
	{
		// A down and an up at (1,1) inside the view, so the view's own touch handling runs rather
		// than performClick alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	public static void type(Dialog d, String... texts)
	{
		List<EditText> fields = find(d, EditText.class);
		// Fills the EditTexts in tree order, and fields beyond the given texts are left untouched.
		for (int i = 0; i < texts.length; i++)
			fields.get(i).setText(texts[i]);
	}

	/** The text of the dialog's TextView that contains part. */
	public static TextView text(Dialog d, String part)
	{
		for (TextView t : find(d, TextView.class))
			if (!(t instanceof EditText) && t.getText().toString().contains(part))
				return t;
		throw new AssertionError("no text " + part);
	}

	/** Waits for an alert, checks its message, and taps its OK. */
	public static void alert(String message)
	{
		PAlertDialog alert = await(PAlertDialog.class);
		text(alert, message);
		// Button 0 of the alert is taken as its OK.
		tap(button(alert, 0));
	}

	/** From the guest-login dialog that init opens: member login with "stay logged in" as set. */
	public static String login(String id, String pw, boolean stay)
	{
		tap(button(await(PGuestLoginDialog.class), 1));
		PLoginDialog l = await(PLoginDialog.class);
		type(l, id, pw);
		if (!stay)
			tap((View) l.checkImg.getParent());
		tap(button(l, 1));
		return event("login");
	}

	/** Makes an account on the stand-in to log in with. */
	public static void account(String id, String pw, String email) throws Exception
	{
		// The form comes from NData's own register builder, so it matches what NData posts for
		// registration.
		post(NData.ACTION_REGISTER, NData.makeRegisterURL(email, id, pw, "", "y"));
	}

	/** Posts a form to the stand-in as NData names it, e.g. to make an account to log in with. */
	private static void post(int action, StringBuffer form) throws Exception
	{
		// The address is looked up from NData.urlTable, so a test that repoints an action posts to
		// the new address.
		HttpURLConnection c = (HttpURLConnection) new URL(NData.urlTable.get(action)).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(form.toString().getBytes("UTF-8"));
		}
		// Reading the whole reply waits until the server has handled the form, so the account
		// exists before the caller goes on.
		c.getInputStream().readAllBytes();
	}
}
