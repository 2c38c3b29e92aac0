// Stand-in for the Daum ad SDK (net.daum.adam) (an ad service, not rebuilt here): an ad error.
package net.daum.adam.publisher.impl;

public enum AdError {
	AD_DOWNLOAD_ERROR_NOAD
}
