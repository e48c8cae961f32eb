/*
 * The key goes out as exactly 80 bytes, the array's length, with no prefix.
 */
package bb.app.network.typedef;

/**
 * Client packet 21: is an account registered for this key?
 */
public class PCK_CheckExistID_Client
{
	public byte[] key = new byte[80];
}
