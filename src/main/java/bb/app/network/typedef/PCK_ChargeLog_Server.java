/*
 * Tools fills rtn from a four-byte big-endian int in the body.
 */
package bb.app.network.typedef;

/**
 * Server packet 4: rtn 0 when the purchase is logged.
 */
public class PCK_ChargeLog_Server
{
	public int rtn;
}
