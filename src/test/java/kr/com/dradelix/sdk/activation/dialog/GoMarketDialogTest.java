/*
 * Shows a GoMarketDialog for one ad built from Properties, against a local AdServer. Tests check
 * what showing, tapping the banner and tapping close each do: the history entry, the reports the
 * server receives, the started intent and the listener calls. Each listener call appends a word to
 * calls, so a test can compare the whole call sequence as one string.
 */
package kr.com.dradelix.sdk.activation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import adserver.AdServer;

import com.prinoMex.sdk.cache.CacheManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import kr.com.dradelix.sdk.activation.api.DradelixActivationAPI;
import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.net.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoMarketDialogTest {
	/**
	 * JUnit makes a new instance for each test, so calls starts empty every time but collects the
	 * calls of every dialog shown within one test.
	 */
	private final StringBuilder calls = new StringBuilder();
	private Activity activity;
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(new File("stubs/server/adserver"), 0);
		C.baseUrl = server.getUrl();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private GoMarketDialog show(String link, boolean cached) throws Exception {
		Properties attrs = new Properties();
		attrs.setProperty("id", "7");
		attrs.setProperty("type", "1");
		attrs.setProperty("packageName", "com.example.game");
		attrs.setProperty("link", link);
		attrs.setProperty("url", server.getUrl() + "/images/banner1.png");
		// Only when cached is true is the stub banner copied into the image cache, replacing any
		// earlier copy.
		if (cached) {
			Files.copy(new File("stubs/server/adserver/images/banner1.png").toPath(),
					new File(ImageLoader.getCacheDir(), "banner1.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		GoMarketDialog dialog = new GoMarketDialog(activity, new AdFile(attrs), 1);
		dialog.setPopupListener(new DradelixActivationAPI.DradelixInstallPopupInterface() {
			public void onShow(String packageName) { calls.append("show:").append(packageName).append(' '); }
			public void onExecuteButtonClick() { calls.append("execute "); }
			public void onCloseButtonClick() { calls.append("close "); }
		});
		dialog.show();
		// Runs what showing the dialog posted to the main looper before the test inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** The banner's frame: the banner at 0, the close button at 1. */
	private static ViewGroup frame(GoMarketDialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void showRecordsReportsAndCallsBack() throws Exception {
		GoMarketDialog dialog = show("", true);
		// The id 7 set in the properties becomes the first history entry once the dialog shows.
		assertEquals(7, CacheManager.loadHistory(activity).get(0).getId());
		assertNotNull(server.await("/dialogShow"));
		assertEquals("show:com.example.game ", calls.toString());
		assertEquals(true, dialog.isShowing());
	}

	@Test
	public void bannerTapOpensTheLinkOrTheMarket() throws Exception {
		GoMarketDialog dialog = show("", true);
		// With an empty link, tapping the banner opens the market page for the ad's package name.
		frame(dialog).getChildAt(0).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.game", market.getDataString());
		assertFalse(dialog.isShowing());
		assertEquals("show:com.example.game execute ", calls.toString());
		assertNotNull(server.await("/dialogClick"));

		frame(show("http://example.com/app", true)).getChildAt(0).performClick();
		assertEquals("http://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no known activity handles, so the market cannot open; the dialog must still dismiss.
		shadowOf(activity.getApplication()).checkActivities(true); // no app can open the market
		GoMarketDialog noMarket = show("", true);
		frame(noMarket).getChildAt(0).performClick();
		assertFalse(noMarket.isShowing());
	}

	@Test
	public void closeButtonDismissesAndCallsBack() throws Exception {
		GoMarketDialog dialog = show("", true);
		frame(dialog).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("show:com.example.game close ", calls.toString());
	}

	@Test
	public void bannerThatIsNotCachedDismisses() throws Exception {
		// When the image is not cached, the dialog is not showing after show, no callback ran and
		// no history was recorded.
		assertFalse(show("", false).isShowing());
		assertEquals("", calls.toString());
		assertTrue(CacheManager.loadHistory(activity).isEmpty());
	}
}
