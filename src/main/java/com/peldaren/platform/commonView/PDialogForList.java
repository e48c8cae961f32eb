/*
 * A dialog base that matches PDialog2 step for step, except that the content area wraps its
 * content and the finished tree fills the window. The constructor sets up a transparent, untitled,
 * non-cancelable window and a title row of logo and close button. Subclasses append rows with
 * pAddView and then call addComplete once with padding values scaled by Platform.revision. A
 * Background_noAlpha view is laid under the content, aligned to contentLayout's four edges.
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

public abstract class PDialogForList extends Dialog {
	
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

	public PDialogForList(Context context) {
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
		
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display of Platform.pActivity, which therefore must be set before
		// construction.
		Platform.pActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		rLayout = new RelativeLayout(context);
		rLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		contentLayout = new RelativeLayout(context);
		contentLayout.setId(102);
		// WRAP_CONTENT keeps the content, and the background aligned to it, only as large as the
		// added rows.
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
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

		// Routes the button's click to closeBtnEvent so each subclass supplies its own close
		// behavior.
		PImageButton.PButtonListener closeBtnListener = new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				closeBtnEvent();
			}
		};
		
		closeBtn.setListener(closeBtnListener);
		
		titleLayout.addView(titleImage);
		titleLayout.addView(closeBtn);
	
		lLayout.addView(titleLayout);
	}
	
	public void pAddView(View view) {
		lLayout.addView(view);
	}
	
	protected void addComplete(int left, int top, int right, int bottom) {
		// lLayout gains a parent here, so calling this again would re-parent it and throw; finish
		// all pAddView calls first.
		contentLayout.addView(lLayout);
		
		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bgParam.addRule(RelativeLayout.ALIGN_LEFT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentLayout.getId());
		// Added before contentLayout so it is drawn beneath the rows.
		rLayout.addView(new Background_noAlpha(getContext()), bgParam);
		
		rLayout.addView(contentLayout);
		
		// Padding per side is the argument times Platform.revision; for example, left 15 with
		// revision 2 gives 30 pixels.
		rLayout.setPadding(Platform.revision * left, Platform.revision * top, Platform.revision * right, Platform.revision * bottom);
		// MATCH_PARENT fills the dialog window, and contentLayout has no position rules, so the
		// wrapped content sits at rLayout's top-left inside the padding.
		addContentView(rLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	public abstract void closeBtnEvent();
	
}
