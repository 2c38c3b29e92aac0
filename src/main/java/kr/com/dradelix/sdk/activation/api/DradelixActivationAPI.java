package kr.com.dradelix.sdk.activation.api;

import com.prinoMex.sdk.cache.CacheManager;

/**
 * SDK 진입점
 */
public final class DradelixActivationAPI {

	/** 설치 팝업의 동작을 전달받는 콜백 */
	public interface DradelixInstallPopupInterface {
		void onShow(String packageName);

		void onExecuteButtonClick();

		void onCloseButtonClick();
	}

	/** Prepares the image folder on external storage before a request. */
	public static void initialize() {
		CacheManager.getPublicDir();
	}
}
