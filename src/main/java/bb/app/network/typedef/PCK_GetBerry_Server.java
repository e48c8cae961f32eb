/*
 * Fields arrive in declared order: int rtn, one byte actmode, int berry.
 */
package bb.app.network.typedef;

/**
 * Server packet 18: the berries in the mailbox (checked) or handed over (received).
 */
public class PCK_GetBerry_Server
{
	public int rtn;
	public byte actmode;
	public int berry;
}
