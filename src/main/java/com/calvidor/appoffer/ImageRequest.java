/*
 * Pairs an image URL with the ImageView it is shown in; both fields are read by the loader and its
 * tasks.
 */
package com.calvidor.appoffer;

import android.widget.ImageView;

public final class ImageRequest {

	public ImageRequest(ImageLoader imageloader, String url, ImageView imageView) {

		this.url = url;
		this.imageView = imageView;
	}

	public String url;
	public ImageView imageView;
}
