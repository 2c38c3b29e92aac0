package kr.com.dradelix.sdk.activation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads an image of the SDK's assets folder, which the class loader reads from the APK.
 */
public final class BitmapAssets {
	public static Bitmap loadAsset(String name) {
		try {
			InputStream in = BitmapAssets.class.getClassLoader().getResourceAsStream("assets/" + name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
