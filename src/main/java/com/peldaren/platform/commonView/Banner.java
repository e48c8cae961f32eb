/*
 * Shows a banner panel that sits mostly above the top edge, slides down when its green button is
 * tapped and slides back on the next tap. The button sets slideTargetY and calls slideHandler,
 * whose worker thread posts a message every 30 ms. slideCallback then moves targetY toward the
 * target and re-lays out fLayout until the panel settles. init resets the position and starts
 * image loading. OnConnectFinish reads the image and event addresses from JSON, and a tap on the
 * image opens the event address.
 */
package com.peldaren.platform.commonView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaren.network.ImageLoader;
import com.peldaren.network.NetworkListener;
import com.peldaren.platform.Platform;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner extends FrameLayout implements NetworkListener, View.OnClickListener {
	private Handler handler = null;
	private Thread thread = null;
	/**
	 * Shared by the worker thread and slideCallback; the callback clears it to end the tick loop.
	 */
	private boolean running = true;
	/**
	 * Fraction of the remaining gap covered per tick: going from -100 toward 0, targetY runs -70,
	 * -49, -34.3, and reaches within 0.5 of the target after 15 ticks, about 450 ms.
	 */
	private float accelValue = 0.3f;
	public boolean bMenuOpen = false;
	public double slideTargetY;
	/**
	 * targetY is the panel's current offset; prevTargetY is the closed position and is -100
	 * wherever it is set here.
	 */
	private double targetY, prevTargetY;

	final float wPixel;

	private AbsoluteLayout.LayoutParams param;

	FrameLayout fLayout;

	ImageView img;

	public Banner(Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		slideTargetY = -100;
		targetY = -100;
		prevTargetY = -100;
		wPixel = context.getResources().getDisplayMetrics().widthPixels;

		AbsoluteLayout bannerBg = new AbsoluteLayout(context);
		bannerBg.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The panel is 500 by 150 times Platform.revision and is centred by taking half of the
		// leftover screen width; it starts at y -100.
		param = new AbsoluteLayout.LayoutParams(500 * Platform.revision, 150
				* Platform.revision,
				(int) (wPixel - 500 * Platform.revision) / 2, -100);
		fLayout = new FrameLayout(context);
		fLayout.setLayoutParams(param);

		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		img = new ImageView(context);
		img.setId(100);
		img.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 100));
		img.setBackgroundColor(Color.DKGRAY);
		img.setOnClickListener(this);

		ImageView btn = new ImageView(context);
		btn.setLayoutParams(new ViewGroup.LayoutParams(80, 50));
		btn.setBackgroundColor(Color.GREEN);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening always targets y 0; closing returns to prevTargetY.
				if (bMenuOpen == false) {
					slideTargetY = 0;
					bMenuOpen = true;
				} else {
					slideTargetY = prevTargetY;
					bMenuOpen = false;
				}
				slideHandler();
			}
		});
		lLayout.addView(img);
		lLayout.addView(btn);
		fLayout.addView(lLayout);
		bannerBg.addView(fLayout);
		this.addView(bannerBg);
	}

	/**
	 * new Handler(Callback) binds to the calling thread's Looper, so this must be called from a
	 * Looper thread. The layout changes in slideCallback then run on that thread, not on the
	 * worker.
	 */
	public void slideHandler() {
		running = true;
		handler = new Handler(slideCallback);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Ends only when slideCallback clears running; an interrupt is logged and the loop
				// carries on.
				while (running) {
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

	// Eases the banner towards slideTargetY and stops once it is close enough
	private Handler.Callback slideCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each step covers a fixed share of the gap, so targetY never lands exactly on the
				// target; that is why the 0.5 cutoff exists.
				targetY = targetY + accelValue * (slideTargetY - targetY);
				if (Math.abs(slideTargetY - targetY) < 0.5) {
					running = false;
					thread = null;
				}
				// The int cast truncates toward zero, so a final offset of -0.4 is placed at 0.
				param = new AbsoluteLayout.LayoutParams(500 * Platform.revision,
						150 * Platform.revision,
						(int) (wPixel - 500 * Platform.revision) / 2,
						(int) targetY);
				fLayout.setLayoutParams(param);
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing on a plain Handler.
			return false;
		}
	};

	/**
	 * Returns the panel to the closed position and starts one loader on img. imgLoader is a second
	 * loader that is not started here; OnConnectFinish runs it later.
	 */
	public void init() {
		slideTargetY = -100;
		targetY = -100;
		prevTargetY = -100;
		bMenuOpen = false;
		param = new AbsoluteLayout.LayoutParams(500 * Platform.revision, 150
				* Platform.revision,
				(int) (wPixel - 500 * Platform.revision) / 2, -100);
		fLayout.setLayoutParams(param);
		new ImageLoader(img).execute(System.getProperty("platform.banner.image.url", "http://203.0.113.10/platform.v1/imageURL.php"));
		imgLoader = new ImageLoader(img);
	}

	ImageLoader imgLoader;
	String url;
	String eventUrl;

	@Override
	public void OnConnectStart() {
	}

	@Override
	public void OnConnectFinish(String result) {
		// Expects string fields imgURL and eventURL. If the text is not JSON or a field is
		// missing, the exception is only logged and imgLoader is not started.
		try {
			JSONObject jObject = new JSONObject(result);
			url = jObject.getString("imgURL");
			eventUrl = jObject.getString("eventURL");
			imgLoader.execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The view intent fires only once the loader has finished with a non-null result.
			if (imgLoader.getStatus() == AsyncTask.Status.FINISHED && imgLoader.get() != null) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(eventUrl));
				Platform.pActivity.startActivity(i);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
