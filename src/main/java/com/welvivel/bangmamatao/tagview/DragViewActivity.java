/*
 * Shows an inflated tag view inside the tag_layout container and lets the user drag it around.
 * onCreate inflates and attaches the tag, reads the screen size and status bar height, then
 * attaches MyOnTouchListener. onResume sets the function area's height and layout_height to the
 * first value from DragViewUtils.getScreenSize, and puts the tag back at a fixed 200-pixel margin.
 * The listener moves the view by raw-coordinate deltas and keeps it 20 pixels inside bounds taken
 * from layout_height.
 */
package com.welvivel.bangmamatao.tagview;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jack.utils.Trace;
import com.welvivel.bangmamatao.R;

public class DragViewActivity extends Activity implements View.OnClickListener {

	private LinearLayout funView;
	private RelativeLayout dragView;
	private MyOnTouchListener mOnTouchListener;
	int lastX;
	int lastY;
	int[] screenSize;
	int statusBarH;
	private int parenLocation_x;
	private int parenLocation_y;
	private RelativeLayout tag_layout;
	private int layout_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drag_view);
		initRes();
		screenSize = DragViewUtils.getScreenSize(this);
		statusBarH = DragViewUtils.getStatusBarH(this);
		// initRes must run first, because it creates both dragView and mOnTouchListener.
		dragView.setOnTouchListener(mOnTouchListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		}
	}

	@Override
	protected void onResume() {
		funView.setVisibility(View.VISIBLE);
		int[] size = DragViewUtils.getScreenSize(this);
		ViewGroup.LayoutParams lp = funView.getLayoutParams();
		lp.height = size[0];
		// The touch listener uses this value as the far edge when clamping both bottom and right.
		layout_height = size[0];
		funView.setLayoutParams(lp);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The tag starts 200 pixels from the container's left and top on every resume, wherever it
		// was dragged before.
		layoutParams.leftMargin = 200;
		layoutParams.topMargin = 200;
		dragView.setLayoutParams(layoutParams);
		super.onResume();
	}

	private void initRes() {
		dragView = (RelativeLayout) getLayoutInflater().inflate(R.layout.tag_view, null);
		tag_layout = (RelativeLayout) findViewById(R.id.tag_layout);
		tag_layout.addView(dragView);
		funView = (LinearLayout) findViewById(R.id.function_view);
		
		int[] parenLocation = new int[2];
		funView.getLocationOnScreen(parenLocation);
		parenLocation_x = parenLocation[0];
		parenLocation_y = parenLocation[1];
		Trace.d("parenLocation_x_y:" + parenLocation_x + ":" + parenLocation_y);
		mOnTouchListener = new MyOnTouchListener();
	}
	
	/**
	 * 拖动时更新位置的触控监听器
	 * 
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Trace.d("event.getAction():" + event.getAction());
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				break;
			
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used so the deltas do not depend on the view moving
				// under the finger.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
				
			case MotionEvent.ACTION_MOVE:

				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();
				int moveX = nowX - lastX;
				int moveY = nowY - lastY;
				
				// The same delta is added to all four edges, so the view moves without changing
				// size.
				int top = v.getTop() + moveY;
				int bottom = v.getBottom() + moveY;
				int left = v.getLeft() + moveX;
				int right = v.getRight() + moveX;
				
				int tem_l = 20;
				// Each clamp shifts the opposite edge by the same gap, so the size is kept; left
				// -5 with right 95 becomes left 20, right 120.
				if (left < tem_l) {
					int gap = tem_l - left;
					left = tem_l;
					right+=gap;
				}
				
				int tem_b = layout_height - 20;
				if (bottom > tem_b) {
					int gap = bottom - tem_b;
					bottom = tem_b;
					top -= gap;
				}
				
				int tem_t = 20;
				if (top < tem_t) {
					int gap = tem_t - top;
					top = tem_t;
					bottom+=gap;
				}
				
				int tem_r = layout_height - 20;
				if (right > tem_r) {
					int gap = right - tem_r;
					right = tem_r;
					left -= gap;
				}
				
				// layout() moves the view directly and leaves its LayoutParams as they were.
				v.layout(left, top, right, bottom);
				
				// Resets the reference point, so the next MOVE yields only the increment since
				// this one.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			// Consumed here, so the tag's own onTouchEvent does not move it a second time.
			return true;
		}
	}
}
