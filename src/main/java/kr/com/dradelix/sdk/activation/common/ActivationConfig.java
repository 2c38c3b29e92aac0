package kr.com.dradelix.sdk.activation.common;

/**
 * 저장 항목의 키와 외부 저장소 폴더 이름
 */
public final class ActivationConfig {
	public static final String KEY_CLICK_TIME = "click_time";
	public static final String KEY_LAUNCH_TIME = "launch_time";
	public static final String KEY_LAUNCH_DATE = "launch_date";
	public static final String KEY_REPORT_DAY = "report_day";
	public static final String KEY_LOAD_DAY = "load_day";

	/** The ad list and other private files. */
	public static final String CACHE_DIR = "dradelix_cache";
	/** The images, where ImageLoader stores them. */
	public static final String PUBLIC_DIR = C.IMAGE_CACHE_DIR;
}
