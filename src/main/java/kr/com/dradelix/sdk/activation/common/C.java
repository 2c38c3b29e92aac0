/*
 * Builds every ad-server address from the mutable baseUrl: each getter joins baseUrl, the app's
 * package name and one fixed endpoint name with slashes. Because baseUrl is read at call time,
 * changing it redirects all later URLs, including those AppConfig derives from it.
 */
package kr.com.dradelix.sdk.activation.common;

/**
 * 광고 서버 주소와 이미지 캐시 폴더
 */
public final class C {

	/** The ad server every URL is built from; tests and the start point it at their own server. */
	public static String baseUrl = "http://localhost:8080";

	/**
	 * The same folder name that ActivationConfig.PUBLIC_DIR uses.
	 */
	public static final String IMAGE_CACHE_DIR = "dradelix_images";

	private static String url(String packageName, String name) {
		return baseUrl + "/" + packageName + "/" + name;
	}

	public static String getFirstActivationUrl(String packageName) {
		return url(packageName, "firstActivation");
	}

	public static String getReportUrl(String packageName) {
		return url(packageName, "report");
	}

	public static String getInstallInfoUrl(String packageName) {
		return url(packageName, "installInfo");
	}

	public static String getDialogShowUrl(String packageName) {
		return url(packageName, "dialogShow");
	}

	public static String getDialogClickUrl(String packageName) {
		return url(packageName, "dialogClick");
	}

	public static String getButtonClickUrl(String packageName) {
		return url(packageName, "buttonClick");
	}

	public static String getPackageNamesUrl(String packageName) {
		return url(packageName, "packageNames");
	}

	public static String getExecuteUrl(String packageName) {
		return url(packageName, "execute");
	}

	public static String getSimpleRequestUrl(String packageName) {
		return url(packageName, "simpleRequest");
	}

	public static String getTargetReportUrl(String packageName) {
		return url(packageName, "targetReport");
	}

	public static String getTargetCheckUrl(String packageName) {
		return url(packageName, "targetCheck");
	}

	public static String getStartAppUrl(String packageName) {
		return url(packageName, "startApp");
	}
}
