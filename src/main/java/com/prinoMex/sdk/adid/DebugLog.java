/*
 * Writes verbose messages to the Android log under one fixed tag.
 */
package com.prinoMex.sdk.adid;

import android.util.Log;

public final class DebugLog {
	public static void logVerbose(String msg) {
		Log.v("PRINOMEX", msg);
	}
}
