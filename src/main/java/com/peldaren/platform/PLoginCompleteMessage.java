/*
 * Slides a full-width welcome banner down from above the top edge, holds it, and slides it back
 * up. show(String) sets the text and a target of 0, and close() sets a target 5 px above fully
 * hidden. slideHandler() then starts a thread that posts a tick every 30 ms to a Handler on the
 * calling thread's looper. Each tick eases targetY a fifth of the way to slideTargetY and moves
 * fLayout there. When the gap falls under half a pixel the loop stops: an open banner schedules
 * close() after 2 seconds, and a closed one is hidden.
 */
package com.peldaren.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import com.peldaren.utils.PUtils;

public class PLoginCompleteMessage extends FrameLayout{


	private Handler handler=null;
	private Thread thread=null;
	private boolean running=true;
	private float accelValue=0.2f;
	
	private boolean bMenuOpen=false;
	boolean bClose=false;

	Bitmap bg;
	TextView msg;
	
	private double slideTargetY;
	private double targetY;
	
	private double prevTargetY;
	
	final float wPixel;
	private AbsoluteLayout.LayoutParams param;
	FrameLayout fLayout;

	public PLoginCompleteMessage(Context context) {
		super(context);
		
		try {
			bg = PUtils.decodeAsset(context, Platform.dpi+"notice_login.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// All three positions start above the screen by the bitmap height. prevTargetY sits 5 px
		// further up, so the closing slide ends with the banner fully out of view.
		slideTargetY=-bg.getHeight();
		targetY=-bg.getHeight();
		prevTargetY=-(bg.getHeight()+5);
		//전체 레이아웃
		FrameLayout.LayoutParams messageBgParams;
		
		messageBgParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		wPixel = context.getResources().getDisplayMetrics().widthPixels;
		AbsoluteLayout messageBg = new AbsoluteLayout(context);
		messageBg.setLayoutParams(messageBgParams);	
		
		// fLayout spans the screen width and starts at y equal to minus the bitmap height, just
		// above the visible area.
		param = new AbsoluteLayout.LayoutParams((int)wPixel, bg.getHeight(), 0, -bg.getHeight());
		
		fLayout = new FrameLayout(context);
		fLayout.setLayoutParams(param);
		
		FrameLayout.LayoutParams lLayoutParams;
		lLayoutParams = new FrameLayout.LayoutParams(bg.getWidth(), bg.getHeight(), Gravity.CENTER);
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setBackgroundDrawable(new BitmapDrawable(bg));
		lLayout.setLayoutParams(lLayoutParams);
		lLayout.setGravity(Gravity.CENTER);
		
		msg = new TextView(context);
		msg.setTextColor(Color.WHITE);
		msg.setGravity(Gravity.CENTER);
		
		lLayout.addView(msg);
		fLayout.addView(lLayout);

		
		messageBg.addView(fLayout);
		addView(messageBg);
	}
	
	public void show(String id){
		setVisibility(View.VISIBLE);
		
		msg.setText(Html.fromHtml("<b>"+id+"님 로그인을 환영합니다.</b>"));
		
		slideTargetY=0;
		bMenuOpen=true;
		bClose=false;
		slideHandler();
	}
	
	public void close(){
		slideTargetY=prevTargetY;
		bMenuOpen=false;
		bClose=true;
		
		slideHandler();
	}
	
	/**
	 * Sets running back to true before starting the thread, since the callback sets it to false on
	 * arrival. Each call makes a new Handler and a new thread.
	 */
	public void slideHandler(){
		running = true;
		
		handler = new Handler(slideCallback);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(running) {
					try {
						handler.sendEmptyMessage(0);
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	private Handler.Callback slideCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Ticks still queued after the slide has arrived are dropped.
			if(msg.what == 0 && running) {
				// With a 100 px bitmap, opening goes -100, -80, -64, -51.2 and so on. The gap
				// shrinks by a factor of 0.8 per tick and drops below 0.5 after 24 ticks, about
				// 720 ms.
				targetY += accelValue * (slideTargetY - targetY);
				if(Math.abs(slideTargetY - targetY) < 0.5) {
					running = false;
					thread = null;
					
					if(bClose){
						setVisibility(View.GONE);
						
						Thread.interrupted();
					}
					
					// Only an opening slide schedules the automatic close, 2000 ms after it
					// arrives.
					if(bMenuOpen){
						
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								close();
							}
						}, 2000);
					}
				}
				
				// The position is applied by replacing fLayout's AbsoluteLayout params on each
				// tick; the int cast truncates, so -51.2 becomes -51.
				param = new AbsoluteLayout.LayoutParams((int)wPixel, bg.getHeight(), 0, (int)targetY);
				fLayout.setLayoutParams(param);
			}
			return false;
		}
	};


}
