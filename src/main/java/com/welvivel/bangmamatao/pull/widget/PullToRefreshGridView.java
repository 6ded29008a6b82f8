/*
 * Wraps a two-column GridView that fills a FrameLayout and adds a one-at-a-time refresh guard:
 * setRefreshing calls the listener only when no refresh is open, and onRefreshComplete opens it
 * again.
 */
package com.welvivel.bangmamatao.pull.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * A two-column GridView in a frame; setRefreshing(mode) asks the listener for that mode.
 */
public class PullToRefreshGridView extends FrameLayout {

	private final GridView mGridView;
	private PullToRefreshBase.OnRefreshListener mListener;
	/**
	 * Set by setRefreshing and cleared only by onRefreshComplete; until that call, every later
	 * setRefreshing is ignored.
	 */
	private boolean mRefreshing;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGridView = new GridView(context);
		mGridView.setNumColumns(2);
		addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public GridView getRefreshableView() {
		return mGridView;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mGridView.setOnScrollListener(listener);
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(int mode) {
		if (mRefreshing) {
			return;
		}
		// Set even when no listener is attached, so onRefreshComplete is still needed before the
		// next call can reach a listener.
		mRefreshing = true;
		if (mListener != null) {
			mListener.onRefresh(mode);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}
}
