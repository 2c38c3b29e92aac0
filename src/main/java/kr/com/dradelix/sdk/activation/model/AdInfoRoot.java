/*
 * The parsed ad list: the files of each group element, the files directly under the root, and the
 * campaign apps. Its lists start empty and are filled by AdInfoParser through the references the
 * getters return.
 */
package kr.com.dradelix.sdk.activation.model;

import java.util.ArrayList;

/**
 * 광고 리스트: groups of files, top-level files and campaign apps.
 */
public final class AdInfoRoot {
	private final ArrayList<AdGroup> adGroups = new ArrayList<AdGroup>();
	private final ArrayList<AdFile> adFiles = new ArrayList<AdFile>();
	private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

	public ArrayList<AdGroup> getAdGroups() {
		return adGroups;
	}

	public ArrayList<AdFile> getAdFiles() {
		return adFiles;
	}

	public ArrayList<AppInfo> getApps() {
		return apps;
	}
}
