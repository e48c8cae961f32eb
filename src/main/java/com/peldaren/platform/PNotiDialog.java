/*
 * Shows a web page in a dialog; show(url) clears the WebView cache, loads the URL, and then shows
 * the dialog.
 */
package com.peldaren.platform;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.peldaren.platform.commonView.PDialog2;

public class PNotiDialog extends PDialog2{
	WebView wView;

	public PNotiDialog(Context context) {
		super(context);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setPadding(30,10,30,20);
		
		wView = new WebView(context);
		wView.getSettings().setJavaScriptEnabled(true);
		layout.addView(wView);
		pAddView(layout);
		addComplete(100,30,100,30);
		
	}

	@Override
	public void closeBtnEvent() {
		dismiss();
	}
	
	public void show(String url){
		// The page is fetched again on each show rather than taken from cache.
		wView.clearCache(true);
		wView.loadUrl(url);
		show();
	}
}
