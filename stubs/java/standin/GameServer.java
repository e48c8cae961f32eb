/*
 * Stand-in for the game server (TCP, 203.0.113.10:2114 in Main), which cannot be had here. Plain
 * Java, no Android classes. It reads each client packet that bb.app.network.network_proc sends
 * (frame: int length, then BBSocket.Header {act_id, client_id}, then the body, all in the wire
 * format of bb.com.network.Tools) and answers with the matching server packet (packet id = request
 * id + 1, the request's client id), computed from a small in-memory state:
 * - 21 CheckExistID (body: key)                      -> 22: rtn 0 and the key's nickname, else rtn 1
 * - 19 MakeID / 27 MakeIDAndPushkey (header: nickname; body: key, udid, number, model[, push key])
 *                                                   -> 20 / 28: rtn 0, or 1 nickname taken,
 *                                                      2 key already has one, 3 key or nickname empty
 * - 17 GetBerry (header: nickname; body: key, actmode) -> 18: the mailbox count; actmode 1 hands the
 *                                                      berries over and empties it; rtn 1 unknown
 * - 15 Ranking (header: nickname; body: score, startRank, limitRank, limitUpDownRank) -> 16: keeps
 *   the best score of each nickname; top list and up to limitUpDownRank neighbours above and below
 * - 23 PushKeyRegist (header: nickname; body: key, keyType, push key) -> 24: stores it, rtn 1 unknown
 * - 25 FreeCharge (body: appID, marketID)            -> 26: the offers held for that market
 * - 3 ChargeLog (header: phone number; body: idx)    -> 4: records "number:idx"
 * Run alone: java -cp target/classes standin.GameServer [port [market,package,reward ...]]
 */
package standin;

import bb.app.network.typedef.*;
import bb.com.network.BBSocket;
import bb.com.network.Tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer
{
	public static final int NEW_ACCOUNT_BERRIES = 5;

	public static class Account
	{
		public String key, nickname, udid, number, model, pushKey;
		public int berries = NEW_ACCOUNT_BERRIES;
	}

	public final Map<String, Account> byKey = new HashMap<String, Account>();
	public final Map<String, Account> byNickname = new HashMap<String, Account>();
	public final Map<String, Integer> bestScores = new HashMap<String, Integer>();
	public final Map<String, List<PCK_FreeCharge_Server.Entry>> offers = new HashMap<String, List<PCK_FreeCharge_Server.Entry>>();
	public final List<String> chargeLog = new ArrayList<String>();
	/** Client packets received so far. */
	public final AtomicInteger requests = new AtomicInteger();

	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();
	private Thread acceptor;

	private GameServer(int port) throws IOException
	{
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Listens on this machine's loopback address; port 0 takes any free port (see port()). */
	public static GameServer start(int port) throws IOException
	{
		final GameServer s = new GameServer(port);
		Thread t = s.acceptor = new Thread("GameServer-accept")
		{
			public void run()
			{
				s.accept();
			}
		};
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int port()
	{
		return server.getLocalPort();
	}

	/** Returns once the server no longer accepts: the listening socket is let go only when the accept thread ends. */
	public void stop() throws InterruptedException
	{
		close(server);
		acceptor.join();
		synchronized (clients)
		{
			for (Socket c : clients) close(c);
		}
	}

	public synchronized void offer(String market, String app, int reward)
	{
		PCK_FreeCharge_Server.Entry e = new PCK_FreeCharge_Server.Entry();
		e.szData = app;
		e.reward = reward;
		offers.computeIfAbsent(market, m -> new ArrayList<PCK_FreeCharge_Server.Entry>()).add(e);
	}

	private void accept()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket c = server.accept();
				synchronized (clients)
				{
					clients.add(c);
				}
				Thread t = new Thread("GameServer-client")
				{
					public void run()
					{
						serve(c);
					}
				};
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	private void serve(Socket c)
	{
		try
		{
			DataInputStream in = new DataInputStream(c.getInputStream());
			DataOutputStream out = new DataOutputStream(c.getOutputStream());
			while (true)
			{
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				requests.incrementAndGet();
				ByteBuffer bp = ByteBuffer.wrap(frame);
				BBSocket.Header h = (BBSocket.Header) Tools.packetToClass(new BBSocket.Header(), bp);
				Object reply = answer(h, bp);
				if (reply == null) continue;
				h.act_id++;
				byte[] packet = Tools.classToPacket(h, reply);
				out.writeInt(packet.length);
				out.write(packet);
				out.flush();
			}
		}
		catch (IOException | RuntimeException e)
		{
			close(c);
		}
	}

	private synchronized Object answer(BBSocket.Header h, ByteBuffer bp)
	{
		String id = Tools.byteArrToString(h.client_id);
		switch (h.act_id)
		{
		case 21:
		{
			PCK_CheckExistID_Client q = (PCK_CheckExistID_Client) Tools.packetToClass(new PCK_CheckExistID_Client(), bp);
			PCK_CheckExistID_Server r = new PCK_CheckExistID_Server();
			Account a = byKey.get(Tools.byteArrToString(q.key));
			r.rtn = a == null ? 1 : 0;
			if (a != null) Tools.setStringtoByteArr(r.userID, a.nickname);
			return r;
		}
		case 19:
		{
			PCK_MakeID_Client q = (PCK_MakeID_Client) Tools.packetToClass(new PCK_MakeID_Client(), bp);
			PCK_MakeID_Server r = new PCK_MakeID_Server();
			r.rtn = register(Tools.byteArrToString(q.key), id, Tools.byteArrToString(q.udid), Tools.byteArrToString(q.number), Tools.byteArrToString(q.model), null);
			Tools.setStringtoByteArr(r.userID, id);
			return r;
		}
		case 27:
		{
			PCK_MakeIDAndPushkey_Client q = (PCK_MakeIDAndPushkey_Client) Tools.packetToClass(new PCK_MakeIDAndPushkey_Client(), bp);
			PCK_MakeIDAndPushkey_Server r = new PCK_MakeIDAndPushkey_Server();
			r.rtn = register(Tools.byteArrToString(q.key), id, Tools.byteArrToString(q.udid), Tools.byteArrToString(q.number), Tools.byteArrToString(q.model), Tools.byteArrToString(q.push_key));
			Tools.setStringtoByteArr(r.userID, id);
			return r;
		}
		case 17:
		{
			PCK_GetBerry_Client q = (PCK_GetBerry_Client) Tools.packetToClass(new PCK_GetBerry_Client(), bp);
			PCK_GetBerry_Server r = new PCK_GetBerry_Server();
			Account a = owner(id, Tools.byteArrToString(q.key));
			r.actmode = q.actmode;
			r.rtn = a == null ? 1 : 0;
			if (a != null)
			{
				r.berry = a.berries;
				if (q.actmode == 1) a.berries = 0;
			}
			return r;
		}
		case 15:
			return ranking(id, (PCK_Ranking_Client) Tools.packetToClass(new PCK_Ranking_Client(), bp));
		case 23:
		{
			PCK_PushKeyRegist_Client q = (PCK_PushKeyRegist_Client) Tools.packetToClass(new PCK_PushKeyRegist_Client(), bp);
			PCK_PushKeyRegist_Server r = new PCK_PushKeyRegist_Server();
			Account a = owner(id, Tools.byteArrToString(q.key));
			r.rtn = a == null ? 1 : 0;
			if (a != null) a.pushKey = Tools.byteArrToString(q.push_key);
			return r;
		}
		case 25:
		{
			PCK_FreeCharge_Client q = (PCK_FreeCharge_Client) Tools.packetToClass(new PCK_FreeCharge_Client(), bp);
			PCK_FreeCharge_Server r = new PCK_FreeCharge_Server();
			List<PCK_FreeCharge_Server.Entry> list = offers.get(Tools.byteArrToString(q.marketID));
			if (list != null) r.list.addAll(list);
			return r;
		}
		case 3:
		{
			PCK_ChargeLog_Client q = (PCK_ChargeLog_Client) Tools.packetToClass(new PCK_ChargeLog_Client(), bp);
			chargeLog.add(id + ":" + q.idx);
			return new PCK_ChargeLog_Server();
		}
		default:
			return null;
		}
	}

	/** 0 when the account is made; 1 nickname taken, 2 key already registered, 3 key or nickname empty. */
	private int register(String key, String nickname, String udid, String number, String model, String pushKey)
	{
		if (key.isEmpty() || nickname.isEmpty()) return 3;
		if (byNickname.containsKey(nickname)) return 1;
		if (byKey.containsKey(key)) return 2;
		Account a = new Account();
		a.key = key;
		a.nickname = nickname;
		a.udid = udid;
		a.number = number;
		a.model = model;
		a.pushKey = pushKey;
		byKey.put(key, a);
		byNickname.put(nickname, a);
		return 0;
	}

	/** The nickname's account when the key is the one it was registered with, else null. */
	private Account owner(String nickname, String key)
	{
		Account a = byNickname.get(nickname);
		return a != null && a.key.equals(key) ? a : null;
	}

	private PCK_Ranking_Server ranking(String id, PCK_Ranking_Client q)
	{
		PCK_Ranking_Server r = new PCK_Ranking_Server();
		int score;
		try
		{
			score = Integer.parseInt(Tools.byteArrToString(q.score).trim());
		}
		catch (NumberFormatException e)
		{
			r.rtn = 1;
			return r;
		}
		if (id.isEmpty())
		{
			r.rtn = 1;
			return r;
		}
		bestScores.merge(id, score, Math::max);
		List<String> order = new ArrayList<String>(bestScores.keySet());
		order.sort((a, b) -> bestScores.get(a).equals(bestScores.get(b)) ? a.compareTo(b) : Integer.compare(bestScores.get(b), bestScores.get(a)));
		int me = order.indexOf(id);
		for (int i = Math.max(q.startRank, 1) - 1; i < Math.min(q.limitRank, order.size()); i++) r.topList.add(rank(order, i));
		for (int i = Math.max(0, me - q.limitUpDownRank); i < me; i++) r.upList.add(rank(order, i));
		for (int i = me + 1; i <= me + q.limitUpDownRank && i < order.size(); i++) r.downList.add(rank(order, i));
		return r;
	}

	private PCK_Ranking_Server.Rank rank(List<String> order, int i)
	{
		PCK_Ranking_Server.Rank k = new PCK_Ranking_Server.Rank();
		k.rank = i + 1;
		Tools.setStringtoByteArr(k.userID, order.get(i));
		k.score = bestScores.get(order.get(i));
		return k;
	}

	private static void close(java.io.Closeable c)
	{
		try
		{
			c.close();
		}
		catch (IOException e)
		{
		}
	}

	public static void main(String[] args) throws Exception
	{
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 2114);
		for (int i = 1; i < args.length; i++)
		{
			String[] o = args[i].split(",");
			s.offer(o[0], o[1], Integer.parseInt(o[2]));
		}
		System.out.println("game server stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port());
		Thread.currentThread().join();
	}
}
