/*
 * The score travels as 12 fixed bytes, then three big-endian ints: 24 bytes in all.
 */
package bb.app.network.typedef;

/**
 * Client packet 15: the header's nickname sends its score and asks for the ranking.
 */
public class PCK_Ranking_Client
{
	public byte[] score = new byte[12];
	public int startRank;
	public int limitRank;
	public int limitUpDownRank;
}
