package kr.com.dradelix.sdk.activation.model;

import java.util.ArrayList;

/**
 * Holds the file entries of one group element, in document order, in the list it is given.
 */
public final class AdGroup {
	private final ArrayList<AdFile> adFiles;

	public AdGroup(ArrayList<AdFile> adFiles) {
		this.adFiles = adFiles;
	}

	public ArrayList<AdFile> getAdFiles() {
		return adFiles;
	}
}
