/*
 * Image button built on a FrameLayout that swaps its background between a normal and a pressed
 * drawable as it is touched, and reports a click to a PButtonListener. Callers set the images with
 * one of the setImage overloads and a listener with setListener. onTouch then uses isArea to
 * remember whether the press began on the button.
 */
package com.peldaren.platform.commonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import com.peldaren.utils.PUtils;

public class PImageButton extends FrameLayout implements View.OnTouchListener{

	Context context;
	
	Drawable normalImg;
	Drawable clickedImg;
	
	PButtonListener listener;
	boolean isArea = false;
	
	Bitmap textImg;
	Bitmap bNormalImg;
	Bitmap bClickedImg;
	
	public PImageButton(Context context) {
		super(context);
		this.context = context;
		
        setOnTouchListener(this);
	}
	
	public void setSize(int width, int height) {
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}
	
	/**
	 * If a decode throws, the exception is only printed and the background is not changed.
	 */
	public void setImage(String normalImgPath, String clickedImgPath) {
        try {
			normalImg = new BitmapDrawable(PUtils.decodeAsset(context, normalImgPath));
			clickedImg = new BitmapDrawable(PUtils.decodeAsset(context, clickedImgPath));
			
	        setBackgroundDrawable(normalImg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public void setImage(Bitmap normalImg, Bitmap clickedImg) {
        this.normalImg = new BitmapDrawable(normalImg);
        this.clickedImg = new BitmapDrawable(clickedImg);
        
        setBackgroundDrawable(this.normalImg);
	}
	
	public void setImage(Bitmap normalImg, Bitmap clickedImg, Bitmap textImg) {
        // Clearing children first keeps repeated calls from stacking text images.
        removeAllViews();
		ImageView iv = new ImageView(context);
		// The text image keeps its bitmap size and is centered over the background by the
		// FrameLayout gravity.
		iv.setLayoutParams(new FrameLayout.LayoutParams(textImg.getWidth(), textImg.getHeight(), Gravity.CENTER));
		iv.setBackgroundDrawable(new BitmapDrawable(textImg));
        addView(iv);
		this.normalImg = new BitmapDrawable(normalImg);
        this.clickedImg = new BitmapDrawable(clickedImg);
        
        setBackgroundDrawable(this.normalImg);
	}
	
	public void setListener(PButtonListener listener) {
		this.listener = listener;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
    	// Returning true for every event keeps this view receiving the rest of the gesture,
    	// including the ACTION_UP that fires the click.
    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
    		isArea = true;
    		setBackgroundDrawable(clickedImg);
    	}else if(event.getAction() == MotionEvent.ACTION_UP){
    		setBackgroundDrawable(normalImg);
    		
			// A release outside the button's bounds is no click.
			if(isArea && event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
				// setListener must have been called before a release inside the bounds, since the
				// listener is invoked directly.
				listener.PButtonOnClick(v);
			}
    		
    	}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
    		isArea = false;
    		setBackgroundDrawable(normalImg);
    	}
    	return true;
    }

    public interface PButtonListener {
    	public void PButtonOnClick(View v);
    }
    
	
}
