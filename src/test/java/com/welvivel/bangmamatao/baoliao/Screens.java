package com.welvivel.bangmamatao.baoliao;

import static com.welvivel.bangmamatao.TestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers of the bao-liao tests: find shown texts, wait, rows, taps, the picker's answer. */
final class Screens {
	private Screens() {
	}

	/** The list row that shows the text, scrolled into view; null when no row shows it. */
	static View rowOrNull(ListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int i = 0; i < list.getChildCount(); i++) {
				if (find(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** Waits until a row of the list (scrolled through) shows the text. */
	static void waitRow(final ListView list, final String text) {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowOrNull(list, text) != null;
			}
		});
	}

	static View row(ListView list, String text) {
		View row = rowOrNull(list, text);
		if (row == null) {
			throw new AssertionError("no row shows " + text);
		}
		return row;
	}

	/** Taps the row that shows the text, as the list would. */
	static void tapRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Confirms the CustomDialog last shown. */
	static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
	}

	/** A finger put down and lifted at (x, y) of the view. */
	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Answers the picture chooser the activity last started with one picture. */
	static void pickPicture(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		if (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
			throw new AssertionError("not a picture chooser: " + chooser);
		}
		Uri picture = Uri.parse("content://pictures/" + System.nanoTime());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 }));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
	}
}
