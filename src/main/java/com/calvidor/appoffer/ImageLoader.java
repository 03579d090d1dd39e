/*
 * Loads remote images for ImageViews on a pool of five threads, backed by files in the disk cache
 * directory and a byte-limited memory cache. loadBitmap tries the cached file first and downloads
 * into it on a miss; every decode is downsampled by powers of two. The imageUrls map links each
 * view to the URL it currently wants, and isCancelled compares a request against it so tasks for
 * rebound views stop early.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    public LruBitmapCache memoryCache = new LruBitmapCache();
    public CacheDirectory diskCache;
    /**
     * Keys are ImageViews held weakly, so a view no longer referenced elsewhere drops out; access
     * goes through a synchronized wrapper because pool threads and the UI thread both read it.
     */
    public Map imageUrls = Collections.synchronizedMap(new WeakHashMap());
    public ExecutorService executor;

    public ImageLoader(Context context) {
        diskCache = new CacheDirectory(context);
        executor = Executors.newFixedThreadPool(5);
    }

    Bitmap loadBitmap(String url)
    {
    	// The file name is the decimal hash code of the URL, so the same URL always maps to the
    	// same cached file.
    	File imageFile = new File(diskCache.cacheDir, String.valueOf(url.hashCode()));
        // A missing or undecodable file yields null here, which falls through to the download.
        Bitmap bitmap = decodeSampledBitmap(imageFile);
        if (bitmap != null) return bitmap;
        
        try
        {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // 30-second limits for connecting and for each read; a timeout throws and lands in the
            // catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(imageFile);
            // Streams and connection are released even when the copy fails.
            try
            {
                IoUtils.copy(is, os);
            }
            finally
            {
                os.close();
                is.close();
                conn.disconnect();
            }
            // Decoding from the file just written means the next call for this URL is served from
            // disk.
            return decodeSampledBitmap(imageFile);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	// Deleting the file keeps a partial download from being treated as a cached image next
        	// time; the caller gets null.
        	imageFile.delete();
        }
        return null;
    }

	/** Decodes the file, halving the sample size while both sides stay at least 70 pixels. */
	private static Bitmap decodeSampledBitmap(File bitmapPathFile) {
		try {
			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小     
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(bitmapPathFile);
			// With inJustDecodeBounds no pixels are allocated; only outWidth and outHeight are
			// filled, and they are -1 when the data cannot be decoded.
			BitmapFactory.decodeStream(in,null, options);
			in.close();
			int bitmapWidth = options.outWidth;
			int bitmapHeight = options.outHeight;
			int rate = 1;
        	// Example: 1000x800 halves to 500x400, 250x200 and 125x100, giving rate 8; the next
        	// halving, 62x50, falls below 70. A -1 size leaves rate at 1, as does any image under
        	// 140 pixels on either side.
        	while((bitmapWidth/2)>=70 && (bitmapHeight/2)>= 70)
        	{
        		bitmapWidth /= 2;
                bitmapHeight /= 2;
                rate *= 2;
        	}
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// With rate 8 the decoder keeps every eighth pixel per axis, so a 1000x800 file
			// becomes about 125x100.
			options2.inSampleSize = rate;
			in = new FileInputStream(bitmapPathFile);
			Bitmap bitmap = BitmapFactory.decodeStream(in,null, options2);
			in.close();
			return bitmap;
		} catch (IOException e){ }
		// Reached on any IOException, including FileNotFoundException for a file that does not
		// exist yet.
		return null;
	}
    
    /**
     * True when the view has no recorded URL or a URL other than request.url, meaning the request
     * is out of date.
     */
    final boolean isCancelled(ImageRequest request) {
        String currentUrl = (String)imageUrls.get(request.imageView);
        if(currentUrl == null || !currentUrl.equals(request.url))
            return true;
        else
            return false;
    }

   
}
