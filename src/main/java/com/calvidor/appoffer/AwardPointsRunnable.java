package com.calvidor.appoffer;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * The Class AwardPointsRunnable.
 */
final class AwardPointsRunnable implements Runnable {
	
	/** The results. */
	private final List results;
	
	/** The summary. */
	private final String summary;
	
	/** The context. */
	private final Context context;
	
	/**
	 * Instantiates a new award points runnable.
	 *
	 * @param broadcastReceiver the broadcast receiver
	 * @param results the results
	 * @param context the context
	 * @param summary the summary
	 */
	AwardPointsRunnable(final AdActivity.AdwoBroadcastReceiver broadcastReceiver, final List results, final Context context, final String summary) {
		this.results = results;
		this.context = context;
		this.summary = summary;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		int returnCode = NetworkFileUtil.requestFlag(AdInfo.normalizePath((String)results.get(0))+"&eventid=4");
		// 返回1时提示获得积分,否则提示积分已送过
		if (returnCode == 1)
		{
			Toast.makeText(context, "成功获得"+(String)results.get(1)+"积分", Toast.LENGTH_SHORT).show();
			PointStore pointsStore = PointStore.getInstance(context);
			pointsStore.addPointsFromString((String)results.get(1));
			NetworkFileUtil.appendLine("validlog",summary+"|"+(String)results.get(2), true, false);
			PointStore.getInstance(context).removeKey(summary);
		}
		else
		{
			Toast.makeText(context, "曾经赠送过此应用的积分", Toast.LENGTH_SHORT).show();
		}
	}

}
