package com.welvivel.bangmamatao.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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

	/** The visible TextView under root whose text is exactly the given one, or null. */
	static TextView find(View root, String text) {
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

	static void waitShown(final View root, final String text) {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(root, text) != null;
			}
		});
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

	static void waitToast(final String text) {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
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
