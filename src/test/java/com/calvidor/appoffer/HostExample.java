/*
 * Runs the SDK as a host app would and prints the offer wall instead of asserting on it. It mounts
 * storage, grants the needed permissions and calls showOffer. It then builds AdActivity from the
 * intent the host started and waits for the first page. Finally it prints the points label and,
 * for each row, the non-empty texts of its views joined by bars.
 */
package com.calvidor.appoffer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
		SdkTestBase.grantPermissions(RuntimeEnvironment.getApplication());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer offer = AdwoAppOffer.getInstance(host, "0123456789abcdef0123456789abcdef");
		offer.showOffer(host);
		SdkTestBase.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		// The wall is built from the intent the host started, the way the system would launch it.
		AdActivity wall = Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		SdkTestBase.waitFor(() -> wall.adapter.getCount() > 0);
		System.out.println("Offer wall, points: " + AdActivityTest.pointsLabel(wall));
		for (int i = 0; i < wall.adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (TextView text : SdkTestBase.views(wall.adapter.getView(i, null, wall.listView), TextView.class))
				if (text.getText().length() > 0)
					row.append(" | ").append(text.getText());
			System.out.println(row);
		}
	}
}
