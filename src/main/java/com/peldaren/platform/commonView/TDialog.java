/*
 * Builds a non-cancelable, untitled dialog on a transparent window whose first row holds a
 * centered logo and a close button at the right, both sized from bitmaps decoded from assets named
 * with the Platform.dpi prefix. Subclasses append views below that row with pAddView, then call
 * addComplete once to wrap the column in contentLayout, lay a TermsBackground behind it and
 * install the result as the dialog's content. Pressing the close button calls the abstract
 * closeBtnEvent.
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

public abstract class TDialog extends Dialog
{
	public PImageButton closeBtn;
	int screenWidth,screenHeight;
	public LinearLayout lLayout;
	public FrameLayout fLayout;
	Bitmap logo;
	Bitmap closeBtnImg_normal;
	Bitmap closeBtnImg_pressed;
	public RelativeLayout titleLayout;
	RelativeLayout rLayout;
	RelativeLayout contentLayout;

	public TDialog(Context context)
	{
		super(context);

		// window deco
		setCancelable(false);
		// Must run before any content is added, since Android rejects window features requested
		// after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent so only the TermsBackground panel, not the default dialog frame, shows
		// around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		DisplayMetrics dm = new DisplayMetrics();
		Platform.pActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		try
		{
			logo = PUtils.decodeAsset(context, Platform.dpi + "gameclub.png");
			closeBtnImg_normal = PUtils.decodeAsset(context, Platform.dpi + "close-1.png");
			closeBtnImg_pressed = PUtils.decodeAsset(context, Platform.dpi + "close-2.png");
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		rLayout = new RelativeLayout(context);
		rLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		contentLayout = new RelativeLayout(context);
		// addComplete anchors the background's four align rules to this id, so it must be set and
		// must differ from the ids of rLayout's other children.
		contentLayout.setId(102);
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		lLayout = new LinearLayout(context);
		lLayout.setOrientation(LinearLayout.VERTICAL);

		titleLayout = new RelativeLayout(context);
		// Leaves 10 pixels between the title row and the first added view.
		titleLayout.setPadding(0, 0, 0, 10);

		// logo
		RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(logo.getWidth(), logo.getHeight());
		rParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rParam.setMargins(0, 5, 0, 0);
		ImageView logoImg = new ImageView(context);
		logoImg.setBackgroundDrawable(new BitmapDrawable(logo));
		logoImg.setLayoutParams(rParam);

		// close button
		rParam = new RelativeLayout.LayoutParams(closeBtnImg_normal.getWidth(), closeBtnImg_normal.getHeight());
		rParam.setMargins(0, 15, 20, 0);
		rParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParam.addRule(RelativeLayout.ALIGN_TOP);

		closeBtn = new PImageButton(context);
		closeBtn.setImage(closeBtnImg_normal, closeBtnImg_pressed);
		closeBtn.setLayoutParams(rParam);

		PImageButton.PButtonListener listener = new PImageButton.PButtonListener()
		{
			public void PButtonOnClick(View v)
			{
				closeBtnEvent();
			}
		};
		closeBtn.setListener(listener);
		titleLayout.addView(logoImg);
		titleLayout.addView(closeBtn);
		// The title row is the column's first child, so every view added through pAddView stacks
		// below it.
		lLayout.addView(titleLayout);
	}

	public void pAddView(View v)
	{
		lLayout.addView(v);
	}

	/**
	 * Adds lLayout to contentLayout, so a second call would give lLayout a second parent, which
	 * Android rejects.
	 */
	public void addComplete()
	{
		contentLayout.addView(lLayout);

		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With all four edges aligned to contentLayout, the background takes exactly the content's
		// bounds and its edge pieces stretch to match.
		bgParam.addRule(RelativeLayout.ALIGN_LEFT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());
		bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, contentLayout.getId());
		
		// Added before the content so it is drawn beneath it.
		rLayout.addView(new TermsBackground(getContext()), bgParam);
		rLayout.addView(contentLayout);
		// Padding scales with Platform.revision: a revision of 2 gives 40 pixels on each side.
		rLayout.setPadding(20 * Platform.revision, 20 * Platform.revision, 20 * Platform.revision, 20 * Platform.revision);
		this.addContentView(rLayout, new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	public abstract void closeBtnEvent();
}
