package com.welvivel.bangmamatao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jack.lib.net.RequestInformation;
import com.welvivel.bangmamatao.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test support: the stand-in server, bounded waits on the main looper, a login through the app, and
 * the shown texts and toasts.
 */
public final class TestSupport {
	private static StubServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server once per JVM, reseeds its state and points the net layer at it. */
	public static synchronized StubServer startServer() {
		if (server == null) {
			server = StubServer.start();
		}
		server.reset();
		online();
		return server;
	}

	/** Points the net layer at a closed loopback port: every request fails as on a lost network. */
	public static void offline() {
		System.setProperty(RequestInformation.SERVER_PROPERTY, "http://127.0.0.1:9");
	}

	/** Every reply is one of the server's placeholder pictures, which no JSON callback can read: it gets null. */
	public static void unreadable() {
		System.setProperty(RequestInformation.SERVER_PROPERTY, server.url() + "/img");
	}

	/** Points the net layer at the stand-in server again. */
	public static void online() {
		System.setProperty(RequestInformation.SERVER_PROPERTY, server.url());
	}

	/** Idles the main looper until the condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in through LoginActivity (index/login), which keeps the user as the app does. */
	public static void login(String phone, String pwd) {
		BangMaMaTaoApplication.setUserInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editAccount)).setText(phone);
		((EditText) login.findViewById(R.id.passwordAccount)).setText(pwd);
		login.findViewById(R.id.post_button).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BangMaMaTaoApplication.getUserInfo() != null;
			}
		});
	}

	/** The visible TextView under root whose text is exactly the given one, or null. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void waitShown(final View root, final String text) {
		waitUntil(() -> find(root, text) != null);
	}

	public static void waitToast(final String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
