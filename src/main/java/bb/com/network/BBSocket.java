/*
 * The socket field is shared by the sender thread and the reader threads, and is only changed
 * under the object lock in connect and close. Each connection gets its own reader, and close
 * clears the field only when handed the current socket, so an old reader that ends never drops a
 * newer connection.
 */
package bb.com.network;

import android.content.Context;
import android.os.Handler;

import com.draleren.game.BBLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP connection to the game server. Each packet travels as a frame: an int length, then the
 * header, then the body (see Tools). Sends run in order on one worker thread, which connects on
 * first use and again after a failure; a reader thread hands each received frame's header and body
 * to the callback on the thread that owns the context's main looper.
 */
public class BBSocket
{
	public interface Callback
	{
		void receive(Object header, ByteBuffer bp);
	}

	/** The header of every packet: its packet id and the sender's client id. */
	public static class Header
	{
		public int act_id;
		public byte[] client_id = new byte[16];
	}

	private static final int CONNECT_TIMEOUT = 3000;

	public Header com_client_header = new Header();

	private final Callback callback;
	private final String name;
	private final String host;
	private final int port;
	private final Handler handler;
	private final ExecutorService sender;
	private Socket socket;

	public BBSocket(Context context, Callback callback, String name, String host, int port)
	{
		this.callback = callback;
		this.name = name;
		this.host = host;
		this.port = port;
		this.handler = new Handler(context.getMainLooper());
		this.sender = Executors.newSingleThreadExecutor();
	}

	public void setHeaderClientId(String clientId)
	{
		Tools.setStringtoByteArr(com_client_header.client_id, clientId);
	}

	/** Sends header and body as they are now; a failure is logged, and the next send reconnects. */
	public void send(Object header, Object body)
	{
		final byte[] frame = Tools.classToPacket(header, body);
		sender.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					DataOutputStream out = new DataOutputStream(connect().getOutputStream());
					// The length counts the header and body bytes only, not these four: a 30-byte
					// frame goes out as 34 bytes.
					out.writeInt(frame.length);
					out.write(frame);
					out.flush();
				}
				catch (IOException e)
				{
					BBLog.w(name, "send to " + host + ":" + port + " failed: " + e);
					close(socket);
				}
			}
		});
	}

	/**
	 * The field is set only after connect succeeds, so a failed or timed-out attempt leaves it
	 * null and throws into send's catch.
	 */
	private synchronized Socket connect() throws IOException
	{
		if (socket == null)
		{
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			socket = s;
			// The reader is bound to s, not to the field, so it keeps reading its own socket even
			// after the field changes.
			new Thread(name + "-reader")
			{
				public void run()
				{
					read(s);
				}
			}.start();
		}
		return socket;
	}

	private void read(Socket s)
	{
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true)
			{
				// readInt blocks until a frame starts; end of stream throws EOFException, which
				// ends the loop through the catch.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				// packetToClass advances the buffer's position past the header, so the callback
				// receives bp positioned at the body.
				final ByteBuffer bp = ByteBuffer.wrap(frame);
				final Object header = Tools.packetToClass(new Header(), bp);
				handler.post(new Runnable()
				{
					public void run()
					{
						callback.receive(header, bp);
					}
				});
			}
		}
		catch (IOException e)
		{
			BBLog.d(name, "connection closed: " + e);
			close(s);
		}
	}

	private synchronized void close(Socket s)
	{
		// Ignores null and any socket that is no longer current, so the next connect opens a new
		// socket only after the current one fails.
		if (s == null || s != socket) return;
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
		socket = null;
	}
}
