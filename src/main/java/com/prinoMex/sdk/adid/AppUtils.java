/*
 * Reads two facts from the device: whether the audio mode shows a call in progress, and which
 * package installed a given app.
 */
package com.prinoMex.sdk.adid;

import android.content.Context;
import android.media.AudioManager;

public final class AppUtils {

	/** 통화 중이면 true */
	public static boolean isInCall(Context context) {
		int mode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getMode();
		// MODE_IN_COMMUNICATION covers VoIP calls, which MODE_IN_CALL alone would miss.
		return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
	}

	/** The package that installed packageName, or null when unknown. */
	public static String getInstallerPackage(Context context, String packageName) {
		try {
			return context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {
			return null;
		}
	}
}
