/*
 * Carries a nickname and a score converted from text to int.
 */
package com.draleren.game;

/**
 * A ranking request handed from the game thread to Main's handler.
 */
public class RankingInfo
{
	public String nickname;
	public int score;

	public RankingInfo(String nickname, String score)
	{
		this.nickname = nickname;
		// Parses at construction: "1200" becomes 1200, while null or non-numeric text throws
		// NumberFormatException.
		this.score = Integer.parseInt(score);
	}
}
