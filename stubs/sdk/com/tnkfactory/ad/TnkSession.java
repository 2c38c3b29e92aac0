// Stand-in for the Tnk ad SDK (an ad service, not rebuilt here): no ad network can be reached,
// so showing the prepared interstitial reports a failure to its listener.
package com.tnkfactory.ad;

import android.app.Activity;

public class TnkSession {
	private static TnkAdListener listener;

	public static void prepareInterstitialAd(Activity activity, String logicName, TnkAdListener adListener) {
		listener = adListener;
	}

	public static void showInterstitialAd(Activity activity) {
		TnkAdListener prepared = listener;
		listener = null;
		if (prepared != null) {
			prepared.onFailure(-1);
		}
	}
}
