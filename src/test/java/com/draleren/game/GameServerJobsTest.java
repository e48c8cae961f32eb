/*
 * Tests Main's static server calls end to end against a GameServer started on a free port for each
 * test. Main finds that server through the game.server.host and game.server.port system
 * properties. Replies that Main hands to the GL view are read back from ShadowLog entries under
 * the Cocos2dxGLSurfaceView tag. result() walks those entries with the shared cursor seen, so each
 * reply is taken once and in order. Network state is set through the ConnectivityManager shadow,
 * and effects on the server are checked on its byNickname, requests and chargeLog.
 */
package com.draleren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GameServer;

/** The game's server jobs, from Main's static entries through the stand-in server to the GL view. */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest
{
	private GameServer server;
	private Main main;
	/**
	 * Index of the first Cocos2dxGLSurfaceView log entry that result() has not read yet. JUnit
	 * builds a new instance for each test, so it starts at 0 for every test. It only moves
	 * forward.
	 */
	private int seen;

	@Before
	public void setUp() throws Exception
	{
		// start(0) followed by port() gives the port the server actually bound, so no test depends
		// on a fixed port.
		server = GameServer.start(0);
		System.setProperty("game.server.host", "127.0.0.1");
		System.setProperty("game.server.port", Integer.toString(server.port()));
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		// The line number is set on the shadow before setup() runs the lifecycle. purchaseLog
		// expects it in the server's charge log without its first two digits.
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setLine1Number("821012345678");
		main = controller.setup().get();
		// greg_id is static and outlives a test, so it is emptied here. Each test then starts with
		// no push key and sets one only where it needs it.
		Main.greg_id = "";
		// Clearing after setup drops the entries logged while the activity started, so result()
		// and the SCK and bSocket checks see only this test's calls.
		ShadowLog.clear();
	}

	@After
	public void tearDown() throws InterruptedException
	{
		server.stop();
	}

	/** A platform login: its uuid becomes the key that Main sends to the server. */
	private static void login(String uuid)
	{
		Main.gameclubminiResultLoginComplete("Guest1", uuid);
	}

	private void network(int type, boolean connected)
	{
		// newInstance takes the state, the type, subtype 0, available true and connected as given,
		// and the info is set for that one network type.
		NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
	}

	/** Runs the main looper until done holds. */
	private static void await(String what, BooleanSupplier done) throws InterruptedException
	{
		// Fails after 10 seconds with an assertion naming what was awaited. Until then it idles
		// the main looper so posted results are delivered, and sleeps 10 ms between polls so
		// server threads can answer.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean())
		{
			assertTrue(what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** The next result of this name that the GL view is handed. */
	private String result(String call) throws InterruptedException
	{
		// A one-element array, because the lambda can only capture effectively final locals but
		// must still hand out what it finds.
		String[] found = new String[1];
		await("the GL view was not handed " + call, () ->
		{
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView");
			// Entries for other calls that are passed over before a match are consumed as well. A
			// later result() never sees them, which is why ranking() reads replies in the order
			// they arrive.
			while (found[0] == null && seen < logs.size())
			{
				String msg = logs.get(seen++).msg;
				if (msg.startsWith(call + "(")) found[0] = msg;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private String register(String uuid, String nickname) throws InterruptedException
	{
		login(uuid);
		Main.registerRequestNicknameOnly(nickname);
		return result("registerResult");
	}

	@Test
	public void accountCheckAndRegisterByNickname() throws Exception
	{
		login("key-A");
		Main.registerVerify();
		// With no nickname registered for the key, the check answers false with an empty nickname.
		// The first argument is 3 in every test that does not call network().
		assertEquals("registerResult(3, false, )", result("registerResult"));
		Main.registerRequestNicknameOnly("alice");
		Main.registerVerify();
		// The register reply and the later verify reply are the same string, so two results are
		// read in turn.
		assertEquals("registerResult(3, true, alice)", result("registerResult"));
		assertEquals("registerResult(3, true, alice)", result("registerResult"));
		// The server files the registration under the nickname, with the login uuid as its key.
		assertEquals("key-A", server.byNickname.get("alice").key);
	}

	@Test
	public void nonAsciiNicknameComesBackWhole() throws Exception
	{
		login("key-K");
		Main.greg_id = "push-K";
		Main.registerRequestNicknameAndPushkey("별빛용사");
		// The Hangul nickname comes back unchanged from registration and again from the later
		// verify.
		assertEquals("registerResult(3, true, 별빛용사)", result("registerResult"));
		Main.registerVerify();
		assertEquals("registerResult(3, true, 별빛용사)", result("registerResult"));
	}

	@Test
	public void registrationRules() throws Exception
	{
		login("key-L");
		Main.registerRequestNicknameAndPushkey("abcdefghijklmnopqrst");
		// With greg_id empty the call answers false with null. The requests count of 1 checked
		// below shows that this attempt never reached the server.
		assertEquals("registerResult(3, false, null)", result("registerResult"));
		Main.greg_id = "push-L";
		Main.registerRequestNicknameAndPushkey("abcdefghijklmnopqrst");
		// The 20-character nickname comes back cut to its first 15 characters.
		assertEquals("registerResult(3, true, abcdefghijklmno)", result("registerResult"));
		assertEquals("push-L", server.byNickname.get("abcdefghijklmno").pushKey);
		assertEquals(1, server.requests.get());
		// A second uuid asking for a nickname already taken is refused, and the nickname stays
		// with the first key.
		assertEquals("registerResult(3, false, abcdefghijklmno)", register("key-M", "abcdefghijklmno"));
		assertEquals("key-L", server.byNickname.get("abcdefghijklmno").key);
	}

	@Test
	public void mailboxCheckAndReceive() throws Exception
	{
		network(ConnectivityManager.TYPE_WIFI, true);
		// Once network() reports Wi-Fi as connected, the first argument is 1 instead of 3.
		assertEquals("registerResult(1, true, mia)", register("key-M", "mia"));
		Main.mailCheck("mia");
		// The first check finds one mail and receiving returns it. The check after that finds
		// none, so receiving empties the mailbox.
		assertEquals("mailResult(1, 1, null, null, 1, 5)", result("mailResult"));
		Main.mailReceive("mia");
		assertEquals("mailResult(1, 1, null, null, 1, 5)", result("mailResult"));
		Main.mailCheck("mia");
		assertEquals("mailResult(1, 0, null, null, 0, 0)", result("mailResult"));
	}

	@Test
	public void mailCheckGoesOutOnMobileDataAsReceiveDoes() throws Exception
	{
		register("key-O", "moe");
		Main.mailCheck("moe");
		assertEquals("mailResult(3, 1, null, null, 1, 5)", result("mailResult"));
		// Two requests: the registration and the mail check, both sent with no network() call
		// made.
		assertEquals(2, server.requests.get());
	}

	@Test
	public void ranking() throws Exception
	{
		Main.rankingRequest("ann", "100");
		Main.rankingRequest("cat", "300");
		Main.rankingRequest("bob", "200");
		Main.rankingRequest("bob", "50");
		// The first three replies are skipped so that the fourth, after bob's lower score of 50,
		// is the one checked. It still lists bob at 200.
		for (int i = 0; i < 3; i++) result("rankingResult");
		assertEquals("rankingResult(3, 1,cat,300\n2,bob,200\n3,ann,100\n:\n1,cat,300\n3,ann,100\n:)", result("rankingResult"));
	}

	@Test
	public void purchaseLog() throws Exception
	{
		Main.purchaseLogRequest(7, "gem_pack");
		Main.purchaseLogRequest(8, "gold_pack");
		// Waits for two SCK log lines of the charge-log reply, since this test checks the server's
		// record rather than a GL view result.
		await("no charge-log replies", () -> ShadowLog.getLogsForTag("SCK").stream().filter(l -> l.msg.equals("rcv SERVER_CHARGELOG")).count() == 2);
		// Each entry is the line number from setUp without its first two digits, a colon, and the
		// item number, kept in call order.
		assertEquals(Arrays.asList("1012345678:7", "1012345678:8"), server.chargeLog);
	}

	@Test
	public void pushKeyRegistration() throws Exception
	{
		register("key-P", "pia");
		Main.greg_id = "push-P";
		Main.pushKeyRegist("pia");
		assertEquals("pushKeyRegistResult(3, true)", result("pushKeyRegistResult"));
		assertEquals("push-P", server.byNickname.get("pia").pushKey);
		Main.pushKeyRegist("nobody");
		assertEquals("pushKeyRegistResult(3, false)", result("pushKeyRegistResult"));
	}

	@Test
	public void freeChargeOffers() throws Exception
	{
		server.offer("TST", "com.example.a", 10);
		server.offer("OTHER", "com.example.c", 5);
		server.offer("TST", "com.example.b", 20);
		Main.freeCharge("SAMD0001", "TST");
		// Only the two TST offers come back, in the order they were added, each as name,number
		// followed by a newline.
		assertEquals("freeChargeResult(3, com.example.a,10\ncom.example.b,20\n)", result("freeChargeResult"));
	}

	@Test
	public void noConnectionGivesFailureWithoutSending() throws Exception
	{
		// Mobile is reported disconnected. Every call below then answers with first argument 0 and
		// a failure value, and the count of 0 at the end shows nothing was sent.
		network(ConnectivityManager.TYPE_MOBILE, false);
		login("key-N");
		Main.greg_id = "push-N";
		Main.registerVerify();
		assertEquals("registerResult(0, false, null)", result("registerResult"));
		Main.mailReceive("nia");
		assertEquals("mailResult(0, 0, null, null, 0, 0)", result("mailResult"));
		Main.rankingRequest("nia", "10");
		assertEquals("rankingResult(0, null)", result("rankingResult"));
		Main.pushKeyRegist("nia");
		assertEquals("pushKeyRegistResult(0, false)", result("pushKeyRegistResult"));
		Main.freeCharge("SAMD0001", "TST");
		assertEquals("freeChargeResult(0, null)", result("freeChargeResult"));
		assertEquals(0, server.requests.get());
	}

	@Test
	public void unreachableServerIsLogged() throws Exception
	{
		server.stop();
		Main.registerVerify();
		await("no log of the failed send", () -> !ShadowLog.getLogsForTag("bSocket").isEmpty());
		// With the server stopped the send fails, and the first bSocket entry is logged at WARN
		// level.
		assertEquals(android.util.Log.WARN, ShadowLog.getLogsForTag("bSocket").get(0).type);
	}
}
