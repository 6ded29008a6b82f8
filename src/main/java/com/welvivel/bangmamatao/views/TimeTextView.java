/*
 * Shows a countdown as hours, minutes and seconds with Chinese unit labels, or an end message once
 * fewer than two seconds remain. setTime stores the starting milliseconds. Posting the view as a
 * Runnable makes run call onTick with the stored value and then repost itself every second. Each
 * onTick call lowers the stored value by 1000, so the next tick shows one second less.
 */
package com.welvivel.bangmamatao.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;

public class TimeTextView extends TextView implements Runnable{
	/**
	 * 每分钟的秒数
	 */
	private static final int SECONDS_PER_MINUTE = 60;
	/**
	 * 每小时的秒数
	 */
	private static final int SECONDS_PER_HOUR = 60*60;
	
	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TimeTextView);
		a.recycle();
	}
	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TimeTextView);
		a.recycle();
	}
	public TimeTextView(Context context) {
		super(context);
	}
	
	/**
	 * Set to true by run; otherwise read and written only through isRun and setRun.
	 */
	private boolean run = false;
	public boolean isRun() {
		return run;
	}
	public void setRun(boolean run) {
		this.run = run;
	}
	

	private long first = 0;
	private long twice = 0;
	private long third = 0;
	private long mtmp = 0;
	private long mtmp2 = 0;

	
	/**
	 * Splits the milliseconds into whole seconds and pads each part below 10 with a leading zero;
	 * hours of 100 or more print unpadded. Example: 3725000 gives 3725 seconds, which is 1 hour
	 * with 125 seconds left, or 2 minutes and 5 seconds, so the text is "01小时:02分:05秒".
	 */
	public void onTick(long millisUntilFinished) {
		first = millisUntilFinished / 1000;
		// Stores the value for the next run call. Because the check below tests this lowered
		// value, any input under 2000 ms already shows the end text.
		millis_time_last = millisUntilFinished-1000;


		if (millis_time_last < 1000 ) {
			settext("秒杀结束!");
		} else if (first < SECONDS_PER_MINUTE) {
			settext("00小时:00分:" + (first < 10 ? "0" + first : first) + "秒");
		} else if (first < SECONDS_PER_HOUR) {
			twice = first % SECONDS_PER_MINUTE;
			mtmp = first / SECONDS_PER_MINUTE;
			if (twice == 0) {
				settext("00小时:" + (mtmp < 10 ? "0" + mtmp : mtmp) + "分"
						+ ":00秒");
			} else {
				settext("00小时:" + (mtmp < 10 ? "0" + mtmp : mtmp) + "分" + ":"
						+ (twice < 10 ? "0" + twice : twice) + "秒");
			}
		} else {
			twice = first % SECONDS_PER_HOUR;
			mtmp = first / SECONDS_PER_HOUR;
			if (twice == 0) {
				settext((mtmp < 10 ? "0" + mtmp : mtmp) + "小时:00分:00秒");
			} else if (twice < SECONDS_PER_MINUTE) {
				settext((mtmp < 10 ? "0" + mtmp : mtmp) + "小时" + ":00分:"
						+ (twice < 10 ? "0" + twice : twice) + "秒");
			} else {
				third = twice % SECONDS_PER_MINUTE;
				mtmp2 = twice / SECONDS_PER_MINUTE;
				if (third == 0) {
					settext((mtmp < 10 ? "0" + mtmp : mtmp) + "小时" + ":"
							+ (mtmp2 < 10 ? "0" + mtmp2 : mtmp2) + "分"
							+ ":00秒");
				} else {
					settext((mtmp < 10 ? "0" + mtmp : mtmp) + "小时" + ":"
							+ (mtmp2 < 10 ? "0" + mtmp2 : mtmp2) + "分" + ":"
							+ (third < 10 ? "0" + third : third) + "秒");
				}
			}

		}
	}

	@Override
	public void run() {
		run = true;
		onTick(millis_time_last);
		// Reschedules this same Runnable one second later, which keeps the countdown going.
		postDelayed(this, 1000);
	}

	public void settext(String string){
		this.setText(""+string);
	}
	
	private long millis_time_last = 0;

	public void setTime(long millis_time_last) {
		this.millis_time_last = millis_time_last;
		
	}
}
