/*
 * Builds the install report for one stored click record and hands it to ServerSender, which posts
 * it on its own thread and keeps it for a retry if the send fails.
 */
package com.prinoMex.sdk.server;

import android.content.Context;

import com.prinoMex.sdk.pref.PrefUtils;

import kr.com.dradelix.sdk.activation.model.ClickInfo;

/**
 * 광고 앱 설치 보고
 */
public final class ServerRequest {
	private final Context context;

	public ServerRequest(Context context) {
		this.context = context;
	}

	/** Reports that the ad of this history record was installed. */
	public void sendInstall(String url, ClickInfo item, boolean fromPlay, boolean targetFound) {
		// Booleans go out as 1 or 0, so fromPlay=true becomes fromPlay=1 and targetFound=false
		// becomes targetFound=0.
		String params = PrefUtils.makeParams(item.getPackageName())
				+ "&id=" + item.getId() + "&adType=" + item.getAdType()
				+ "&show=" + item.getShowCount() + "&click=" + item.getClickCount()
				+ "&fromPlay=" + (fromPlay ? 1 : 0) + "&targetFound=" + (targetFound ? 1 : 0);
		new ServerSender(context).send(url, params);
	}
}
