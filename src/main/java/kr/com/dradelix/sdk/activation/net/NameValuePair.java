/*
 * Holds one name and value that ActivationSender's tasks collect and encodeParams joins into a
 * form body.
 */
package kr.com.dradelix.sdk.activation.net;

public final class NameValuePair {
	private String name;
	private String value;
	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return this.name;
	}
	public final String getValue() {
		return this.value;
	}
}
