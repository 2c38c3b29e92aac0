/*
 * Exercises the ad-list sync against a local AdServer. Each test starts the server, points
 * C.baseUrl at it and rebuilds the AdInfoManager singleton. It then drives syncAds or
 * ActivationManager.processXml and checks what reached the server, the cache files and the image
 * cache. The SDK posts its results to the main looper from AsyncTasks, so tests call settle before
 * asserting.
 */
package kr.com.dradelix.sdk.activation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;


import adserver.AdServer;

import com.prinoMex.sdk.cache.CacheManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kr.com.dradelix.sdk.activation.adinfo.AdInfoManager;
import kr.com.dradelix.sdk.activation.common.ActivationConfig;
import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.model.AdInfoRoot;
import kr.com.dradelix.sdk.activation.net.ImageLoader;
import kr.com.dradelix.sdk.activation.parser.AdInfoParser;
import kr.com.dradelix.sdk.activation.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest {
	static final File DIR = new File("stubs/server/adserver");
	private final Context context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so the URL is read back from the server instead
		// of being fixed.
		server = new AdServer(DIR, 0);
		C.baseUrl = server.getUrl();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the private static instance by reflection makes getInstance build a fresh
		// manager for this test's application, and reset is then called on that manager.
		Field instance = AdInfoManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AdInfoManager.getInstance(context);
		AdInfoManager.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits for the SDK's AsyncTasks, then runs what they hand to the main looper, three rounds deep. */
	static void settle() throws InterruptedException {
		// There are three rounds because work done in one round can queue further tasks or posts
		// for the next.
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// The serial executor runs tasks in order, so once this task counts down, every SDK
			// task queued before it has finished; if 10 s pass, the round carries on anyway.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String sampleXml() throws Exception {
		// This is the same substitution AdServer makes when answering the first-activation
		// request, so parsed URLs point at this server.
		return new String(Files.readAllBytes(new File(DIR, "ads.xml").toPath()), "UTF-8").replace("${server}", server.getUrl());
	}

	private File image(String name) {
		return new File(ImageLoader.getCacheDir(), name);
	}

	@Test
	public void syncRequestsOnceADayAndCachesTheList() throws Exception {
		AdInfoManager.syncAds();
		settle();
		assertTrue(server.await("/firstActivation").contains("topPackageName=REQUEST_TODAYS_FIRST_ACTIVATION"));
		assertTrue(Utils.verifyChecksum(image("banner1.png").getPath(), "55998a6c4c99fd0d92490a724933039c"));
		assertTrue(CacheManager.readFileCache("dradelix_item_hold.xml").contains("<adinfo>"));
		assertTrue(server.await("/report").contains("reportApp=com.syrivik"));
		// packages, installed flags and install times, joined with commas in one order
		String install = server.await("/installInfo");
		// %2C is an encoded comma, so this reads as two packages, installed flags 1 and 0, and a
		// first install date beginning with 1970.
		assertTrue(install, install.contains("packageNames=com.syrivik%2Ccom.example.game&exist=1%2C0&installDate=1970"));
		assertTrue(install, install.endsWith("%2C"));

		AdInfoManager.syncAds(); // the same day: the cached list is checked, and its top-level file fetched
		settle();
		// Exactly one first-activation request across both syncs shows that the second sync did
		// not ask the server again.
		assertEquals(1, server.requests.stream().filter(r -> r.contains("/firstActivation")).count());
		assertTrue(image("banner2.png").exists());
	}

	@Test
	public void failedRequestLetsTheNextSyncRequestAgain() throws Exception {
		// Binding a socket and then closing it gives a port that most likely has no listener, so
		// the sync's request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			C.baseUrl = "http://localhost:" + closed.getLocalPort();
		}
		AdInfoManager.syncAds();
		settle();
		// The day is still recorded as today after the failure, yet isRequestRequired stays true,
		// so a later sync asks again.
		assertEquals(Calendar.getInstance().get(Calendar.DATE), CacheManager.getIntItem(context, ActivationConfig.KEY_LOAD_DAY));
		assertTrue(Utils.isRequestRequired(context));
		assertFalse(CacheManager.cacheFileExists("dradelix_item_hold.xml"));
	}

	@Test
	public void parsesTheSampleAndRejectsGarbage() throws Exception {
		AdInfoRoot root = AdInfoParser.parse(sampleXml());
		assertEquals(1, root.getAdGroups().size());
		assertEquals("55998a6c4c99fd0d92490a724933039c", root.getAdGroups().get(0).getAdFiles().get(0).getChecksum());
		assertEquals(server.getUrl() + "/images/banner2.png", root.getAdFiles().get(0).getUrl());
		assertEquals("com.example.game", root.getApps().get(0).getInstallList().get(1));

		assertNull(AdInfoParser.parse("<html>not an ad list</html>"));
		// After updateDayCounter(context, 0), isRequestRequired reports false, so the next steps
		// can show that rejecting unparsable XML sets it back to true.
		CacheManager.updateDayCounter(context, 0);
		assertFalse(Utils.isRequestRequired(context));
		new ActivationManager(context).processXml("garbage");
		assertTrue(Utils.isRequestRequired(context));
		assertFalse(CacheManager.cacheFileExists("dradelix_item_hold.xml"));
	}

	@Test
	public void corruptCachedImageIsFetchedAgain() throws Exception {
		// Non-PNG bytes under the cached name fail the checksum, so processXml must download
		// banner1 again.
		try (FileOutputStream out = new FileOutputStream(image("banner1.png"))) {
			out.write("not a png".getBytes());
		}
		new ActivationManager(context).processXml(sampleXml());
		settle();
		assertTrue(Utils.verifyChecksum(image("banner1.png").getPath(), "55998a6c4c99fd0d92490a724933039c"));
	}

	@Test
	public void brokenDownloadLeavesNoPartialImage() {
		// The stream returns ten zero bytes, then throws on the eleventh read, the way a dropped
		// connection would.
		InputStream cut = new InputStream() {
			int left = 10;
			public int read() throws IOException {
				if (--left < 0) {
					throw new IOException("connection reset");
				}
				return 0;
			}
		};
		// The failed save must not leave a partial banner1.png in the cache.
		ImageLoader.saveStream(new BufferedInputStream(cut), "banner1.png");
		assertFalse(image("banner1.png").exists());
	}
}
