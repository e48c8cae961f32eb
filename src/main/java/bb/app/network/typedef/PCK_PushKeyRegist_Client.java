/*
 * On the wire: 80 key bytes, one keyType byte, 256 push-key bytes, 337 in all.
 */
package bb.app.network.typedef;

/**
 * Client packet 23: stores the push key of the header's nickname.
 */
public class PCK_PushKeyRegist_Client
{
	public byte[] key = new byte[80];
	public byte keyType;
	public byte[] push_key = new byte[256];
}
