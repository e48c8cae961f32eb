/*
 * Fill each 32-byte id with Tools.setStringtoByteArr, which keeps at most 31 bytes.
 */
package bb.app.network.typedef;

/**
 * Client packet 25: the free-charge offers for an app on a market.
 */
public class PCK_FreeCharge_Client
{
	public byte[] appID = new byte[32];
	public byte[] marketID = new byte[32];
}
