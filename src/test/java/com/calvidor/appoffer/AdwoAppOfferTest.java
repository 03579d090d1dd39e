/*
 * Calls AdwoAppOffer as a host activity would. getInstance with a 32-character PID starts init,
 * which stores the PID and reports the device to the server. showOffer opens AdActivity, either at
 * once after init or once the pending init finishes. Points come from the SDK's stored total, can
 * be spent only while enough remain, and can be switched off.
 */
package com.calvidor.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Init, showOffer and points, as a host app calls them. */
public class AdwoAppOfferTest extends SdkTestBase {

	@Test
	public void initSavesDeviceInfoAndTakesTheServersAnswer() throws Exception {
		AdwoAppOffer offer = initSdk();
		// The PID is stored under appId in the SDK's private preferences file.
		assertEquals(PID, app.getSharedPreferences("rHOcL_J1Vd2dL9hKd", Context.MODE_PRIVATE).getString("appId", null));
		assertTrue(server.requests.contains("/offerwall/rest/device"));
		assertEquals(0, offer.getOfferPoints());
	}

	@Test
	public void aPidOfTheWrongLengthStopsInit() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A PID of the wrong length stops init before any DeviceInfo is created.
		AdwoAppOffer.getInstance(host, "short");
		assertNull(DeviceInfo.getInstance());
		assertFalse(AdwoAppOffer.getInstance(host, PID).initialized);
	}

	@Test
	public void withNoServerInitFailsWithAToast() throws Exception {
		stopServer();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer offer = AdwoAppOffer.getInstance(host, PID);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("积分墙初始化不成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(offer.initialized);
	}

	@Test
	public void showOfferOpensTheWallOnceInitialised() throws Exception {
		AdwoAppOffer offer = initSdk();
		assertTrue(offer.showOffer(app));
		assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void showOfferBeforeTheAnswerCameInitialisesThenOpensTheWall() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer offer = AdwoAppOffer.getInstance(host, PID);
		// showOffer returns true before the device answer arrives, and the wall opens later, once
		// init completes.
		assertTrue(offer.showOffer(host));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(offer.initialized);
	}

	@Test
	public void showOfferFromAWorkerThreadWaitsForTheAnswerInFlight() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer offer = AdwoAppOffer.getInstance(host, PID);
		// Spinning until the device request is in flight forces the worker's showOffer to wait on
		// that request instead of sending its own, so the server sees exactly one device request.
		while (!offer.requesting)
			Thread.sleep(5);
		Thread worker = new Thread(() -> offer.showOffer(host));
		worker.start();
		waitFor(() -> !worker.isAlive());
		assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, java.util.Collections.frequency(server.requests, "/offerwall/rest/device"));
	}

	@Test
	public void pointsComeFromTheServerAndCannotBeOverspent() throws Exception {
		// A total of 30 stored under totalpointvalue before init becomes the starting balance.
		app.getSharedPreferences("loS_rHOcLJ2Vd8dL9hKd", Context.MODE_PRIVATE).edit().putInt("totalpointvalue", 30).commit();
		AdwoAppOffer offer = initSdk();
		assertEquals(30, offer.getOfferPoints());
		assertTrue(offer.spendOfferPoints(10, app));
		// Asking for 21 with only 20 left fails and leaves the balance unchanged.
		assertFalse(offer.spendOfferPoints(21, app));
		assertEquals(20, offer.getOfferPoints());
		// After setNotUsePoints the balance reads 0 and every spend fails.
		AdwoAppOffer.setNotUsePoints();
		assertEquals(0, offer.getOfferPoints());
		assertFalse(offer.spendOfferPoints(1, app));
	}
}
