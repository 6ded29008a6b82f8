/*
 * Tests for the refresh rules of PullToRefreshViewWithDismiss. Each test shows a 40-row list in a
 * bare Activity, and its listener records every onRefresh mode in modes. The tests scroll, drag or
 * call the list, idle the main looper, and compare the recorded modes: 0 comes from initRefresh
 * and from pulling down, and 1 comes from reaching the end of the list.
 */
package com.welvivel.bangmamatao.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The refresh rules the list screens rest on: only initRefresh starts the first load, the end of
 * the list asks for the next page once, setRefreshAble(false) stops pull and load-more, and the
 * pull header is the only header row.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRulesTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<Integer> modes = new ArrayList<Integer>();

	/**
	 * The listener is set before the adapter and the layout, so any load started by the first
	 * layout would be recorded.
	 */
	private PullToRefreshViewWithDismiss list(int rows) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshViewWithDismiss list = new PullToRefreshViewWithDismiss(activity);
		list.setOnRefreshListener(new PullToRefreshViewWithDismiss.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				modes.add(mode);
			}
		});
		String[] data = new String[rows];
		for (int i = 0; i < rows; i++) {
			data[i] = "row" + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, data));
		activity.setContentView(list);
		idle();
		return list;
	}

	/**
	 * Runs the tasks queued on the main looper, such as layout passes, so each assertion sees what
	 * the list did.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void scrollTo(PullToRefreshView list, int position) {
		list.setSelection(position);
		idle();
	}

	/** shows the last data row, with the footer below it */
	private static void scrollToEnd(PullToRefreshView list) {
		// getCount includes the header and footer rows: 40 rows plus 1 header plus 1 footer give
		// 42, and 42 − 1 − 1 = 40 is the last data row.
		scrollTo(list, list.getCount() - list.getFooterViewsCount() - 1);
	}

	private static void dragDown(PullToRefreshView list) {
		long t = SystemClock.uptimeMillis();
		// Presses at y 40, moves from 80 to 400 in steps of 40, and releases at 400, which pulls
		// down by 360 pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 40, 0));
		for (int y = 80; y <= 400; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		idle();
	}

	@Test
	public void onlyInitRefreshStartsTheFirstLoadAndThePullHeaderIsTheOnlyHeaderRow() {
		PullToRefreshViewWithDismiss list = list(40);
		assertEquals(Arrays.<Integer>asList(), modes);
		assertEquals(1, list.getHeaderViewsCount());
		// The pull header takes position 0, so the data starts at position 1.
		assertEquals("row0", list.getItemAtPosition(1));

		list.initRefresh(0);
		// initRefresh reports its mode at once, with no idling needed.
		assertEquals(Arrays.asList(0), modes);
	}

	@Test
	public void theEndOfTheListAsksForTheNextPageOnceUntilTheFooterIsShownAgain() {
		PullToRefreshViewWithDismiss list = list(40);
		scrollToEnd(list);
		// A further layout pass is run after the scroll before the load-more request is expected.
		list.requestLayout();
		idle();
		assertEquals(Arrays.asList(1), modes);

		// no more pages: the footer hides and the end asks for nothing
		list.onRefreshComplete(1, true, false);
		scrollTo(list, 0);
		scrollToEnd(list);
		assertEquals(Arrays.asList(1), modes);

		// Once the footer is shown again, reaching the end asks for the next page one more time.
		list.onRefreshComplete(0, true, true);
		scrollTo(list, 0);
		scrollToEnd(list);
		assertEquals(Arrays.asList(1, 1), modes);
	}

	@Test
	public void pullDownReloadsUnlessRefreshIsOffWhichAlsoStopsLoadMore() {
		PullToRefreshViewWithDismiss list = list(40);
		// Neither the drag nor the scroll to the end records a mode while refresh is off.
		list.setRefreshAble(false);
		dragDown(list);
		scrollToEnd(list);
		assertEquals(Arrays.<Integer>asList(), modes);

		list.setRefreshAble(true);
		// The drag starts back at the top of the list.
		scrollTo(list, 0);
		dragDown(list);
		assertEquals(Arrays.asList(0), modes);
	}
}
