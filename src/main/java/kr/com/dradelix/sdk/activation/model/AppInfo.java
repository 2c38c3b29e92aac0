/*
 * Pairs a campaign app's package name with the package names of its install child elements, both
 * set once by the constructor.
 */
package kr.com.dradelix.sdk.activation.model;

import java.util.ArrayList;

/**
 * 캠페인 앱과 설치 여부를 확인할 패키지 목록
 */
public final class AppInfo {
	private final String packageName;
	private final ArrayList<String> installList;

	public AppInfo(String packageName, ArrayList<String> installList) {
		this.packageName = packageName;
		this.installList = installList;
	}

	public String getPackageName() {
		return packageName;
	}

	public ArrayList<String> getInstallList() {
		return installList;
	}
}
