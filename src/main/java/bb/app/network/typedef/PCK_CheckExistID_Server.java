/*
 * rtn is read first, then exactly 16 bytes fill userID; Tools.byteArrToString gives its text.
 */
package bb.app.network.typedef;

/**
 * Server packet 22: rtn 0 and the account's nickname when the key has one.
 */
public class PCK_CheckExistID_Server
{
	public int rtn;
	public byte[] userID = new byte[16];
}
