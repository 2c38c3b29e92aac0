/*
 * Serializable record of one ad's show and click counts together with its ids, package names,
 * dates and button type. Only some fields have setters; nothing in this class assigns itemId,
 * targetPackageName, clickDate, showDate or btnType, so on a new object they read as 0 or null.
 */
package kr.com.dradelix.sdk.activation.model;

import java.io.Serializable;

/**
 * 광고 노출/클릭 기록 하나 (ObjectOutputStream으로 저장)
 */
public final class ClickInfo implements Serializable {
	/**
	 * A fixed version id keeps records written to disk readable after compatible changes to this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int adType;
	private String btnId;
	private String packageName;
	private int showCount;
	private int clickCount;
	private int itemId;
	private String targetPackageName;
	private String clickDate;
	private String showDate;
	private int btnType;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getAdType() { return adType; }
	public void setAdType(int adType) { this.adType = adType; }
	public String getBtnId() { return btnId; }
	public void setBtnId(String btnId) { this.btnId = btnId; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public int getShowCount() { return showCount; }
	public void setShowCount(int showCount) { this.showCount = showCount; }
	public int getClickCount() { return clickCount; }
	public void setClickCount(int clickCount) { this.clickCount = clickCount; }
	public int getItemId() { return itemId; }
	public String getTargetPackageName() { return targetPackageName; }
	public String getClickDate() { return clickDate; }
	public String getShowDate() { return showDate; }
	public int getBtnType() { return btnType; }
}
