package com.prinoMex.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.prinoMex.sdk.cache.CacheManager;

/**
 * Sends this app's daily report and the kept reports in the background.
 */
public class PackageReportTask extends AsyncTask<Void, Void, Void> {
	private final Context context;

	public PackageReportTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CacheManager.reportIfNeeded(context);
		CacheManager.reportPending(context);
		return null;
	}
}
