/*
 * Runs on the UI thread to show a loaded bitmap in the request's ImageView, or a stock error icon
 * when the bitmap is null.
 */
package com.calvidor.appoffer;

import android.graphics.Bitmap;

final class ImageDisplayTask implements Runnable
{

    public ImageDisplayTask(ImageLoader loader, Bitmap image, ImageRequest request)
    {
        super();
        this.loader = loader;
        this.bitmap =image;
        this.request = request;
    }

    @Override
    public final void run()
    {
        // Checked again here because the view may have been bound to another URL between posting
        // this task and running it.
        if(this.loader.isCancelled(request))
            return;
        if(bitmap != null)
        	this.request.imageView.setImageBitmap(bitmap);
        else
		this.request.imageView.setImageResource(android.R.drawable.ic_menu_report_image);
    }

    private ImageLoader loader;
    private Bitmap bitmap;
    private ImageRequest request;
}
