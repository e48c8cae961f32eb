/*
 * Same title-row dialog base as PDialog, but the content area matches its parent and a
 * Background_noAlpha view sits behind it. Subclasses append views with pAddView, then call the
 * protected addComplete once with padding values scaled by Platform.revision. The finished tree is
 * given the exact pixel size of the default display measured in the constructor, rather than
 * MATCH_PARENT.
 */
package com.peldaren.platform.commonView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldaren.platform.Platform;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public abstract class PDialog2 extends Dialog {
	
	public FrameLayout fLayout;
	public LinearLayout lLayout;
	public RelativeLayout titleLayout;
	public PImageButton closeBtn; //닫기 버튼
	
	Bitmap logo;
	Bitmap closeBtnImg_normal;
	Bitmap closeBtnImg_pressed;
	
	int screenWidth;
	int screenHeight;
	
	RelativeLayout rLayout;
	RelativeLayout contentLayout;

	public PDialog2(Context context) {
		super(context);
		this.setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		try {
			logo = PUtils.decodeAsset(context, Platform.dpi + "gameclub.png");
		
			closeBtnImg_normal = PUtils.decodeAsset(context, Platform.dpi + "close-1.png");
			closeBtnImg_pressed = PUtils.decodeAsset(context, Platform.dpi + "close-2.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Measured after the bitmaps load; the stored width and height later size the content view
		// in addComplete.
		DisplayMetrics dm = new DisplayMetrics();
		Platform.pActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		rLayout = new RelativeLayout(context);
		rLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		contentLayout = new RelativeLayout(context);
		contentLayout.setId(102);
		// MATCH_PARENT here, unlike PDialog's WRAP_CONTENT, lets the content and the background
		// aligned to it fill rLayout inside its padding.
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		lLayout = new LinearLayout(context);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 타이틀, 이미지, 버튼...
		titleLayout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(logo.getWidth(), logo.getHeight());
		titleParam.addRule(RelativeLayout.ALIGN_RIGHT);
		titleParam.setMargins(0, 0, 0, 0);
		
		ImageView titleImage = new ImageView(context);
		titleImage.setBackgroundDrawable(new BitmapDrawable(logo));
		titleImage.setLayoutParams(titleParam);
		
		RelativeLayout.LayoutParams closeBtnParam = new RelativeLayout.LayoutParams(closeBtnImg_normal.getWidth(), closeBtnImg_normal.getHeight());
		closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParam.addRule(RelativeLayout.ALIGN_TOP);
		
		closeBtn = new PImageButton(context);
		closeBtn.setImage(closeBtnImg_normal, closeBtnImg_pressed);
		closeBtn.setLayoutParams(closeBtnParam);

		PImageButton.PButtonListener closeBtnListener = new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				closeBtnEvent();
			}
		};
		
		closeBtn.setListener(closeBtnListener);
		
		titleLayout.addView(titleImage);
		titleLayout.addView(closeBtn);
	
		// The title row goes in first, so each view added through pAddView lands below it.
		lLayout.addView(titleLayout);
	}
	
	public void pAddView(View view) {
		lLayout.addView(view);
	}
	
	protected void addComplete(int left, int top, int right, int bottom) {
		// Attaching lLayout here gives it a parent, so this method must run once, after the last
		// pAddView.
		contentLayout.addView(lLayout);
		
		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bgParam.addRule(RelativeLayout.ALIGN_LEFT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentLayout.getId());
		rLayout.addView(new Background_noAlpha(getContext()), bgParam);
		
		rLayout.addView(contentLayout);
		
		// Each argument is multiplied by Platform.revision; for example, addComplete(10, 20, 10,
		// 20) with revision 2 pads 20, 40, 20 and 40 pixels.
		rLayout.setPadding(Platform.revision * left, Platform.revision * top, Platform.revision * right, Platform.revision * bottom);
		// Sized to the screenWidth and screenHeight captured in the constructor instead of
		// matching the window.
		addContentView(rLayout, new RelativeLayout.LayoutParams(screenWidth, screenHeight));
	}
	
	/**
	 * Runs when the close button is released inside its bounds; the subclass decides what closing
	 * means.
	 */
	public abstract void closeBtnEvent();
	
}
