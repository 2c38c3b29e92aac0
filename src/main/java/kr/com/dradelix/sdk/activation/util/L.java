/*
 * Writes error messages to the Android log under one fixed tag.
 */
package kr.com.dradelix.sdk.activation.util;

import android.util.Log;

/**
 * SDK 로그
 */
public class L {
	public static void e(String msg) {
		Log.e("DRADELIX", msg);
	}
}
