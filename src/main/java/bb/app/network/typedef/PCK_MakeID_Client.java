/*
 * The body is always 171 bytes: 80 key, 60 udid, 11 number and 20 model, with no prefixes.
 */
package bb.app.network.typedef;

/**
 * Client packet 19: registers the nickname in the header's client id for this key and device.
 */
public class PCK_MakeID_Client
{
	public byte[] key = new byte[80];
	public byte[] udid = new byte[60];
	public byte[] number = new byte[11];
	public byte[] model = new byte[20];
}
