/*
 * Tools fills rtn and then the three lists in declared order, each a short count followed by that
 * many Rank entries of int, 16 bytes and int; the get methods turn one entry into comma-separated
 * text.
 */
package bb.app.network.typedef;

import bb.com.network.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Server packet 16: the top list from startRank to limitRank, and the ranks just above and below the sender.
 */
public class PCK_Ranking_Server
{
	public int rtn;
	public List<Rank> topList = new ArrayList<Rank>();
	public List<Rank> upList = new ArrayList<Rank>();
	public List<Rank> downList = new ArrayList<Rank>();

	/** One line of the ranking: its rank, nickname and best score. */
	public static class Rank
	{
		public int rank;
		public byte[] userID = new byte[16];
		public int score;

		public String toString()
		{
			return rank + "," + Tools.byteArrToString(userID) + "," + score;
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when i is outside the list; a Rank of 3, "abc", 900 gives
	 * "3,abc,900".
	 */
	public String getTopListObject(int i)
	{
		return topList.get(i).toString();
	}

	public String getUpListObject(int i)
	{
		return upList.get(i).toString();
	}

	public String getDownListObject(int i)
	{
		return downList.get(i).toString();
	}
}
