package com.syrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import adserver.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import kr.com.dradelix.sdk.activation.common.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, with Robolectric in Android's place: starts the ad server stand-in, launches the
 * LAUNCHER activity, lets the intro's 3 s pass, starts each activity the app asks for, and saves
 * a PNG of each screen under target/screens/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer(new File("stubs/server/adserver"), 0);
		C.baseUrl = server.getUrl();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("target/screens").mkdirs();
		Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		while (activity != null) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			String name = activity.getClass().getSimpleName();
			System.out.println(name);
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		for (int i = 0; i < 30; i++) { // the SDK's answers arrive on the main looper, as on a device
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}
}
