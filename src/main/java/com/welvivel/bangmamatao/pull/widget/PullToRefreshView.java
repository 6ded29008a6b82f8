package com.welvivel.bangmamatao.pull.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;

/**
 * ListView with one pull header (the first header row) and a load-more footer.
 * Mode 0 asks the listener to reload from the first page; any other mode asks for the next page
 * (the list itself asks with mode 1 when its end comes into view).
 */
public class PullToRefreshView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh(int mode);
	}

	/** mode for a pull-down: reload from the first page */
	public static final int MODE_RELOAD = 0;
	/** mode the list passes when its end comes into view: the next page */
	public static final int MODE_NEXT_PAGE = 1;

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener mListener;
	private View mHeaderContent;
	private TextView mHeaderText;
	private View mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterText;
	private View mFooterProgress;
	private int mHeaderHeight;

	private boolean mRefreshAble = true;
	private boolean mFooterEnabled = true;
	private boolean mLoading;
	private boolean mLoadingMore;
	private boolean mFooterSeen;
	private int mState = STATE_DONE;
	private boolean mTracking;
	private float mStartY;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.widgets_pull_header, this, false);
		mHeaderContent = header.findViewById(R.id.pull_header_content);
		mHeaderText = (TextView) header.findViewById(R.id.pull_header_text);
		mHeaderProgress = header.findViewById(R.id.pull_header_progress);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.widgets_pull_header_height);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.widgets_pull_footer, this, false);
		mFooterContent = footer.findViewById(R.id.pull_footer_content);
		mFooterText = (TextView) footer.findViewById(R.id.pull_footer_text);
		mFooterProgress = footer.findViewById(R.id.pull_footer_progress);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore()) {
					loadMore();
				}
			}
		});
		addFooterView(footer, null, false);

		setHeaderHeight(0);
		updateFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Starts a load in the given mode: calls the listener's onRefresh(mode). Mode 0 shows the
	 * header's loading row until onRefreshComplete.
	 */
	public void initRefresh(int mode) {
		if (mode == MODE_RELOAD && mRefreshAble) {
			setState(STATE_REFRESHING);
		}
		mLoading = true;
		mLoadingMore = mode != MODE_RELOAD;
		updateFooter();
		if (mListener != null) {
			mListener.onRefresh(mode);
		}
	}

	/** Ends the loading state; more pages may follow. */
	public void onRefreshComplete(int mode) {
		onRefreshComplete(mode, true);
	}

	/** Ends the loading state; {@code more} false hides the load-more footer. */
	public void onRefreshComplete(int mode, boolean more) {
		mLoading = false;
		mLoadingMore = false;
		if (mode == MODE_RELOAD) {
			mFooterSeen = false;
		}
		if (mState == STATE_REFRESHING) {
			setState(STATE_DONE);
		}
		enableFooter(more);
	}

	/** Shows or hides the load-more footer; hidden, the end of the list asks for nothing. */
	public void enableFooter(boolean enable) {
		mFooterEnabled = enable;
		updateFooter();
	}

	/** false stops both the pull-down and the load-more. */
	public void setRefreshAble(boolean refreshAble) {
		mRefreshAble = refreshAble;
		if (!refreshAble && mState != STATE_DONE) {
			setState(STATE_DONE);
		}
		updateFooter();
	}

	private boolean canLoadMore() {
		return mRefreshAble && mFooterEnabled && !mLoading && mListener != null;
	}

	private void loadMore() {
		mLoading = true;
		mLoadingMore = true;
		updateFooter();
		mListener.onRefresh(MODE_NEXT_PAGE);
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mRefreshAble && mFooterEnabled ? View.VISIBLE : View.GONE);
		mFooterText.setText(mLoadingMore ? R.string.widgets_loading_more : R.string.widgets_load_more);
		mFooterProgress.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
			case STATE_PULL:
				mHeaderText.setText(R.string.widgets_pull_to_refresh);
				mHeaderProgress.setVisibility(View.GONE);
				break;
			case STATE_RELEASE:
				mHeaderText.setText(R.string.widgets_release_to_refresh);
				mHeaderProgress.setVisibility(View.GONE);
				break;
			case STATE_REFRESHING:
				mHeaderText.setText(R.string.widgets_refreshing);
				mHeaderProgress.setVisibility(View.VISIBLE);
				setHeaderHeight(mHeaderHeight);
				break;
			default:
				mHeaderProgress.setVisibility(View.GONE);
				setHeaderHeight(0);
				break;
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshAble || mListener == null || mState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTracking = isAtTop();
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mTracking && isAtTop()) {
					mTracking = true;
					mStartY = ev.getY();
				}
				if (mTracking) {
					int pull = (int) ((ev.getY() - mStartY) / 2);
					if (pull > 0) {
						setState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
						setHeaderHeight(Math.min(pull, mHeaderHeight * 3));
						return true;
					}
					if (mState != STATE_DONE) {
						setState(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				if (mState == STATE_PULL || mState == STATE_RELEASE) {
					if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						initRefresh(MODE_RELOAD);
					}
					else {
						setState(STATE_DONE);
					}
					// the list ends its own gesture without a click
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Asks for the next page once each time the load-more footer comes into view on a list
	 * scrolled away from its first row (a list that fits on the screen asks only when the footer
	 * is tapped).
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int footerPosition = totalItemCount - getFooterViewsCount();
		boolean footerVisible = firstVisibleItem > 0 && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount - 1 >= footerPosition;
		if (!footerVisible) {
			mFooterSeen = false;
		}
		else if (!mFooterSeen && canLoadMore()) {
			mFooterSeen = true;
			loadMore();
		}
	}
}
