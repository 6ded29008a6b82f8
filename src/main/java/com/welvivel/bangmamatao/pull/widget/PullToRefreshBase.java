package com.welvivel.bangmamatao.pull.widget;

/**
 * Holds the refresh callback of PullToRefreshGridView.
 */
public interface PullToRefreshBase {

	interface OnRefreshListener {
		void onRefresh(int mode);
	}
}
