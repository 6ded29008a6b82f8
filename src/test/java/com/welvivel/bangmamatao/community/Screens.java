package com.welvivel.bangmamatao.community;

import static com.welvivel.bangmamatao.TestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvivel.bangmamatao.TestSupport;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Small helpers of the community tests: open a screen, find shown texts, wait, follow a start. */
final class Screens {
	private Screens() {
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the activity last started, with the intent it gave. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getName() + ", started " + next);
		}
		return open(cls, next);
	}

	/** Lets pending requests answer (the stand-in server is local and quick) when nothing shows it. */
	static void settle() {
		final long end = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Taps the shown text: the nearest view from it upwards that has a click listener. */
	static void tap(View root, String text) {
		View view = find(root, text);
		while (view != null && !view.hasOnClickListeners()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		if (view == null) {
			throw new AssertionError("nothing to tap at " + text);
		}
		view.performClick();
	}

	/** Whether any row of the list's adapter, drawn afresh, shows the text (rows off screen included). */
	static boolean listShows(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				return true;
			}
		}
		return false;
	}

	static void waitListShows(final AbsListView list, final String text) {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listShows(list, text);
			}
		});
	}

	/** The list row (a direct child of the list) that holds the text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the row that shows the text, as the list would (rows off screen included). */
	static void tapRow(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (find(view, text) != null) {
				list.performItemClick(view, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
