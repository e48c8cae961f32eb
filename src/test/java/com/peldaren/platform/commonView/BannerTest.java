package com.peldaren.platform.commonView;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.peldaren.platform.MainActivity;
import com.peldaren.platform.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest
{
	@Test
	public void theBannerLoadsItsImageAndATapOpensItsEvent()
	{
		MainActivity a = start();
		Platform.showBanner();
		Banner banner = find(a.getWindow().getDecorView(), Banner.class).get(0);
		until(() -> banner.imgLoader.getStatus() == AsyncTask.Status.FINISHED && ((AbsoluteLayout.LayoutParams) banner.fLayout.getLayoutParams()).y == 0);
		assertTrue(banner.img.getBackground() instanceof BitmapDrawable);
		banner.img.performClick();
		Intent event = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, event.getAction());
		assertEquals(SERVER.base() + "banner/3/event.html", event.getDataString());
		Platform.hideBanner();
		assertEquals(View.GONE, banner.getVisibility());
	}
}
