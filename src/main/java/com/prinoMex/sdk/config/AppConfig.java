package com.prinoMex.sdk.config;

import kr.com.dradelix.sdk.activation.common.C;

/** Report addresses, on the same ad server as C's. */
public final class AppConfig {
	public static String getReportUrl() {
		return C.baseUrl + "/report";
	}

	public static String getInstallUrl() {
		return C.baseUrl + "/install";
	}
}
