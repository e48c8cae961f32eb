/*
 * Both fields keep exactly what was passed, null included; nothing checks or copies them.
 */
package com.draleren.game;

/**
 * Title and message of a dialog that Main's handler shows.
 */
public class DialogMessage
{
	public String title;
	public String message;

	public DialogMessage(String title, String message)
	{
		this.title = title;
		this.message = message;
	}
}
