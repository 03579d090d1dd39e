/*
 * Worker-thread half of an image load: it fetches the bitmap through the loader, records it in the
 * loader's shared memory cache, then hands it to an ImageDisplayTask posted to the UI thread.
 * Cancellation is tested before the fetch, after caching and again when displaying, so work for a
 * view that has been rebound to another URL stops at the next check.
 */
package com.calvidor.appoffer;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.Map;

public final class ImageLoadTask implements Runnable
{

    public ImageLoadTask(ImageLoader loader, ImageRequest request)
    {
        super();
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run()
    {
        // Skips the disk or network fetch entirely if the view already wants another URL.
        if(loader.isCancelled(request))
            return;
        Bitmap bitmap = loader.loadBitmap(request.url);
        // Store in the memory cache, evicting the oldest entries when over the limit.
        LruBitmapCache cache = loader.memoryCache;
        // The loader's threads share the map and its size: one at a time
        synchronized(cache.cache)
        {
            try
            {
                // When an existing entry is replaced, its bytes are subtracted first so size
                // counts each key once; a null bitmap counts as 0 bytes.
                if(cache.cache.containsKey(request.url))
                    cache.size -= LruBitmapCache.sizeOf((Bitmap)cache.cache.get(request.url));
                cache.cache.put(request.url, bitmap);
                cache.size += LruBitmapCache.sizeOf(bitmap);
                if(cache.size > cache.maxSize)
                {
                    // The map is access-ordered, so iteration starts at the least recently used
                    // entry; eviction stops once size <= maxSize, and if the new bitmap alone
                    // exceeds the limit it is reached and removed too.
                    Iterator iterator = cache.cache.entrySet().iterator();
                    while(iterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        cache.size -= LruBitmapCache.sizeOf((Bitmap)entry.getValue());
                        iterator.remove();
                        if(cache.size <= cache.maxSize)
                            break;
                    }
                }
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        // Rechecked after the possibly long fetch; the bitmap stays in the cache either way.
        if(loader.isCancelled(request))
            return;
        ImageDisplayTask task = new ImageDisplayTask(loader, bitmap, request);
        // Requires the view's context to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity a = (Activity)request.imageView.getContext();
        a.runOnUiThread(task);
    }

  
	private ImageLoader loader;
    private ImageRequest request;
}
