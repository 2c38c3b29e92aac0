package kr.com.dradelix.sdk.activation.util;

import android.content.Context;
import android.os.Environment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.prinoMex.sdk.cache.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.com.dradelix.sdk.activation.common.ActivationConfig;
import kr.com.dradelix.sdk.activation.net.ImageLoader;

public final class Utils {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 오늘 첫 요청이면 true: the day counter that RequestTask sets and rolls back. */
	public static boolean isRequestRequired(Context context) {
		return CacheManager.isDayChanged(context);
	}

	/** The stored launch time, or 1970 when none is stored. */
	public static Date getLastRequestDate(Context context) {
		long time = CacheManager.getLongItem(context, ActivationConfig.KEY_LAUNCH_TIME);
		return new Date(Math.max(time, 0));
	}

	/** Lets the next sync request again, as RequestTask's rollback does. */
	public static void handleError(Context context) {
		CacheManager.updateDayCounter(context, 1);
	}

	/** Whether the image is in the folder where ImageLoader stores it. */
	public static boolean fileExists(String fileName) {
		return new File(ImageLoader.getCacheDir(), fileName).exists();
	}

	public static boolean verifyChecksum(String path, String checksum) {
		return checksum != null && checksum.equalsIgnoreCase(CacheManager.md5OfFile(path));
	}

	public static boolean existApplication(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Date and time to the second
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	// The day alone
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** The advertising id, or Play services' error message, which RequestTask filters out. */
	public static String getAdvertisingId(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	// The screen's density in dpi
	public static String getDensity(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

	// "1" when the ad list is already cached on this device, else "0"
	public static String getExistKc(Context context) {
		return CacheManager.cacheFileExists("dradelix_item_hold.xml") ? "1" : "0";
	}

	// Copies src to the path dest; a bare name has no folder, so nothing is written
	public static boolean copyFile(String src, String dest) {
		File out = new File(dest);
		if (out.getParentFile() == null) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(src);
			OutputStream os = new FileOutputStream(out);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			in.close();
			os.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
