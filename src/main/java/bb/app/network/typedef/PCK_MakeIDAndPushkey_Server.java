/*
 * The reply reads as a four-byte rtn followed by 16 nickname bytes.
 */
package bb.app.network.typedef;

/**
 * Server packet 28: rtn 0 and the nickname when the registration is taken.
 */
public class PCK_MakeIDAndPushkey_Server
{
	public int rtn;
	public byte[] userID = new byte[16];
}
