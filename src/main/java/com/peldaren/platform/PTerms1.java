/*
 * Terms dialog built on TDialog that fetches terms text through Network and shows it, rendered
 * from HTML, in a scrolling TextView above a confirm and cancel button row. The confirm button
 * only acts once the user has scrolled to the end, or when PData already holds a saved agreement.
 * Scrolling to the end flips isScrollEnd and swaps confirm to its active images. Confirming after
 * scrolling dismisses, swaps the caller's checkbox image, sets PlatformData.termsChecked and saves
 * the agreement. Because checkBox is assigned only in show(ImageView), that confirm path relies on
 * the dialog being opened through that overload.
 */
package com.peldaren.platform;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaren.network.Network;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.commonView.Background;
import com.peldaren.platform.commonView.CustomScrollView;
import com.peldaren.platform.commonView.PImageButton;
import com.peldaren.platform.commonView.TDialog;
import com.peldaren.utils.PData;
import com.peldaren.utils.PUtils;

import java.io.IOException;

public class PTerms1 extends TDialog
{
	PImageButton confirmBtn;
	Bitmap btn_ok;
	Bitmap btn_okClicked;
	Bitmap btn_cancel;
	Bitmap btn_cancel_clicked;
	Background bg;
	
	ImageView checkBox;
	
	Bitmap btnImg_confirm_normal;
	Bitmap btnImg_confirm_click;
	Bitmap btnImg_cancel_normal;
	Bitmap btnImg_cancel_click;
	
	Bitmap btnImg_confirm_off;
	
	
	TextView termTxt;
	CustomScrollView scroll;
	WebView wView;
	
	/**
	 * Set true only by the scroll listener, and never set back to false afterwards, so reaching
	 * the end once keeps confirm enabled.
	 */
	boolean isScrollEnd;
	float yPos;
	

	
	
	private boolean isRegister=false;
	
	DialogInterface dialog;
	
	public PTerms1(Context context)
	{
		super(context);
		
		LinearLayout confirmLayout;
		
		try
		{
			btn_ok=PUtils.decodeAsset(context, Platform.dpi+"bt_term_ok_nor.png");
			btn_okClicked=PUtils.decodeAsset(context, Platform.dpi+"bt_term_ok_on.png");
			btn_cancel=PUtils.decodeAsset(context, Platform.dpi+"bt_term_cancel_nor.png");
			btn_cancel_clicked=PUtils.decodeAsset(context, Platform.dpi+"bt_term_cancel_on.png");
			
			btnImg_confirm_normal=PUtils.decodeAsset(context, Platform.dpi+"bt_confirm_nor.png");
			btnImg_confirm_click=PUtils.decodeAsset(context, Platform.dpi+"bt_confirm_on.png");
			btnImg_cancel_normal=PUtils.decodeAsset(context, Platform.dpi+"bt_cancel_nor.png");
			btnImg_cancel_click=PUtils.decodeAsset(context, Platform.dpi+"bt_cancel_on.png");
			
			btnImg_confirm_off=PUtils.decodeAsset(context, Platform.dpi+"bt_confirm_off.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		isScrollEnd=false;
		
		RelativeLayout layout=new RelativeLayout(context);
		// Padding scales with Platform.revision; for example, a revision of 2 gives 60 px on three
		// sides and 10 px at the bottom.
		layout.setPadding(30*Platform.revision, 30*Platform.revision, 30*Platform.revision, 5*Platform.revision);
		
		RelativeLayout.LayoutParams confirmLayoutParam=new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		confirmLayoutParam.setMargins(0, 20*Platform.revision, 0, 0);
		confirmLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		confirmLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		confirmLayout=new LinearLayout(context);
		// Id 200 is the anchor for the ABOVE rule that keeps the text area over this button row.
		confirmLayout.setId(200);
		confirmLayout.setLayoutParams(confirmLayoutParam);
		
		FrameLayout confirmBtnLayout=new FrameLayout(context);
		
		confirmBtnLayout.setLayoutParams(new FrameLayout.LayoutParams(btnImg_confirm_normal.getWidth(),btnImg_confirm_normal.getHeight()));
		
		confirmBtn=new PImageButton(context);
		// With no stored agreement, both button states use the off image, so the button shows no
		// press feedback until the end is reached.
		if(new PData(getContext()).readConfirmCheck()==true)
			confirmBtn.setImage(btnImg_confirm_normal, btnImg_confirm_click);
		else
			confirmBtn.setImage(btnImg_confirm_off, btnImg_confirm_off);
		
		confirmBtn.setListener(new PImageButton.PButtonListener()
		{
			@Override
			public void PButtonOnClick(View v)
			{
				// The dialog is dismissed before the checkbox is updated. If the checkbox image
				// fails to decode, termsChecked and the saved flag are both skipped because they
				// share the try block.
				if(isScrollEnd==true)
				{
					dismiss();
					
					try
					{
						checkBox.setBackgroundDrawable(new BitmapDrawable(PUtils.decodeAsset(getContext(), Platform.dpi+"checkbox-2.png")));
						PlatformData.termsChecked=true;
						new PData(getContext()).saveConfirmCheck();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				else if(new PData(getContext()).readConfirmCheck()==true)
				{
					// This is reached when the user has not scrolled to the end but agreed
					// earlier. Any other tap does nothing.
					dismiss();
				}
				
				
				
			}
		});
		
		
		confirmBtnLayout.addView(confirmBtn);
		
		
		LinearLayout.LayoutParams cancelBtnLayoutParam=new LinearLayout.LayoutParams(btnImg_cancel_normal.getWidth(),btnImg_cancel_normal.getHeight());
		// The left margin, scaled by revision, separates cancel from confirm.
		cancelBtnLayoutParam.setMargins(10*Platform.revision, 0, 0, 0);
		FrameLayout cancelBtnLayout=new FrameLayout(context);
		cancelBtnLayout.setLayoutParams(cancelBtnLayoutParam);
		
		PImageButton cancelBtn=new PImageButton(context);
		cancelBtn.setImage(btnImg_cancel_normal, btnImg_cancel_click);
		cancelBtn.setListener(new PImageButton.PButtonListener()
		{
			@Override
			public void PButtonOnClick(View v)
			{
				// Cancel only closes the dialog and changes no stored state.
				dismiss();
			}
		});
		
		cancelBtnLayout.addView(cancelBtn);
		
		confirmLayout.addView(confirmBtnLayout);
		confirmLayout.addView(cancelBtnLayout);
		
		RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParam.addRule(RelativeLayout.ABOVE,confirmLayout.getId());
		
		FrameLayout wLayout=new FrameLayout(context);
		wLayout.setLayoutParams(layoutParam);
		
		Network n=new Network();
		n.setListener(new NetworkListener()
		{
			
			@Override
			public void OnConnectStart()
			{
				
			}
			
			@Override
			public void OnConnectFinish(String result)
			{
				// termTxt is assigned further down in this constructor, so this handler relies on
				// the result arriving after that assignment.
				termTxt.setText(Html.fromHtml(result));
			}
		});
	    n.setBuffer(new StringBuffer());
	    // Setting the platform.rules.url property overrides the fallback address.
	    n.execute(System.getProperty("platform.rules.url", "http://203.0.113.20/platform.v1/rules.php"));
	    
	    scroll=new CustomScrollView(getContext());
	    // The scroll view reuses layoutParam, so it inherits the ABOVE rule and fills the space
	    // over the buttons.
	    scroll.setLayoutParams(layoutParam);
	    scroll.setListener(new CustomScrollView.ScrollPositionListener()
		{
			@Override
			public void onLastPosition()
			{
				isScrollEnd=true;
				confirmBtn.setImage(btnImg_confirm_normal, btnImg_confirm_click);
			}
		});
	    
	    termTxt=new TextView(getContext());
	    termTxt.setTextColor(Color.BLACK);
	    termTxt.setTextSize(12);
	    termTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	    
	    scroll.addView(termTxt);
		

		layout.addView(scroll);
		layout.addView(confirmLayout);
		
		pAddView(layout);
		
		addComplete();
		
	}
	
	public void show(ImageView view)
	{
		// The view is stored before showing so the confirm handler can replace its image.
		checkBox=view;
		show();
	}
		
	public void registerState()
	{
		isRegister=true;
	}
	
	@Override
	public void closeBtnEvent()
	{
		dismiss();
	}
	
}
