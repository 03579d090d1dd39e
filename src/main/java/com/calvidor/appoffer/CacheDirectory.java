/*
 * Picks a cache directory when constructed: AppConfig.tmpDir if external storage is mounted,
 * otherwise the context's internal cache directory. The directory is created if it is missing.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CacheDirectory
{
  public File cacheDir;

  public CacheDirectory(Context paramContext)
  {
    if (Environment.getExternalStorageState().equals("mounted"))
      this.cacheDir = new File(AppConfig.tmpDir);
    else
      this.cacheDir = paramContext.getCacheDir();
    if (!this.cacheDir.exists())
      this.cacheDir.mkdirs();
  }
}
