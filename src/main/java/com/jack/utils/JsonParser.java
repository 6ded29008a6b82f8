package com.jack.utils;

import com.google.gson.Gson;

/**
 * Maps a JSON text onto a class, JSON keys = field names.
 */
public class JsonParser {

	public static <T> T deserializeByJson(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
