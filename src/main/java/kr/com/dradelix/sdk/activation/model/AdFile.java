/*
 * Wraps the attribute map of one parsed file element; every getter reads the map on demand, so an
 * absent attribute comes back as null for text and 0 for numbers.
 */
package kr.com.dradelix.sdk.activation.model;

import java.util.Properties;

/**
 * 광고 파일 하나: the attributes of a file element of the ad list.
 */
public final class AdFile {
	private final Properties attrs;

	public AdFile(Properties attrs) {
		this.attrs = attrs;
	}

	private int getInt(String key) {
		try {
			// A missing key gives null and trim then throws, so a missing value and a non-numeric
			// one such as 12a both return 0, while " 7 " parses to 7.
			return Integer.parseInt(attrs.getProperty(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getUrl() { return attrs.getProperty("url"); }
	public String getChecksum() { return attrs.getProperty("checksum"); }
	public String getLink() { return attrs.getProperty("link"); }
	public String getPackageName() { return attrs.getProperty("packageName"); }
	public String getName() { return attrs.getProperty("name"); }
	public String getBtnId() { return attrs.getProperty("btnId"); }
	public String getTargetPackageName() { return attrs.getProperty("targetPackageName"); }
	/**
	 * Only the exact lowercase text true counts; TRUE or a missing attribute gives false.
	 */
	public boolean isMultiLine() { return "true".equals(attrs.getProperty("multiLine")); }
	public int getId() { return getInt("id"); }
	public int getType() { return getInt("type"); }
	public int getAdType() { return getInt("adType"); }
	public int getItemId() { return getInt("itemId"); }
	public int getBtnType() { return getInt("btnType"); }
	public int getShowCount() { return getInt("showCount"); }
	public int getClickCount() { return getInt("clickCount"); }
	/**
	 * The setters write into the map passed to the constructor, so anyone holding that map sees
	 * the change.
	 */
	public void setShowTime(String time) { attrs.setProperty("showTime", time); }
	public void setClickTime(String time) { attrs.setProperty("clickTime", time); }
}
