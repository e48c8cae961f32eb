/*
 * The body is only the four-byte rtn that Tools reads into this field.
 */
package bb.app.network.typedef;

/**
 * Server packet 24: rtn 0 when the push key is stored.
 */
public class PCK_PushKeyRegist_Server
{
	public int rtn;
}
