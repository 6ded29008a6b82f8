package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the personal tests: screens, texts, toasts, the confirm dialog, the printed SMS codes. */
final class Ui {
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	static {
		final PrintStream original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				original.write(b);
				synchronized (OUT) {
					OUT.write(b);
				}
			}
		}, true));
	}

	private Ui() {
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Logged out as the app leaves it: no user, no session cookie, no toast yet. */
	static void logout() {
		BangMaMaTaoApplication.setUserInfo(null);
		BangMaMaTaoApplication.removeAllCookie();
		ShadowToast.reset();
	}

	/** The home, resumed once, so that screens can call its doPushJump. */
	static BangMaMaTaoHomeActivity home() {
		return open(BangMaMaTaoHomeActivity.class);
	}

	/** The intent the activity started last; it must open cls. */
	static Intent started(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen the activity started last, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(cls, started(from, cls));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** A whole exchange address on DuiHuanAddressActivity. */
	static void fillAddress(Activity address) {
		type(address, R.id.address_et, "北京市朝阳区幸福路1号");
		type(address, R.id.name_et, "王芳");
		type(address, R.id.phone_et, "13800000001");
		type(address, R.id.qq_et, "123456");
		type(address, R.id.youbian_et, "100020");
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void waitText(final View root, final int id, final String value) {
		TestSupport.waitUntil(() -> value.equals(text(root, id)));
	}

	static void waitText(Activity activity, int id, String value) {
		waitText(activity.getWindow().getDecorView(), id, value);
	}

	/** Presses the confirm button of the CustomDialog that shows last. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		dialog.findViewById(R.id.custom_dialog_confirm).performClick();
	}

	/** The last SMS code the stand-in server printed for the phone. */
	static String smsCode(final String phone) {
		final Pattern pattern = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)");
		final String[] code = new String[1];
		TestSupport.waitUntil(() -> {
			String out;
			synchronized (OUT) {
				out = OUT.toString("UTF-8");
			}
			Matcher m = pattern.matcher(out);
			while (m.find()) {
				code[0] = m.group(1);
			}
			return code[0] != null;
		});
		return code[0];
	}
}
