package com.calvidor.appoffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.List;

public class AdActivity$AdwoBroadcastReceiver extends BroadcastReceiver {
	private Handler handler = new Handler();

	/**
	 * The activity argument is not kept.
	 */
	public AdActivity$AdwoBroadcastReceiver(AdActivity paramAdActivity) {
	}

	public void onReceive(Context context, Intent data) {
		String action = data.getAction();

		// Every other action is ignored.
		if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(action)) {
			String packageName = data.getData().getSchemeSpecificPart();
			PointStore.getInstance(context);
			List record = PointStore.readRecord(packageName);
			try {
				if (null == record) {
					return;
				}
				// Only a record of exactly three entries counts. A missing record or any other
				// size awards nothing.
				if (3 != record.size()) {
					return;
				}

				try {
					PackageManager pm = context.getPackageManager();
					Intent i = pm.getLaunchIntentForPackage(packageName);
					// A failed launch is logged, and the award is still posted.
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The award runs later on this receiver's handler, after onReceive returns.
				this.handler.post(new AwardPointsRunnable(this, record,
						context, packageName));
			} catch (Exception e) {
			}
		} else {
			return;
		}
	}
}
