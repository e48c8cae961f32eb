/*
 * Horizontal scroller that pages through equal-width children and snaps to a page when the finger
 * lifts. onTouchEvent picks the target page from moveX, the offset saved in computeScroll, and
 * getMagneticX rounds it to a multiple of the layout width. computeScroll also tracks mIndex and
 * tells an HScrollListener, once per arrival, whether the page is first, middle or last. setWidth
 * must be given a non-zero page width first, because width starts at 0 and is used as a divisor.
 */
package com.peldaren.platform.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Observer;

public class CustomHScroll extends HorizontalScrollView {
	
	
	
	private LinearLayout mainLayout = null;
	private float modify = 0;
	private Observer observer = null;
	
	int mIndex = 0;
	/**
	 * How far, in pixels, a drag must pass the current page's start before release moves to the
	 * next or previous page.
	 */
	int gap = 20;
	int width;
	float moveX = 0.0f;
	public CustomHScroll(Context context) {
		super(context);
		init(context);
	}
	public CustomHScroll(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	public CustomHScroll(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}
	private void init(Context context) {
		mainLayout = new LinearLayout(getContext());
		addView(mainLayout);
		mIndex = 0;
		
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		// Action 1 is ACTION_UP; the release is consumed here without calling super. Example with
		// width 480 and mIndex 1: moveX 510 passes 500, so the target is 960, while moveX 470 lies
		// within 460 to 500 and snaps back to 480.
		if(1 == ev.getAction())
		{
			if( moveX > (mIndex * width + gap))
			{
				magneticX((mIndex+1) * width);
			}
			else if( moveX < (mIndex * width - gap))
			{
				magneticX((mIndex-1) * width);
			}
			else
			{
				magneticX((mIndex) * width);
			}
			
		}
		
		else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			modify = 0;
			result = super.onTouchEvent(ev);
		} else {
			result = super.onTouchEvent(ev);
		}
		return result;
	}
	
	/**
	 * Told which kind of page the scroller has settled on; the middle and last callbacks receive
	 * the page index.
	 */
	public interface HScrollListener {
		public void OnFirstPosition();
		public void OnMiddlePosition(int index);
		public void OnLastPosition(int index);
	}
	
	HScrollListener listener;
	
	public void setListener(HScrollListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each child gets a copy of this view's layout params, so every page takes the scroller's own
	 * size.
	 */
	public void addChildView(View v) {
		ViewGroup.LayoutParams lpParent = this.getLayoutParams();
		ViewGroup.LayoutParams lpChild = new ViewGroup.LayoutParams(lpParent);
		v.setLayoutParams(lpChild);
		mainLayout.addView(v);
	}
	
	private int getIndexWithX(int x) {
		ViewGroup.LayoutParams lpParent = this.getLayoutParams();
		int width = lpParent.width;
		int quotient = x / width;
		return quotient;
	}
	
	private void _smoothScrollTo(int x) {
		smoothScrollTo(x, this.getScrollY());
		
	}
	
	public void clearChild() {
		mainLayout.removeAllViews();
	}
	public void clearChildFromIndex(int start, int num) {
		mainLayout.removeViews(start, num);
	}
	
	
	private void magneticX(float x) {
		//get magnetic x
		int newX = this.getMagneticX(x);
		//smooth scroll to
		_smoothScrollTo(newX);
	}
	
	/**
	 * Rounds x to the nearest multiple of the layout width, with an exact half rounding down. With
	 * width 480, x 719 gives 480, x 720 gives 480 and x 721 gives 960.
	 */
	private int getMagneticX(float x) {
		
		ViewGroup.LayoutParams lpParent = this.getLayoutParams();
		int full = lpParent.width;
		int half = full/2;
		int remainder = (int)x % full;
		int quotient = (int)x / full;
		
		return (remainder > half) ?(quotient+1) * full  : quotient * full;
	}
	
	boolean isOneCall = false;
	boolean isSame = false;
	
	public void setIsOneCall(boolean isOneCall) {
		this.isOneCall = isOneCall;
	}
	
	int callCount = 0;
	
	boolean isLastPage = false;
	int firstPageCallCount = 0;
	
	/**
	 * Holds the page indices already reported while isOneCall is set. Nothing here clears it, so
	 * each index is reported at most once.
	 */
	ArrayList<Integer> callNum = new ArrayList<Integer>();
	
	@Override
	public void computeScroll() {
		
		// Reports only on the first frame that lands exactly on a page boundary; callCount resets
		// when the offset leaves a boundary, so the next arrival reports again.
		if(getScrollX() % width == 0)
		{
			mIndex = getScrollX() / width;
			if(callCount == 0)
			{
				if(listener != null) 
				{
					if(isOneCall)
					{
						if (this.getScrollX() == 0) {
							
							boolean isFirstPageCalled = false;
							
							for(int i=0; i<callNum.size(); i++)
							{
								if(callNum.get(i)==mIndex)
								{
									isFirstPageCalled = true;
								}									
							}
							if(!isFirstPageCalled)
							{
								callNum.add(mIndex);
								listener.OnFirstPosition();
							}
						} 
						else if (this.getScrollX() + this.getWidth() == this.computeHorizontalScrollRange())
						{
							boolean isLastPageCalled = false;
							
							for(int i=0; i<callNum.size(); i++)
							{
								if(callNum.get(i)==mIndex)
								{
									isLastPageCalled = true;
								}									
							}
							if(!isLastPageCalled)
							{
								callNum.add(mIndex);
								listener.OnLastPosition(mIndex);
							}
						} 
						else {
							boolean isMiddlePageCalled = false;
							
							for(int i=0; i<callNum.size(); i++)
							{
								if(callNum.get(i)==mIndex)
								{
									isMiddlePageCalled = true;
								}									
							}
							if(!isMiddlePageCalled)
							{
								callNum.add(mIndex);
								listener.OnMiddlePosition(mIndex);
							}
						}
					}
					else
					{
						if (this.getScrollX() == 0) {
							
								listener.OnFirstPosition();
							
						} 
						else if (this.getScrollX() + this.getWidth() == this.computeHorizontalScrollRange()) {
							listener.OnLastPosition(mIndex);
						} else {
							listener.OnMiddlePosition(mIndex);
						}
					}
				}
				callCount++;
			}
		}
		else 
		{
			callCount = 0;
		}
		
		// Saved for onTouchEvent, which picks the snap target from it on release.
		moveX = this.getScrollX();
		super.computeScroll();
	}
}
