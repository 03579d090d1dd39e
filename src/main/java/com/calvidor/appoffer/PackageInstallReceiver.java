package com.calvidor.appoffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

/**
 * The Class PackageInstallReceiver.
 */
final class PackageInstallReceiver extends BroadcastReceiver {
    
    /** The activity. */
    private AdActivity activity;
    
    /**
     * Instantiates a new package install receiver.
     *
     * @param adActivity the ad activity
     * @param marker unused marker
     */
    private PackageInstallReceiver(final AdActivity adActivity, byte marker) {
        this.activity = adActivity;
    }

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     *      android.content.Intent)
     */
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("packagename");

        int uiTag = intent.getIntExtra("uitag", 1);
        
        if (packageName != null && activity.items != null) {
            Iterator iterator = activity.items.iterator();

            while (iterator.hasNext())
            {
                OfferItem item = (OfferItem) iterator.next();
                if (packageName.equals(item.packageName))
                {
                    if (uiTag == 1) {
                       item.flag=2;
                    }

                    break;
                }
            }
        }

        if (activity.listView != null) {
            OfferListAdapter adapter = activity.adapter;

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Instantiates a new package install receiver.
     *
     * @param activity the activity
     */
    PackageInstallReceiver(AdActivity activity) {
        this(activity, (byte) 0);
    }
}
