/*
 * Follows one gesture at a time. A down records the start point and the current offset. A move
 * that passes the touch slop and is more sideways than vertical starts a slide, and later moves
 * shift the content left, clamped between closed and the holder width. On up or cancel the row
 * snaps open if more than half the holder shows and closes otherwise, and the listener hears
 * START_SCROLL at the start and ON or OFF at the end.
 */
package com.welvivel.bangmamatao.specialsell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvivel.bangmamatao.R;

/**
 * List row that slides its content to the left to show the button holder (R.id.holder with
 * slide_share and slide_fav) behind it. The list forwards its touches through
 * onRequireTouchEvent.
 */
public class SlideView extends FrameLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/**
	 * These are the values passed to onSlide; mStatus holds the latest one.
	 */
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private final ViewGroup mContent;
	private final View mHolder;
	private final int mTouchSlop;
	private OnSlideListener mOnSlideListener;
	private int mStatus = SLIDE_STATUS_OFF;
	private boolean mSliding;
	private float mDownX;
	private float mDownY;
	/**
	 * The open width at the down, as a positive number, so a row that starts open is dragged from
	 * where it is.
	 */
	private float mStartOffset;

	public SlideView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widgets_slide_view, this);
		mContent = (ViewGroup) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		// Stays hidden until a slide starts, and shrink hides it again.
		mHolder.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** Closes the holder at once. */
	public void shrink() {
		mSliding = false;
		mStatus = SLIDE_STATUS_OFF;
		mContent.setTranslationX(0);
		mHolder.setVisibility(View.INVISIBLE);
	}

	boolean isSliding() {
		return mSliding;
	}

	/**
	 * Takes one touch event of the gesture the list received on this row. Returns true while a
	 * sideways slide owns the gesture.
	 */
	public boolean onRequireTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// The translation is negative when open, so negating it gives the width shown.
				mStartOffset = -mContent.getTranslationX();
				mSliding = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				if (!mSliding) {
					// Example with an 8 px slop: dx 20 and dy 5 starts a slide, but dx 20 and dy
					// 30 does not, which leaves the vertical scroll to the list.
					if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
						mSliding = true;
						mHolder.setVisibility(View.VISIBLE);
						mStatus = SLIDE_STATUS_START_SCROLL;
						notifySlide();
					}
					else {
						return false;
					}
				}
				// Example with a 200 px holder on a closed row: dx -150 gives offset 150, dx -260
				// clamps to 200, and any rightward dx clamps to 0.
				float offset = Math.max(0, Math.min(mHolder.getWidth(), mStartOffset - dx));
				mContent.setTranslationX(-offset);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mSliding) {
					return false;
				}
				mSliding = false;
				// Example with a 200 px holder: content moved 120 px is past the 100 px midpoint,
				// so it snaps to -200 and reads ON; at 90 px shrink closes it.
				if (-mContent.getTranslationX() > mHolder.getWidth() / 2f) {
					mContent.setTranslationX(-mHolder.getWidth());
					mStatus = SLIDE_STATUS_ON;
				}
				else {
					shrink();
				}
				notifySlide();
				return true;
			default:
				// Other actions, such as a second pointer, stay with the slide while one is
				// running.
				return mSliding;
		}
	}

	private void notifySlide() {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, mStatus);
		}
	}
}
