/*
 * Only the first child is measured, as a ScrollView holds a single child.
 */
package com.peldaren.platform.commonView;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroll view that tells its listener when the end of its content is in sight.
 */
public class CustomScrollView extends ScrollView
{
	public interface ScrollPositionListener
	{
		public void onLastPosition();
	}

	private ScrollPositionListener listener;

	public CustomScrollView(Context context)
	{
		super(context);
	}

	public void setListener(ScrollPositionListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		View content = getChildAt(0);
		// t is the new scroll offset, so getHeight() + t is the content's y at the visible bottom;
		// a 2000-px child in an 800-px view fires once t reaches 1200, and again on every later
		// change there, so calls can repeat.
		if (listener != null && content != null && content.getBottom() <= getHeight() + t)
		{
			listener.onLastPosition();
		}
	}
}
