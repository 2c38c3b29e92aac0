package kr.com.dradelix.sdk.activation.util;

import android.graphics.Bitmap;

import kr.com.dradelix.sdk.activation.net.ImageLoader;

/**
 * Loads an ad image that ImageLoader cached for its URL.
 */
public final class BitmapLoader {
	public static Bitmap loadImage(String url) {
		return ImageLoader.loadCachedBitmap(ImageLoader.getFileName(url));
	}
}
