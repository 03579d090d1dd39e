/*
 * Background task that confirms a package and awards its points. It requests the URL in fields[0]
 * with event 5 appended. Only when the returned flag is 1 does it add the points parsed from
 * fields[1], append "packageName|fields[2]" to "validlog" (the list DownloadManager.installWithLog
 * reads), and remove the package's key from PointStore.
 */
package com.calvidor.appoffer;

import android.content.Context;

import java.util.List;

final class PackageRegisterTask
  implements Runnable
{
  private final List fields;
  private final Context context;
  private final String packageName;

  PackageRegisterTask(AdwoBroadcastReceiver receiver, List fields, Context context, String packageName)
  {
    this.fields = fields;
    this.context = context;
    this.packageName = packageName;
  }

  public final void run()
  {
    String str = AdInfo.normalizePath((String)this.fields.get(0)) + "&eventid=5";
    if (NetworkFileUtil.requestFlag(str) == 1)
    {
      PointStore.getInstance(this.context);
      PointStore.addPointsFromString((String)this.fields.get(1));
      NetworkFileUtil.appendLine("validlog", this.packageName + "|" + (String)this.fields.get(2), true, false);
      PointStore.getInstance(this.context);
      PointStore.removeKey(this.packageName);
    }
  }
}
