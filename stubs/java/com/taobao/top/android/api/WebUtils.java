/* Stand-in for the Taobao TOP Android SDK (not served by any registry): the sign-in page is not rebuilt; the URL and token helpers do their small real work. */
package com.taobao.top.android.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtils {
	public static URL buildGetUrl(String base, Map<String, String> params, String charset) throws IOException {
		String enc = charset == null ? "UTF-8" : charset;
		StringBuilder url = new StringBuilder(base);
		char sep = base.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			url.append(sep).append(URLEncoder.encode(e.getKey(), enc)).append('=').append(URLEncoder.encode(e.getValue(), enc));
			sep = '&';
		}
		return new URL(url.toString());
	}
}
