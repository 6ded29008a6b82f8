/*
 * Tests RequestInformation and its callbacks against an HttpServer on a free local port. The
 * server's address goes into the system property named by SERVER_PROPERTY, so requests reach it
 * whatever host their url gives. The server records each request as one line in seen and answers
 * by path: a fixed JSON user reply, a delay, a non-JSON body, an empty 500, or a login cookie.
 * Each test sends a request and polls while idling the main looper so that posted callbacks can
 * run. It then checks the result, the thread the callback ran on, and what the server saw.
 */
package com.welvivel.bangmamatao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.lib.net.callback.StringCallback;
import com.jack.utils.SharedPreferenceTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.entity.UserInfo;

/**
 * The net layer against a tiny in-test server: mapping, null/failure split, threading, the server
 * setting, encoding and the cookie store.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreNetTest {

	/**
	 * A new server is created in setUp for each test and stopped in tearDown.
	 */
	private HttpServer server;
	/** What the server saw: "METHOD path?rawquery|cookie|body" per request. */
	private final List<String> seen = new ArrayList<String>();

	/**
	 * A one-slot array lets the anonymous callbacks store a result, which may be an entity, a
	 * String or an AppException; called and onMain are the flags that the waits and asserts read.
	 */
	private final Object[] result = new Object[1];
	private boolean called;
	private boolean onMain;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back when the property is
		// set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The whole request body is read before replying, so the recorded line holds the
				// complete body.
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				String path = ex.getRequestURI().getRawPath();
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				// Handler threads from the cached pool can add to the list at the same time, so
				// access goes through the list's own lock, which lastSeen also uses.
				synchronized (seen) {
					// Builds lines such as "GET /profile/info|sid=user7|". A request with no
					// cookie and no body ends in "||".
					seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
							+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery())
							+ "|" + (cookie == null ? "" : cookie) + "|" + body.toString("UTF-8"));
				}
				int code = 200;
				String reply = "{\"stat\":200,\"msg\":\"好\",\"userinfo\":{\"uid\":\"7\",\"nickname\":\"小宝\",\"sex\":2}}";
				// The /slow path sleeps 300 ms before answering, so it is answered after a request
				// sent later; the interrupt flag is restored if the sleep is cut short.
				if (path.equals("/slow")) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				if (path.equals("/bad")) {
					reply = "<html>not json</html>";
				} else if (path.equals("/error")) {
					code = 500;
					reply = "";
				} else if (path.equals("/index/login")) {
					// Only the login path sets a cookie, which later requests are expected to
					// carry back.
					ex.getResponseHeaders().add("Set-Cookie", "sid=user7; Path=/");
				}
				byte[] bytes = reply.getBytes("UTF-8");
				// For HttpServer, a length of -1 means no response body, which is what the empty
				// 500 reply uses.
				ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// The property is set after start, so the port it names is the one the server is actually
		// bound to.
		System.setProperty(RequestInformation.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		// Clearing the property keeps later tests from sending requests to the stopped server.
		System.clearProperty(RequestInformation.SERVER_PROPERTY);
		server.stop(0);
	}

	/**
	 * Polls for up to 10 seconds. Each pass idles the main looper so that callbacks posted there
	 * run, and the method fails with "timed out" past the deadline.
	 */
	private void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private void waitCalled() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return called;
			}
		});
	}

	/**
	 * params come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException when the
	 * loop reads params[i + 1].
	 */
	private <T extends BaseEntity> void get(String url, String method, Class<T> type, String... params)
			throws Exception {
		// called and result are reset so that a value left by the previous request cannot satisfy
		// the wait.
		called = false;
		result[0] = null;
		RequestInformation request = new RequestInformation(url, method);
		for (int i = 0; i < params.length; i += 2) {
			request.addPostParams(params[i], params[i + 1]);
		}
		request.setCallback(new JsonCallback<T>() {
			@Override
			public void onCallback(T callback) {
				// Records whether the callback ran on the main looper; this is checked after the
				// wait.
				onMain = Looper.myLooper() == Looper.getMainLooper();
				result[0] = callback;
				called = true;
			}

			@Override
			public void onFailure(AppException exception) {
				onMain = Looper.myLooper() == Looper.getMainLooper();
				result[0] = exception;
				called = true;
			}
		}.setReturnType(type));
		request.execute();
		// The reply never arrives inside execute().
		assertTrue(!called);
		waitCalled();
		// Whether it succeeds or fails, the callback must be delivered on the main thread.
		assertTrue(onMain);
	}

	private String lastSeen() {
		synchronized (seen) {
			return seen.get(seen.size() - 1);
		}
	}

	@Test
	public void replyIsMappedByFieldName_unparsableGivesNull_noReplyGivesFailure() throws Exception {
		get("http://api.shop.example/index/info?id=1", "GET", UserInfo.class);
		// Each JSON key fills the entity field with the same name, including the nested userinfo
		// object and the numeric sex.
		UserInfo info = (UserInfo) result[0];
		assertEquals(200, info.getStat());
		assertEquals("好", info.getMsg());
		assertEquals("7", info.getUserinfo().getUid());
		assertEquals("小宝", info.getUserinfo().getNickname());
		assertEquals(2, info.getUserinfo().getSex());

		get("http://api.shop.example/bad", "GET", BaseEntity.class);
		// A body that is not JSON still reaches onCallback, but with null, not onFailure.
		assertNull(result[0]);

		get("http://api.shop.example/error", "GET", BaseEntity.class);
		// An empty 500 reply goes to onFailure with an AppException.
		assertTrue(result[0] instanceof AppException);

		// Nobody listens: the transport fails.
		System.setProperty(RequestInformation.SERVER_PROPERTY, "http://127.0.0.1:1");
		get("http://api.shop.example/index/info", "GET", BaseEntity.class);
		assertTrue(result[0] instanceof AppException);
	}

	@Test
	public void stringCallbackGetsTheBody() throws Exception {
		called = false;
		// A StringCallback receives the raw reply body instead of a mapped entity.
		RequestInformation request = new RequestInformation("http://phone.shop.example/profile/pushid?user_id=1", "GET");
		request.setCallback(new StringCallback() {
			@Override
			public void onCallback(String callback) {
				result[0] = callback;
				called = true;
			}

			@Override
			public void onFailure(AppException exception) {
				called = true;
			}
		});
		request.execute();
		waitCalled();
		assertTrue(((String) result[0]).startsWith("{\"stat\":200"));
	}

	@Test
	public void callbacksRunInTheOrderTheRequestsWereSent() throws Exception {
		final List<String> answered = new ArrayList<String>();
		// The slow request is sent first and the fast one second. The server answers fast first,
		// but the callbacks must still come in send order; a failure is recorded with " failed" so
		// it would show in the compared list.
		for (final String path : new String[] { "slow", "fast" }) {
			RequestInformation request = new RequestInformation("http://api.shop.example/" + path, "GET");
			request.setCallback(new StringCallback() {
				@Override
				public void onCallback(String callback) {
					answered.add(path);
				}

				@Override
				public void onFailure(AppException exception) {
					answered.add(path + " failed");
				}
			});
			request.execute();
		}
		waitUntil(() -> answered.size() == 2);
		assertEquals("[slow, fast]", answered.toString());
	}

	@Test
	public void urlsGoToTheServerEncodedAndPostsAreFormEncoded() throws Exception {
		// No path: the query lands on "/"; raw Chinese is encoded, %xx is left alone.
		get("http://phone.shop.example?menu=特惠&q=a b&k=%E5%85%A8", "GET", BaseEntity.class);
		// The raw characters are percent-encoded as UTF-8, the space becomes %20, the existing %xx
		// sequence is kept, and the trailing "||" shows no cookie and no body.
		assertEquals("GET /?menu=%E7%89%B9%E6%83%A0&q=a%20b&k=%E5%85%A8||", lastSeen());

		get("http://api.mall.example/index/reg", "POST", BaseEntity.class, "nickname", "小宝 &=", "pre",
				"%E5%AE%9D");
		String line = lastSeen();
		assertTrue(line, line.startsWith("POST /index/reg||"));
		String body = line.substring(line.lastIndexOf('|') + 1);
		// In the form body, the space becomes "+", "&" and "=" are escaped, and the
		// already-encoded value has its "%" turned into "%25". Unlike the url query, post values
		// are always encoded once more.
		assertEquals("nickname=%E5%B0%8F%E5%AE%9D+%26%3D&pre=%25E5%25AE%259D", body);
		// Skipping the 9 characters of "nickname=" and decoding the rest gives back the original
		// value.
		assertEquals("小宝 &=", URLDecoder.decode(body.split("&")[0].substring(9), "UTF-8"));
	}

	@Test
	public void oneCookieStoreForAllHostsKeptInPrefsUntilRemoveAllCookie() throws Exception {
		get("http://api.shop.example/index/login", "POST", UserInfo.class, "account", "13800000000");
		get("http://phone.app.example/profile/info", "GET", BaseEntity.class);
		// The cookie set by the login reply is sent to a different host, so there is one store for
		// all hosts, and it is also written to the "request_cookies" preference.
		assertEquals("GET /profile/info|sid=user7|", lastSeen());
		assertTrue(SharedPreferenceTool.getInstance().getString("request_cookies", "").contains("sid=user7"));

		// A restart reads the kept cookie back.
		((BangMaMaTaoApplication) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
		get("http://api.example/profile/info", "GET", BaseEntity.class);
		assertEquals("GET /profile/info|sid=user7|", lastSeen());

		// After removeAllCookie, no cookie is sent, and calling onCreate again does not bring one
		// back, so the kept preference copy is gone as well.
		BangMaMaTaoApplication.removeAllCookie();
		get("http://api.example/profile/info", "GET", BaseEntity.class);
		assertEquals("GET /profile/info||", lastSeen());
		((BangMaMaTaoApplication) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
		get("http://api.example/profile/info", "GET", BaseEntity.class);
		assertEquals("GET /profile/info||", lastSeen());
		// onCreate also leaves the global image options set.
		assertNotNull(BangMaMaTaoApplication.getGlobalImgOptions());
	}
}
