/*
 * The key is 80 fixed bytes, followed by actmode as a single byte.
 */
package bb.app.network.typedef;

/**
 * Client packet 17: the mailbox of the header's nickname; actmode 0 checks, 1 receives.
 */
public class PCK_GetBerry_Client
{
	public byte[] key = new byte[80];
	public byte actmode;
}
