/*
 * Stand-in for the cocos2d-x engine's renderer (org.cocos2dx.lib). No frame is drawn here: it
 * only tells whether the game view is rendering, which it is between onResume and onPause.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer
{
	boolean isRender;

	public boolean getIsRender()
	{
		return isRender;
	}
}
