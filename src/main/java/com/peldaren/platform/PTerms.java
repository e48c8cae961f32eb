/*
 * Shows a non-cancelable, untitled dialog with a transparent window that displays terms in a
 * WebView. The WebView sits on top of a TermsBackground view inside a padded FrameLayout, and that
 * frame is added to fill the dialog window. The page URL comes from a system property, with a
 * built-in fallback when the property is unset. Close-button bitmaps are decoded from asset paths
 * prefixed with Platform.dpi.
 */
package com.peldaren.platform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.peldaren.platform.commonView.TermsBackground;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public class PTerms extends Dialog
{
	Bitmap closeBtnImg_normal;
	Bitmap closeBtnImg_pressed;

	public PTerms(Context context)
	{
		super(context);
		
		// 레이아웃 설정
		setCancelable(false);
		// A window feature has to be requested before content is added, so this call precedes
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the TermsBackground and the page visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager wManager=(WindowManager)Platform.pActivity.getSystemService(Context.WINDOW_SERVICE);
		Display dis=wManager.getDefaultDisplay();
		int dialogWidth=dis.getWidth();
		int dialogHeight=dis.getHeight();
		
		FrameLayout fLayout=new FrameLayout(context);
		
		// The fixed id gives the background's alignment rules below a view to refer to.
		fLayout.setId(101);
		fLayout.setPadding(20, 0, 20, 20);
		
		
		try
		{
			closeBtnImg_normal=PUtils.decodeAsset(context, Platform.dpi+"close-1.png");
			closeBtnImg_pressed=PUtils.decodeAsset(context, Platform.dpi+"close-2.png");
		}
		catch(IOException e)
		{
			// A failed decode is only printed, and the bitmap field stays null.
			e.printStackTrace();
		}
		
		
		WebView wView=new WebView(context);
		wView.setBackgroundColor(0);
		wView.getSettings().setJavaScriptEnabled(true);
	    // Setting the platform.terms.url property overrides the fallback address.
	    wView.loadUrl(System.getProperty("platform.terms.url", "http://203.0.113.10/platform.v1/rules.html"));
	    
	    RelativeLayout.LayoutParams bgParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    bgParam.addRule(RelativeLayout.ALIGN_LEFT, fLayout.getId());
	    bgParam.addRule(RelativeLayout.ALIGN_RIGHT, fLayout.getId());
	    bgParam.addRule(RelativeLayout.ALIGN_TOP, fLayout.getId());
	    bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, fLayout.getId());
	    // The background is added before the WebView, so FrameLayout draws the page above it.
	    fLayout.addView(new TermsBackground(context),bgParam);
	    
		

		fLayout.addView(wView);
		
		addContentView(fLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}
}
