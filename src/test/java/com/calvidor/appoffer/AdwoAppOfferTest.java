package com.calvidor.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 to 3: init, showOffer and points, as a host app calls them. */
public class AdwoAppOfferTest extends SdkTestBase {

	@Test
	public void initSavesDeviceInfoAndTakesTheServersAnswer() throws Exception {
		AdwoAppOffer offer = initSdk();
		assertEquals(PID, app.getSharedPreferences("rHOcL_J1Vd2dL9hKd", Context.MODE_PRIVATE).getString("appId", null));
		assertTrue(server.requests.contains("/offerwall/rest/device"));
		assertEquals(0, offer.getOfferPoints());
	}

	@Test
	public void aPidOfTheWrongLengthStopsInit() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer.getInstance(host, "short");
		assertNull(DeviceInfo.getInstance());
		assertFalse(AdwoAppOffer.getInstance(host, PID).initialized);
	}
}
