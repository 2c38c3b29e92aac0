// Stand-in for the Cauly ad SDK (an ad service, not rebuilt here): the banner's callbacks.
package com.fsn.cauly;

public interface CaulyAdViewListener {
	void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

	void onShowLandingScreen(CaulyAdView adView);

	void onCloseLandingScreen(CaulyAdView adView);

	void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);
}
