package com.calvidor.appoffer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The host example: a host app opens the offer wall and prints what it shows (see the README). */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void showTheOfferWall() throws Exception {
		ShadowEnvironment.setExternalStorageState("mounted");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer offer = AdwoAppOffer.getInstance(host, "0123456789abcdef0123456789abcdef");
		offer.showOffer(host);
		AdActivity wall = null;
		for (int i = 0; i < 400 && (wall == null || wall.adapter.getCount() == 0); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			if (wall == null && shadowOf(host).peekNextStartedActivity() != null)
				wall = Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		}
		ViewGroup titleBar = wall.findViewById(1);
		System.out.println("Offer wall, points: " + ((TextView) titleBar.getChildAt(2)).getText());
		for (int i = 0; i < wall.adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (TextView text : SdkTestBase.views(wall.adapter.getView(i, null, wall.listView), TextView.class))
				if (text.getText().length() > 0)
					row.append(" | ").append(text.getText());
			System.out.println(row);
		}
	}
}
