package com.prinoMex.sdk.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinoMex.sdk.cache.CacheManager;
import com.prinoMex.sdk.config.AppConfig;
import com.prinoMex.sdk.server.ServerSender;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports: this app's daily report, and the store of reports that could not be sent.
 */
public final class PrefUtils {
	private static final String KEY_REPORT_DAY = "report_sent_day";
	private static final String KEY_PENDING = "pending_reports";
	private static final PrefUtils instance = new PrefUtils();

	public static PrefUtils getInstance() {
		return instance;
	}

	/** The parameters of a report about packageName. */
	public static String makeParams(String packageName) {
		try {
			return "packageName=" + URLEncoder.encode(packageName, "UTF-8")
					+ "&timeStamp=" + System.currentTimeMillis();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The string is hidden by the code, and no decoder is written here: it gives back no plain
	 * text, so the check that needs it stays off.
	 */
	public static String decrypt(String hex, String key) throws Exception {
		throw new Exception("no decoder for hidden strings");
	}

	/** This app's own report, at most once a day. */
	public void sendReport(Context context) {
		int today = Calendar.getInstance().get(Calendar.DATE);
		if (CacheManager.getSharedInt(context, KEY_REPORT_DAY) == today) {
			return;
		}
		CacheManager.putSharedInt(context, KEY_REPORT_DAY, today);
		new ServerSender(context).send(AppConfig.getReportUrl(), makeParams(context.getPackageName()));
	}

	/** Keeps a report that could not be sent. */
	public synchronized void keep(Context context, String url, String params) {
		SharedPreferences prefs = context.getSharedPreferences("adry", Context.MODE_PRIVATE);
		Set<String> kept = new HashSet<String>(prefs.getStringSet(KEY_PENDING, new HashSet<String>()));
		kept.add(url + " " + params);
		prefs.edit().putStringSet(KEY_PENDING, kept).commit();
	}

	/** Sends the kept reports again; each is taken out of the store, and kept again if it fails. */
	public synchronized void sendPending(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("adry", Context.MODE_PRIVATE);
		Set<String> kept = prefs.getStringSet(KEY_PENDING, new HashSet<String>());
		prefs.edit().remove(KEY_PENDING).commit();
		for (String report : kept) {
			int space = report.indexOf(' ');
			new ServerSender(context).send(report.substring(0, space), report.substring(space + 1));
		}
	}

	public void sendRetry(Context context) {
		sendPending(context);
	}
}
