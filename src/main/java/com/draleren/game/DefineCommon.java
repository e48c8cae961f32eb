package com.draleren.game;

/**
 * Values shared by every build of the game.
 */
public class DefineCommon
{
	/** Programs that end the game: each row is { display name, package-name prefix }. */
	public static final String[][] CHEAT_PROGRAM_LIST =
	{
		{ "GameGuardian", "com.cih.game_cih" },
		{ "GameGuardian", "catch_.me_.if_.you_.can_" },
		{ "Game Killer", "com.gamekiller" },
		{ "SB Game Hacker", "org.sbtools.gamehack" },
		{ "Cheat Engine", "org.cheatengine" },
		{ "Freedom", "cc.madkite.freedom" },
	};
}
