/* Stand-in for the Taobao TOP Android SDK (not served by any registry): the sign-in page is not rebuilt; the URL and token helpers do their small real work. */
package com.taobao.top.android.auth;

import java.util.Map;

public class AccessToken {
	private final String value;
	private final Map<String, Object> additionalInformation;

	public AccessToken(String value, Map<String, Object> additionalInformation) {
		this.value = value;
		this.additionalInformation = additionalInformation;
	}

	public String getValue() {
		return value;
	}

	public Map<String, Object> getAdditionalInformation() {
		return additionalInformation;
	}
}
