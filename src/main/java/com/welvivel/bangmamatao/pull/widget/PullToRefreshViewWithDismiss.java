package com.welvivel.bangmamatao.pull.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * PullToRefreshView whose floating button bar (setScrollButton) is dismissed while the list
 * scrolls and shown again when it stops.
 */
public class PullToRefreshViewWithDismiss extends PullToRefreshView {

	public interface OnRefreshListener {
		void onRefresh(int mode);
	}

	private View mScrollButton;

	public PullToRefreshViewWithDismiss(Context context) {
		super(context);
	}

	public PullToRefreshViewWithDismiss(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshViewWithDismiss(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(listener == null ? null : new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				listener.onRefresh(mode);
			}
		});
	}

	/** Ends the loading state; {@code more} false hides the load-more footer. */
	public void onRefreshComplete(int mode, boolean ok, boolean more) {
		onRefreshComplete(mode, more);
	}

	public void setScrollButton(View scrollButton) {
		mScrollButton = scrollButton;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (mScrollButton != null) {
			mScrollButton.setVisibility(scrollState == SCROLL_STATE_IDLE ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
