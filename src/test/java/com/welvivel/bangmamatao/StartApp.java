/*
 * Drives the app from its launcher activity under Robolectric against the stub server and reports
 * what ends up on screen. The single test builds MainActivity, then builds each activity the
 * current one asks to start, until one starts no named activity. It pumps the main looper for four
 * seconds so pending replies and timers land. It then renders the last activity's window to a PNG
 * and walks its view tree, printing texts. Native graphics and the fixed 360x900 dp qualifiers
 * give the picture real pixels and a known size.
 */
package com.welvivel.bangmamatao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivel.bangmamatao.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start: launches the app from its launcher under Robolectric, against the stand-in server,
 * follows the activities it starts, saves a screenshot to target/start.png and prints the visible texts.
 * Not part of the normal test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		// setup() runs create, start and resume, so any activity MainActivity starts at once is
		// already queued on its shadow.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next;
		// getNextStartedActivity removes the Intent it returns. Only the newest activity's queue
		// is read, and an Intent with no component ends the walk.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		// waitUntil idles the main looper every 20 ms until the deadline passes, so this is a
		// fixed four-second pump, well inside its 15-second limit.
		final long end = System.currentTimeMillis() + 4000;
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
		View root = activity.getWindow().getDecorView();
		// The decor view has been laid out at the qualifier size, so its width and height are
		// non-zero here.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist, or the FileOutputStream constructor throws
		// FileNotFoundException. PNG is lossless, so the quality of 100 is ignored.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getName() + " (screenshot: target/start.png)");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// An invisible or zero-height view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their texts print as well, depth first in
		// child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
