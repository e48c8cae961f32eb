/*
 * Shows a promotion web page in a borderless, transparent, non-cancelable dialog with an image
 * close button in its top-right corner. The constructor builds a frame that holds a WebView and
 * the button. show(url) clears the cache, loads the URL and shows the dialog, and only the close
 * button dismisses it.
 */
package com.peldaren.platform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.peldaren.network.ImageLoader;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public class PPromotionDialog extends Dialog{
	Context context;
	ImageLoader loader;
	
	Bitmap closeBtnImg_normal,closeBtnImg_pressed;
	
	FrameLayout layout;
	WebView imgView;
	
	public PPromotionDialog(Context context) {
		super(context);
		
		this.context = context;
		// Not cancelable, so the back key does not close it and only the close button does.
		setCancelable(false);
		// The title feature has to be requested before any content is added, which happens at the
		// end of the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		try {
			closeBtnImg_normal = PUtils.decodeAsset(context, Platform.dpi+"promotion_close_nor.png");
			closeBtnImg_pressed = PUtils.decodeAsset(context, Platform.dpi+"promotion_close_click.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		layout = new FrameLayout(context);

		FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
		// The margins keep the page clear of the close button, which sits in the corner.
		imgParam.setMargins(30, 20, 30, 20);
		imgView = new WebView(context);
		imgView.setVerticalScrollBarEnabled(false);
		imgView.setHorizontalScrollBarEnabled(false);
		imgView.setLayoutParams(imgParam);
		
		
		// Gravity.RIGHT with no vertical gravity puts the button at the top-right of the frame,
		// and adding it after the WebView draws it on top.
		FrameLayout.LayoutParams closeBtnParam = new FrameLayout.LayoutParams(closeBtnImg_normal.getWidth(), closeBtnImg_normal.getHeight(), Gravity.RIGHT);
		PImageButton closeBtn = new PImageButton(context);
		closeBtn.setImage(closeBtnImg_normal, closeBtnImg_pressed);
		closeBtn.setLayoutParams(closeBtnParam);
		
		closeBtn.setListener(new PImageButton.PButtonListener() {
			
			@Override
			public void PButtonOnClick(View v) {
				dismiss();
			}
		});
		
		layout.addView(imgView);
		
		layout.addView(closeBtn);
		
		// Fixed size: 743×410 when revision is 1 and 1140×626 for any other value.
		if(Platform.revision == 1)
			addContentView(layout, new ViewGroup.LayoutParams(743, 410));
		else
			addContentView(layout, new ViewGroup.LayoutParams(1140, 626));
		
	}
	
	
	public void show(String url){
		imgView.clearCache(true);
		imgView.loadUrl(url);
		show();
	}
}
