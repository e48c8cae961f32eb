/*
 * Receives every packet the game socket decodes and dispatches it by the packet id in its header.
 */
package bb.app.network;

import bb.com.network.BBSocket;

import com.draleren.game.BBLog;

import java.nio.ByteBuffer;

/**
 * Entry point of every packet the game socket receives: hands it to network_proc by the packet id
 * in its header.
 */
public class network_main
{
	public static void netCallback(Object header, ByteBuffer bp)
	{
		// The cast holds because BBSocket's reader always passes a Header it has just filled from
		// the frame.
		int id = ((BBSocket.Header) header).act_id;
		if (!network_proc.connect(header, bp, id))
		{
			BBLog.d("SCK", "unknown packet id " + id);
		}
	}
}
