/*
 * Passes a gesture that starts on a SlideView row to that row first. Once the row claims the
 * gesture, the list gets a single cancel and then no more events, so it neither scrolls nor
 * clicks. Gestures on other rows, or that the row declines, go to the refreshing list unchanged.
 */
package com.welvivel.bangmamatao.specialsell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;

/**
 * Refreshing list whose SlideView rows open their button holder with a sideways swipe.
 */
public class ListViewCompat extends PullToRefreshViewWithDismiss {

	private SlideView mSlideView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mSlideView = row instanceof SlideView ? (SlideView) row : null;
		}
		if (mSlideView != null) {
			// Read before forwarding, because the row sets its flag on the move that claims the
			// gesture; the cancel goes out only on that first claimed event.
			boolean wasSliding = mSlideView.isSliding();
			if (mSlideView.onRequireTouchEvent(ev)) {
				if (!wasSliding) {
					// the list ends its own gesture: no scroll, no click
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					// Cleared at the end of the gesture so the next down picks its row afresh.
					mSlideView = null;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
