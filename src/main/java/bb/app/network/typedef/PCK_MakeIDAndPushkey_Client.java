/*
 * Fields go out in declared order as 80, 60, 11 and 20 fixed bytes, one keyType byte, then 256
 * push-key bytes: 428 bytes in all.
 */
package bb.app.network.typedef;

/**
 * Client packet 27: registers as packet 19 does, with the device's push key.
 */
public class PCK_MakeIDAndPushkey_Client
{
	public byte[] key = new byte[80];
	public byte[] udid = new byte[60];
	public byte[] number = new byte[11];
	public byte[] model = new byte[20];
	public byte keyType;
	public byte[] push_key = new byte[256];
}
