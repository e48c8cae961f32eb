/*
 * Base for dialogs that show a logo-and-close-button title row above content supplied by a
 * subclass. The constructor prepares a borderless, non-cancelable window and makes the title row
 * the first child of a vertical LinearLayout. Subclasses then append views with pAddView and
 * finish by calling addComplete or addCompleteWithNoTitle once. Finishing nests that list in
 * contentLayout, lays a background view under it over the same bounds, and attaches the tree to
 * the dialog window. A tap on the close button is routed to the abstract closeBtnEvent.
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

public abstract class PDialog extends Dialog {

	public FrameLayout fLayout;
	public LinearLayout lLayout;
	public RelativeLayout titleLayout;
	public PImageButton closeBtn; //닫기 버튼
	
	int screenWidth;
	int screenHeight;
	
	Bitmap logo;
	Bitmap closeBtnImg_normal;
	Bitmap closeBtnImg_pressed;
	
	RelativeLayout rLayout;
	RelativeLayout contentLayout;

	public PDialog(Context context) {
		super(context);
		// With cancelling off, the back key does not close the dialog, so closeBtnEvent is the way
		// out this class provides.
		this.setCancelable(false);
		// Must run before any content is attached, which happens only later in the finishing
		// methods.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size is read from the default display of Platform.pActivity, so that activity
		// must be set before any dialog is built.
		Platform.pActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		try {
			logo = PUtils.decodeAsset(context, Platform.dpi + "gameclub.png");
		
			closeBtnImg_normal = PUtils.decodeAsset(context, Platform.dpi + "close-1.png");
			closeBtnImg_pressed = PUtils.decodeAsset(context, Platform.dpi + "close-2.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		rLayout = new RelativeLayout(context);
		rLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		contentLayout = new RelativeLayout(context);
		// Fixed id so the background's ALIGN rules in the finishing methods can target this
		// layout.
		contentLayout.setId(102);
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

		// Clicks are forwarded to the subclass's closeBtnEvent; the base class does not dismiss on
		// its own.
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
	
	/**
	 * 추가가 완료되면 호출한다
	 */
	public void addComplete() {
		// lLayout gets its parent here, so a second call to this method or to
		// addCompleteWithNoTitle would try to re-parent it and throw. Add all views with pAddView
		// first.
		contentLayout.addView(lLayout);
		
		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The four ALIGN rules stretch the background to contentLayout's edges. Adding it before
		// contentLayout keeps it drawn underneath.
		bgParam.addRule(RelativeLayout.ALIGN_LEFT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentLayout.getId());
		rLayout.addView(new Background(getContext()), bgParam);

		rLayout.addView(contentLayout);
		
		addContentView(rLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void addCompleteWithNoTitle() {
		// The title row built by the constructor is still the first child of lLayout. This variant
		// differs from addComplete by putting OpBackground behind the content and padding rLayout.
		contentLayout.addView(lLayout);
		
		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgParam.addRule(RelativeLayout.ALIGN_LEFT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentLayout.getId());
		rLayout.addView(new OpBackground(getContext()), bgParam);
		
		rLayout.addView(contentLayout);
		
		// Padding is 20 times Platform.revision on every side; for example, 40 pixels when
		// revision is 2.
		rLayout.setPadding(Platform.revision * 20, Platform.revision * 20, Platform.revision * 20, Platform.revision * 20);
		addContentView(rLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	public abstract void closeBtnEvent();
}
