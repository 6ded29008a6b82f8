/* Stand-in for the Taobao TOP Android SDK (not served by any registry): the sign-in page is not rebuilt; the URL and token helpers do their small real work. */
package com.taobao.top.android;

import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {
	private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<String, TopAndroidClient>();
	private final Map<String, String> protocolParams = new HashMap<String, String>();
	private final Map<Long, AccessToken> tokens = new HashMap<Long, AccessToken>();
	private final Env env = new Env();

	public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
		TopAndroidClient client = CLIENTS.get(appKey);
		if (client == null) {
			client = new TopAndroidClient();
			CLIENTS.put(appKey, client);
		}
		return client;
	}

	public Map<String, String> getProtocolParams() {
		return protocolParams;
	}

	public Env getEnv() {
		return env;
	}

	public void addAccessToken(AccessToken token) throws IOException {
		Object id = token.getAdditionalInformation().get("taobao_user_id");
		tokens.put(id == null ? 0L : Long.valueOf(id.toString()), token);
	}

	public static class Env {
		public String getAuthUrl() {
			return "http://oauth.taobao.example/authorize";
		}
	}
}
