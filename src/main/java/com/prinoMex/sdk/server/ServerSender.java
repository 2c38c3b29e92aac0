/*
 * Sends one report per call as a POST on a fresh thread, so send returns at once. Any reply other
 * than 200, or any exception, falls through to PrefUtils.keep, which stores the report for
 * PrefUtils.sendPending to try again.
 */
package com.prinoMex.sdk.server;

import android.content.Context;

import com.prinoMex.sdk.pref.PrefUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import kr.com.dradelix.sdk.activation.net.ActivationSender;

/**
 * POSTs a report in the background; a report that can't be sent is kept for PrefUtils.sendPending.
 */
public final class ServerSender {
	private final Context context;

	public ServerSender(Context context) {
		this.context = context;
	}

	public void send(final String url, final String params) {
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = ActivationSender.openConnection(url);
					OutputStream os = conn.getOutputStream();
					os.write(params.getBytes("UTF-8"));
					os.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Only a 200 reply skips the keep step below; the finally block still
						// closes the connection on this path.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				PrefUtils.getInstance().keep(context, url, params);
			}
		}).start();
	}
}
