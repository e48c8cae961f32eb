package com.peldaren.sdsamgukdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draleren.game.Main;
import com.google.android.gcm.GCMBroadcastReceiver;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Push (JOBS.md 19): registration at Main's start, and what GCM delivers to GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clear()
	{
		Main.greg_id = "";
	}

	/** Delivers a GCM intent the way the library does: receiver, then the service it starts. */
	void deliver(String action, String... extras)
	{
		Intent in = new Intent(action);
		for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
		new GCMBroadcastReceiver().onReceive(app, in);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean logged(String tag, String msg)
	{
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.equals(msg));
	}

	@Test
	public void startRegistersAndTheIdReachesMain() throws Exception
	{
		Robolectric.buildActivity(Main.class).setup();
		assertTrue(logged("GCMRegistrar", "register(YOUR_GCM_SENDER_ID)"));
		deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");
		waitFor(() -> logged("GCM", "szregid : reg-42"));
		assertEquals("reg-42", Main.greg_id);
	}

	@Test
	public void startUsesTheStoredId()
	{
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "stored-7").commit();
		Robolectric.buildActivity(Main.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("stored-7", Main.greg_id);
		assertTrue(logged("GCM", "szregid : stored-7"));
		assertTrue(ShadowLog.getLogsForTag("GCMRegistrar").stream().noneMatch(i -> i.msg.startsWith("register(")));
	}

	@Test
	public void messageToastsAndNotifiesWhenNotRendering() throws Exception
	{
		ActivityController<Main> ctl = Robolectric.buildActivity(Main.class).setup();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		deliver("com.google.android.c2dm.intent.RECEIVE", "MSG_CODE", "3", "MSG", "in game");
		waitFor(() -> "in game".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shadowOf(nm).size());
		ctl.pause();
		deliver("com.google.android.c2dm.intent.RECEIVE", "MSG_CODE", "x", "MSG", "come back");
		waitFor(() -> "come back".equals(ShadowToast.getTextOfLatestToast()));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("come back", shadowOf(n).getContentText());
		assertEquals("Defense", shadowOf(n).getContentTitle());
		assertEquals("come back", n.tickerText);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), open.getComponent().getClassName());
	}
}
