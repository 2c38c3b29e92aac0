// Stand-in for the Tnk ad SDK (an ad service, not rebuilt here): the interstitial's callbacks.
package com.tnkfactory.ad;

public interface TnkAdListener {
	void onClose(int type);

	void onFailure(int code);

	void onLoad();

	void onShow();
}
