// Stand-in for the Cauly ad SDK (an ad service, not rebuilt here): builds a banner's settings.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	private final String appCode;

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyAdInfoBuilder effect(String effect) {
		return this;
	}

	public CaulyAdInfoBuilder enableDefaultBannerAd(boolean enable) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode);
	}
}
