/*
 * Robolectric tests of CacheManager's storage and reporting. They check that show/click records
 * and activation flags are merged rather than duplicated, that typed getters fall back to -1, and
 * that clearCache(false) keeps the properties file. They also check that only a fresh install of
 * an app in the click history is reported, and that the daily report waits out a call, is kept
 * while the server is down and is sent once afterwards.
 */
package com.prinoMex.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;

import adserver.AdServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Properties;

import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.model.ActivationFlag;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.model.ClickInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	private static final File DIR = new File("stubs/server/adserver");
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Each test starts with external storage reported as mounted, the state
		// Utils.isSdCardAvailable checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static AdFile ad(int id, String packageName, int clicks) {
		Properties attrs = new Properties();
		attrs.setProperty("id", "" + id);
		attrs.setProperty("packageName", packageName);
		attrs.setProperty("clickCount", "" + clicks);
		return new AdFile(attrs);
	}

	private static ActivationFlag flag(String btnId, String target) {
		ActivationFlag flag = new ActivationFlag();
		flag.setBtnId(btnId);
		flag.setWriterPackageName("com.syrivik");
		flag.setTargetPackageName(target);
		return flag;
	}

	private static long count(AdServer server, String pathEnd) throws InterruptedException {
		// Sends run on their own threads, so the count waits 300 ms before reading the requests
		// the server has logged.
		Thread.sleep(300);
		return server.requests.stream().filter(r -> r.startsWith(pathEnd + "?")).count();
	}

	@Test
	public void keepsAdRecords() {
		CacheManager.recordShowAndClick(context, ad(1, "com.example.game", 0), 1);
		// The same id twice updates one record instead of adding a second, and the later click
		// count of 1 wins.
		CacheManager.recordShowAndClick(context, ad(1, "com.example.game", 1), 2);
		ArrayList<ClickInfo> history = CacheManager.loadHistory(context);
		assertEquals(1, history.size());
		assertEquals(1, history.get(0).getClickCount());

		CacheManager.saveActivationFlag(context, flag("b1", "com.a"));
		CacheManager.saveActivationFlag(context, flag("b1", "com.b"));
		ArrayList<ActivationFlag> flags = CacheManager.loadActivationFlags(context, "dradelix_item_hold_flag_list.properties");
		assertEquals(1, flags.size());
		assertEquals("com.b", flags.get(0).getTargetPackageName());

		CacheManager.saveStringItem(context, "k", "v");
		assertEquals("v", CacheManager.loadStringItem(context, "k"));
		// The value v is not a number, so the int getter falls back to -1, the same value a
		// missing key gives the long getter.
		assertEquals(-1, CacheManager.getIntItem(context, "k"));
		assertEquals(-1L, CacheManager.getLongItem(context, "missing"));

		CacheManager.writeFileCache("main", "dradelix_item_hold.properties");
		CacheManager.writeFileCache("<adinfo/>", "dradelix_item_hold.xml");
		// With false, the properties file survives while the XML ad list is deleted.
		CacheManager.clearCache(false);
		assertTrue(CacheManager.cacheFileExists("dradelix_item_hold.properties"));
		assertFalse(CacheManager.cacheFileExists("dradelix_item_hold.xml"));
	}

	@Test
	public void installOfAnAdInTheHistoryIsReported() throws Exception {
		AdServer server = new AdServer(DIR, 0);
		// Port 0 lets the server take a free port, and baseUrl is pointed at it so the install URL
		// reaches it.
		C.baseUrl = server.getUrl();
		CacheManager.recordShowAndClick(context, ad(3, "com.example.game", 0), 1);
		Intent update = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		// An update (EXTRA_REPLACING true) of an app in the history must not be reported, nor the
		// install of com.other below, which has no record.
		CacheManager.onPackageAdded(context, update.putExtra(Intent.EXTRA_REPLACING, true));
		Intent unknown = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other"));
		CacheManager.onPackageAdded(context, unknown.putExtra(Intent.EXTRA_REPLACING, false));
		Intent install = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		CacheManager.onPackageAdded(context, install.putExtra(Intent.EXTRA_REPLACING, false));
		String report = server.await("/install");
		assertTrue(report, report.contains("packageName=com.example.game") && report.contains("fromPlay=0"));
		// Exactly one install report arrives: the fresh install, not the update or the unknown
		// package.
		assertEquals(1, count(server, "/install"));
		server.stop();
	}

	@Test
	public void dailyReportIsSentOnceOutsideCallsAndResentWhenItFailed() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			// Takes a free port and closes the socket at once, so nothing listens there until
			// AdServer opens it below.
			port = free.getLocalPort();
		}
		C.baseUrl = "http://localhost:" + port;
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setMode(AudioManager.MODE_IN_CALL);
		// During a call reportIfNeeded sends nothing and leaves the day unmarked, so the next call
		// still reports.
		CacheManager.reportIfNeeded(context);
		audio.setMode(AudioManager.MODE_NORMAL);
		CacheManager.reportIfNeeded(context); // no server yet: the report is kept
		// Waits up to 5 seconds (100 × 50 ms) for the failed send's thread to store the report as
		// pending.
		for (int i = 0; i < 100 && !context.getSharedPreferences("adry", 0).contains("pending_reports"); i++) {
			Thread.sleep(50);
		}
		AdServer server = new AdServer(DIR, port);
		CacheManager.reportIfNeeded(context); // the same day: nothing
		CacheManager.reportPending(context);
		assertTrue(server.await("/report").contains("packageName=com.syrivik"));
		// A count of 1 shows that neither the call-time attempt nor the same-day repeat sent a
		// report of its own.
		assertEquals(1, count(server, "/report"));
		server.stop();
	}
}
