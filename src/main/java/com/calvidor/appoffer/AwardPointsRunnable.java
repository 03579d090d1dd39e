package com.calvidor.appoffer;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * The Class AwardPointsRunnable.
 */
final class AwardPointsRunnable implements Runnable {
	
	/** The record: charge URL, points and version. */
	private final List record;
	
	/** The installed package. */
	private final String packageName;
	
	/** The context. */
	private final Context context;
	
	/**
	 * Instantiates a new award points runnable.
	 *
	 * @param broadcastReceiver the broadcast receiver
	 * @param record the record
	 * @param context the context
	 * @param packageName the installed package
	 */
	AwardPointsRunnable(final AdActivity.AdwoBroadcastReceiver broadcastReceiver, final List record, final Context context, final String packageName) {
		this.record = record;
		this.context = context;
		this.packageName = packageName;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		int returnCode = NetworkFileUtil.requestFlag(AdInfo.normalizePath((String)record.get(0))+"&eventid=4");
		// 返回1时提示获得积分,否则提示积分已送过
		if (returnCode == 1)
		{
			Toast.makeText(context, "成功获得"+record.get(1)+"积分", Toast.LENGTH_SHORT).show();
			PointStore pointsStore = PointStore.getInstance(context);
			pointsStore.addPointsFromString((String)record.get(1));
			NetworkFileUtil.appendLine("validlog",packageName+"|"+record.get(2), true, false);
			PointStore.getInstance(context).removeKey(packageName);
		}
		else
		{
			Toast.makeText(context, "曾经赠送过此应用的积分", Toast.LENGTH_SHORT).show();
		}
	}

}
