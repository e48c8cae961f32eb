/*
 * Tools writes idx as a big-endian short, two bytes on the wire.
 */
package bb.app.network.typedef;

/**
 * Client packet 3: logs an in-app purchase by its index.
 */
public class PCK_ChargeLog_Client
{
	public short idx;
}
