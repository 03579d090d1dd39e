/*
 * Holds bitmaps by URL in an access-ordered map with a running byte total capped at a quarter of
 * the maximum heap; ImageLoadTask updates size and evicts while holding the map's lock.
 */
package com.calvidor.appoffer;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LruBitmapCache {

    public Map cache;
    long size;
    long maxSize;

    public LruBitmapCache() {
        // Capacity 10, load factor 1.5, access order on: each get moves an entry to the end, so
        // iteration runs least recently used first.
        cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
        size = 0L;
        maxSize = Runtime.getRuntime().maxMemory() / 4L;
    }

   
    static long sizeOf(Bitmap bitmap) {
        if(bitmap == null)  return 0L;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
