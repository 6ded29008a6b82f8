/*
 * Sends one HTTP request and hands its outcome to a callback. The constructor takes the URL and
 * method, addPostParams collects form fields, and setCallback picks a JSON or a string receiver.
 * execute() captures all of that on the calling thread and queues the work on the shared worker.
 * The worker opens the connection, writes the form body for POST, reads the reply or the error
 * stream, and posts the outcome to the main looper. There, Set-Cookie values are merged into the
 * shared store before the callback runs. The store has its own lock and is copied to the
 * preferences after each reply, so loadCookies must run before the first request for saved cookies
 * to be sent.
 */
package com.jack.lib.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jack.lib.AppException;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.lib.net.callback.StringCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;

/**
 * One HTTP request. execute() sends it on the one worker thread, in the order of the calls, so the
 * callbacks run on the main thread in that order too: a read sent before a change never answers
 * after a read sent once the change landed. All requests share one cookie store, whatever their
 * host, kept in the preferences.
 */
public class RequestInformation {

	/** System property: when set (e.g. http://127.0.0.1:34567), it replaces every URL's scheme://host[:port]. */
	public static final String SERVER_PROPERTY = "bangmamatao.server";

	/**
	 * Preference key for the store, saved as the same "a=1; b=2" text that getCookieHeader sends.
	 */
	private static final String COOKIE_PREF_KEY = "request_cookies";
	private static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds: 15 s to connect and 30 s for each read. A timeout surfaces as an IOException
	 * and so reaches onFailure.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * One thread runs tasks one at a time in submission order, which keeps replies in call order.
	 * Being a daemon, it does not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "RequestInformation");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** name → value of every cookie the servers set. */
	private static final Map<String, String> COOKIES = new LinkedHashMap<String, String>();

	private final String url;
	private final String method;
	/**
	 * Pairs are kept in insertion order, so a repeated key is sent as many times as it was added.
	 */
	private final List<String[]> postParams = new ArrayList<String[]>();
	/**
	 * At most one of the two callbacks is set, because each setCallback clears the other. With
	 * neither set, the request still runs and its cookies are still kept.
	 */
	private JsonCallback<?> jsonCallback;
	private StringCallback stringCallback;

	public RequestInformation(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public void addPostParams(String key, String value) {
		postParams.add(new String[] { key, value });
	}

	public void setCallback(JsonCallback<?> callback) {
		this.jsonCallback = callback;
		this.stringCallback = null;
	}

	public void setCallback(StringCallback callback) {
		this.stringCallback = callback;
		this.jsonCallback = null;
	}

	public void execute() {
		final String target = buildUrl(url);
		// A null method means GET; any other is upper-cased, so "post" also sends a body.
		final String requestMethod = method == null ? "GET" : method.toUpperCase();
		// Only POST gets a body; with any other method the collected params are not sent.
		final String body = "POST".equals(requestMethod) ? encodeParams(postParams) : null;
		// The header is built now, on the calling thread, so a cookie set by an earlier request
		// whose reply has not yet been handled is not sent with this one.
		final String cookieHeader = getCookieHeader();
		final JsonCallback<?> json = jsonCallback;
		final StringCallback string = stringCallback;
		// Bound to the main looper, so cookie updates and callbacks run on the main thread
		// whichever thread called execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				List<String> setCookies = null;
				AppException failure = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
					try {
						connection.setConnectTimeout(CONNECT_TIMEOUT);
						connection.setReadTimeout(READ_TIMEOUT);
						connection.setRequestMethod(requestMethod);
						connection.setUseCaches(false);
						// An empty store sends no Cookie header at all.
						if (cookieHeader.length() > 0) {
							connection.setRequestProperty("Cookie", cookieHeader);
						}
						if (body != null) {
							byte[] bytes = body.getBytes(CHARSET);
							connection.setDoOutput(true);
							connection.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded; charset=UTF-8");
							// Content-Length is the byte count of the encoded body, and the write
							// below must match it exactly.
							connection.setFixedLengthStreamingMode(bytes.length);
							OutputStream out = connection.getOutputStream();
							try {
								out.write(bytes);
							} finally {
								out.close();
							}
						}
						// Reading the status sends the request; the header fields are read only
						// after it.
						int code = connection.getResponseCode();
						// If the map holds the name in more than one letter case, the last entry
						// seen wins. Its list holds one value per Set-Cookie line.
						for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
							if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
								setCookies = header.getValue();
							}
						}
						// Only 2xx counts as success. For other codes the error stream is read
						// instead, and a non-empty error body is still delivered as a normal
						// reply.
						boolean ok = code >= 200 && code < 300;
						InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
						// A missing stream reads as an empty body.
						reply = in == null ? "" : readAll(in);
						// A 500 with body "oops" goes to onCallback; a 404 with no body becomes a
						// failure and goes to onFailure.
						if (!ok && reply.length() == 0) {
							failure = new AppException("HTTP " + code + " " + target);
						}
					} finally {
						// Runs whether or not reading threw, so the connection is released before
						// the result is posted.
						connection.disconnect();
					}
				} catch (IOException e) {
					// Covers connect errors, read errors and timeouts; a malformed URL is also an
					// IOException and lands here.
					failure = new AppException(e.toString() + " " + target, e);
				}
				Trace.d(requestMethod + " " + target + " -> " + (failure != null ? failure.getMessage() : reply));
				final String result = reply;
				final List<String> cookies = setCookies;
				final AppException error = failure;
				// Posted rather than run here, so the store is written and the callbacks are
				// called only on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cookies are stored before the callback, so a request that the callback
						// starts already carries them.
						if (cookies != null) {
							keepCookies(cookies);
						}
						if (json != null) {
							deliver(json, result, error);
						} else if (string != null) {
							if (error != null) {
								string.onFailure(error);
							} else {
								string.onCallback(result);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Binds the wildcard to T so the parsed value and the callback agree in type; on an error,
	 * parsing is skipped.
	 */
	private static <T> void deliver(JsonCallback<T> callback, String body, AppException error) {
		if (error != null) {
			callback.onFailure(error);
			return;
		}
		callback.onCallback(RequestInformation.<T> parse(body, callback.getReturnType()));
	}

	/**
	 * Any Gson runtime error is logged and yields null; an empty body also yields null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T parse(String body, Type type) {
		try {
			return (T) new Gson().fromJson(body, type);
		} catch (RuntimeException e) {
			Trace.d("unparsable reply: " + e);
			return null;
		}
	}

	/**
	 * All bytes are collected before decoding, so a UTF-8 character split across two 4096-byte
	 * reads is still decoded whole. The stream is closed even if reading throws.
	 */
	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * The URL to open: with the server property set, its scheme://host[:port] replaces the URL's;
	 * then characters a URL may not carry (non-ASCII, spaces ...) are percent-encoded as UTF-8.
	 */
	static String buildUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			int schemeEnd = url.indexOf("://");
			// Without a scheme, the text up to the first /, ? or # is taken as the host.
			int start = schemeEnd >= 0 ? schemeEnd + 3 : 0;
			int end = start;
			while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
				end++;
			}
			String rest = url.substring(end);
			if (!rest.startsWith("/")) {
				rest = "/" + rest;
			}
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			url = server + rest;
		}
		return encodeUrl(url);
	}

	/**
	 * Walks by code point, so a surrogate pair is encoded as one 4-byte UTF-8 sequence.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		int i = 0;
		while (i < url.length()) {
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			// An existing escape is kept, so encoding twice does not double it. A % not followed
			// by two hex digits falls through to the escape branch and becomes %25.
			if (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append('%');
			} else if (cp > 0x20 && cp < 0x7f && "\"<>\\^`{|}%".indexOf(cp) < 0) {
				sb.append((char) cp);
			} else {
				try {
					for (byte b : new String(Character.toChars(cp)).getBytes(CHARSET)) {
						// Each UTF-8 byte becomes %XY in upper-case hex, e.g. é gives %C3%A9. The
						// mask keeps negative bytes in range.
						sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
								.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
					}
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			i += len;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * A null key or value is sent as empty, spaces become + and pairs are joined by &. For
	 * example, (a, "x y") and (b, null) give a=x+y&b=.
	 */
	static String encodeParams(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0] == null ? "" : param[0], CHARSET)).append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : param[1], CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String getCookieHeader() {
		// This text is also what is saved to the preferences, and loadCookies splits it back on
		// ';'.
		synchronized (COOKIES) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> cookie : COOKIES.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(cookie.getKey()).append('=').append(cookie.getValue());
			}
			return sb.toString();
		}
	}

	/**
	 * Takes the Set-Cookie headers of a reply: a cookie with an empty value, Max-Age=0 or a past
	 * Expires is dropped, any other replaces the one of its name. The store is saved afterwards.
	 */
	private static void keepCookies(List<String> headers) {
		// The whole reply is applied under the lock, so getCookieHeader on another thread never
		// sees half of it.
		synchronized (COOKIES) {
			for (String header : headers) {
				if (header == null) {
					continue;
				}
				String[] parts = header.split(";");
				// parts[0] holds name=value; eq <= 0 skips a header with no '=' or with an empty
				// name.
				int eq = parts[0].indexOf('=');
				if (eq <= 0) {
					continue;
				}
				// Only the name keys the store; Domain and Path are ignored, so same-named cookies
				// from different hosts replace each other.
				String name = parts[0].substring(0, eq).trim();
				String value = parts[0].substring(eq + 1).trim();
				boolean expired = value.length() == 0;
				for (int i = 1; i < parts.length; i++) {
					String attribute = parts[i].trim();
					String lower = attribute.toLowerCase();
					if (lower.startsWith("max-age=")) {
						try {
							// substring(8) drops "max-age=", so Max-Age=0 or -1 marks the cookie
							// expired.
							expired |= Long.parseLong(attribute.substring(8).trim()) <= 0;
						} catch (NumberFormatException e) {
							// an unreadable Max-Age keeps the cookie
						}
					} else if (lower.startsWith("expires=")) {
						try {
							// The date is read with English day and month names, and an expiry
							// already past removes the cookie.
							SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
							expired |= format.parse(attribute.substring(8).trim()).getTime() < System
									.currentTimeMillis();
						} catch (ParseException e) {
							// an unreadable date keeps the cookie
						}
					}
				}
				if (expired) {
					COOKIES.remove(name);
				} else {
					COOKIES.put(name, value);
				}
			}
			// Saved once per reply, after all headers. getCookieHeader takes the same lock again,
			// which Java allows.
			SharedPreferenceTool.getInstance().saveString(COOKIE_PREF_KEY, getCookieHeader());
		}
	}

	/**
	 * Reads the saved cookies back into the store (BangMaMaTaoApplication.onCreate).
	 */
	public static void loadCookies() {
		synchronized (COOKIES) {
			// Cleared first, so a reload replaces the store rather than merging into it.
			COOKIES.clear();
			String saved = SharedPreferenceTool.getInstance().getString(COOKIE_PREF_KEY, "");
			for (String pair : saved.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					COOKIES.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
	}

	/**
	 * Empties the store, in memory and in the preferences.
	 */
	public static void clearCookies() {
		synchronized (COOKIES) {
			COOKIES.clear();
			SharedPreferenceTool.getInstance().saveString(COOKIE_PREF_KEY, "");
		}
	}
}
