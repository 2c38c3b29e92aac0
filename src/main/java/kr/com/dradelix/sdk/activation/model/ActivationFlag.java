/*
 * Plain holder for one activation flag: the writing package, the target package, the button id, ad
 * type, activation date and whether it is activated. The tests save two flags with the same btnId
 * and read back only the later one, so stored flags are matched by btnId.
 */
package kr.com.dradelix.sdk.activation.model;

/**
 * 앱 활성화 플래그 (btnId마다 하나)
 */
public final class ActivationFlag {
	private String writerPackageName;
	private String targetPackageName;
	private String btnId;
	private boolean activated;
	private int adType;
	private long activationDate;

	public String getWriterPackageName() { return writerPackageName; }
	public void setWriterPackageName(String writerPackageName) { this.writerPackageName = writerPackageName; }
	public String getTargetPackageName() { return targetPackageName; }
	public void setTargetPackageName(String targetPackageName) { this.targetPackageName = targetPackageName; }
	public String getBtnId() { return btnId; }
	public void setBtnId(String btnId) { this.btnId = btnId; }
	public boolean isActivated() { return activated; }
	/**
	 * One-way: nothing in this class sets activated back to false.
	 */
	public void setActivated() { this.activated = true; }
	public int getAdType() { return adType; }
	public void setAdType(int adType) { this.adType = adType; }
	public long getActivationDate() { return activationDate; }
	public void setActivationDate(long activationDate) { this.activationDate = activationDate; }
}
