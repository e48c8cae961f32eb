package com.peldaren.platform;

import static com.peldaren.platform.Ui.*;
import static org.junit.Assert.assertEquals;

import com.peldaren.utils.PData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest
{
	@Test
	public void guestLoginStoresTheNewGuestAndReportsIt()
	{
		MainActivity a = start();
		PGuestLoginDialog d = await(PGuestLoginDialog.class);
		tap(button(d, 2));
		until(() -> !events.isEmpty());
		PData data = new PData(a);
		assertEquals("login Guest" + data.readGuestID() + " " + data.readUUID(), events.get(0));
	}
}
