/*
 * Same layout as packet 28's reply: an int rtn, then 16 userID bytes.
 */
package bb.app.network.typedef;

/**
 * Server packet 20: rtn 0 and the nickname when the registration is taken.
 */
public class PCK_MakeID_Server
{
	public int rtn;
	public byte[] userID = new byte[16];
}
