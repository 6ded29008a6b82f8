/*
 * Logs in straight against the server named by the RequestInformation.SERVER_PROPERTY system
 * property with a hand-built form body and returns the userinfo object from the JSON reply, so
 * tests see what the server holds rather than what the app has cached.
 */
package com.welvivel.bangmamatao.guide;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jack.lib.net.RequestInformation;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A seed user as the stand-in server now holds it, read with a fresh index/login (password 123456). */
public final class ServerUser {
	private ServerUser() {
	}

	/**
	 * The pwd value is the hash CoreRulesTest expects Utils.encryption to give for 123456, so only
	 * users with that password can be read; any network or parse failure is rethrown unchecked.
	 */
	public static JsonObject of(String phone) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					System.getProperty(RequestInformation.SERVER_PROPERTY) + "/index/login").openConnection();
			// Allowing output makes HttpURLConnection send a request body, which turns the request
			// into a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("account=" + phone + "&pwd=e10adc3949ba59abbe56e057f20f883e").getBytes(StandardCharsets.UTF_8));
			}
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
				return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("userinfo");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
