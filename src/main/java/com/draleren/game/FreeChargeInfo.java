/*
 * Both ids are stored as given, without checks; any length limit applies where they are sent.
 */
package com.draleren.game;

/**
 * A free-charge offer request handed from the game thread to Main's handler.
 */
public class FreeChargeInfo
{
	public String app_id;
	public String market_id;

	public FreeChargeInfo(String app_id, String market_id)
	{
		this.app_id = app_id;
		this.market_id = market_id;
	}
}
