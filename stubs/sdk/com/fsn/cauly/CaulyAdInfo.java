// Stand-in for the Cauly ad SDK (an ad service, not rebuilt here): a banner's settings.
package com.fsn.cauly;

public class CaulyAdInfo {
	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}
}
