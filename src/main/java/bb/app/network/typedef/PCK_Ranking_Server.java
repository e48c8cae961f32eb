package bb.app.network.typedef;

import java.nio.charset.StandardCharsets;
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
			int len = 0;
			while (len < userID.length && userID[len] != 0) len++;
			return rank + "," + new String(userID, 0, len, StandardCharsets.UTF_8) + "," + score;
		}
	}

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
