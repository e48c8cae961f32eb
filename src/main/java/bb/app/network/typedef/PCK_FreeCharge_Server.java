/*
 * Tools reads rtn, then a short count and that many Entry objects, each a length-prefixed UTF-8
 * string and an int.
 */
package bb.app.network.typedef;

import java.util.ArrayList;
import java.util.List;

/**
 * Server packet 26: the offers, each a package name and its reward.
 */
public class PCK_FreeCharge_Server
{
	public int rtn;
	public List<Entry> list = new ArrayList<Entry>();

	public static class Entry
	{
		public String szData;
		public int reward;
	}
}
