/*
 * A label placed on a picture. show places it inside a container by margins. setConntent fills its
 * text, or removes the tag when the text is empty. onTouchEvent either drags the tag within bounds
 * or, when dragging is off, opens a web search for its text. p_x and p_y hold the top-left
 * position in pixels; they are set by show and updated when a drag ends. getXyOnPersent turns them
 * into fractions of layout_height joined with the text. While dragging is on, a touch with less
 * than 5 pixels of net movement asks through a dialog whether to delete the tag.
 */
package com.welvivel.bangmamatao.tagview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.utils.Trace;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;

public class TagView extends RelativeLayout {
	/**
	 * Static, so the one-second limit on opening the search page is shared by every TagView.
	 */
	private static long firstTime;
	/**
	 * The tag text is appended unencoded between this prefix and url_end.
	 */
	public static String url_query = "http://ai.m.taobao.com/search.html?q=";
	public static String url_end = "&pid=YOUR_PID";
	
	private ViewGroup parentViewGroup;
	private Context context;
	private TextView tag_content;
	private boolean can_drag = true;
	public String commtent;
	public int p_x;
	public int p_y;
	/**
	 * The first value from DragViewUtils.getScreenSize; it is the bottom and right drag limit and
	 * the divisor in getXyOnPersent.
	 */
	private int layout_height;

	public TagView(Context ctx) {
		super(ctx);
		this.context = ctx;
		int[] size = DragViewUtils.getScreenSize(context);

		layout_height = size[0];
		this.setClickable(true);
	}

	public TagView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		this.context = ctx;
		int[] size = DragViewUtils.getScreenSize(context);
		layout_height = size[0];
		this.setClickable(true);
	}

	public TagView(Context ctx, AttributeSet attrs, int defStyleAttr) {
		super(ctx, attrs, defStyleAttr);
		this.context = ctx;
		int[] size = DragViewUtils.getScreenSize(context);
		layout_height = size[0];
		this.setClickable(true);
	}

	public void setConntent(String str) {
		// Null or empty text detaches the tag instead of showing a blank label; a non-empty text
		// needs a tag_content child in this view.
		if (str != null && !str.equals("")) {
			tag_content = (TextView) findViewById(R.id.tag_content);
			commtent = str;
			tag_content.setText(str);
		} else {
			ViewGroup viewGroup = (ViewGroup) getParent();
			if (viewGroup != null) {
				viewGroup.removeView(this);
			}
		}
	}

	public void show(float p_x, float p_y, ViewGroup container) {
		parentViewGroup = container;
		try {
			// Measured first so the tag can be centered on the point; if measuring throws, width
			// and height keep their earlier measured values.
			measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Centers the tag on (p_x, p_y); a width of 100 at p_x 30 gives left -20, which is clamped
		// to 0.
		int top = (int) p_y - height / 2;
		int left = (int) p_x - width / 2;
		if (left < 0) {
			left = 0;
		}
		// The right-edge check runs after the left one, so a tag wider than the container ends
		// with a negative left.
		if ((left + width) > container.getWidth()) {
			left = container.getWidth() - width;
		}
		
		// The bottom is clamped before the top, so a tag taller than the container ends at top 0.
		if ((top + height) > container.getHeight()) {
			top = container.getHeight() - height;
		}

		if (top < 0) {
			top = 0;
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		// Stores the clamped corner, not the requested point.
		this.p_x = left;
		this.p_y = top;
		container.addView(this, layoutParams);
	}

	/**
	 * Takes p_x and p_y as the top-left corner as given, without centering or clamping, and sets
	 * whether the tag can be dragged.
	 */
	public void show(float p_x, float p_y, ViewGroup container,
			boolean can_drag) {
		parentViewGroup = container;
		this.can_drag = can_drag;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) p_x;
		layoutParams.topMargin = (int) (p_y);
		this.p_x = (int) p_x;
		this.p_y = (int) p_y;
		container.addView(this, layoutParams);
	}

	public void delet() {
		// The cast needs show to have been called with a TagViewLayout container; removing the tag
		// from its list and from its parent keeps the two in step.
		TagViewLayout tagViewLayout = (TagViewLayout) parentViewGroup;
		tagViewLayout.getTagViews().remove(this);
		ViewGroup viewGroup = (ViewGroup) getParent();
		viewGroup.removeView(this);
	}

	public String getXyOnPersent() {
		Trace.d("p_x:" + p_x + " layout_height:" + layout_height);
		getMeasuredWidth();
		getMeasuredHeight();

		float p_x_f, p_y_f, layout_height_f;

		p_x_f = p_x;
		p_y_f = p_y;
		layout_height_f = layout_height;

		// Both coordinates are divided by layout_height and rounded to four decimals; p_x 270 and
		// p_y 540 with layout_height 1080 give "0.25,0.5,text".
		float x =  p_x_f / layout_height_f;
		float y = p_y_f / layout_height_f;

		String x_round = String.valueOf(Math.round(x * 10000f) / 10000f);
		float y_value = Math.round(y * 10000f) / 10000f;

		return x_round + "," + y_value + "," + commtent;
	}
	View.OnClickListener onJumpWebViewListener = new View.OnClickListener() {
		CustomDialog userBlackDialog;

		@Override
		public void onClick(View v) {
			if (userBlackDialog == null) {
				userBlackDialog = new CustomDialog(context,new CustomDialogListener() {
					@Override
					public void onDialogClosed(int closeType) {
					}
				});
				userBlackDialog.setCustomMessage("确定要删除此标签吗");
				userBlackDialog.setCancelable(true);
				userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
			}
			userBlackDialog.show();
		}
	};

	/**
	 * The dialog is created on the first tap and reused after that; only the positive button
	 * deletes the tag.
	 */
	View.OnClickListener onDeleteListener = new View.OnClickListener() {
		CustomDialog userBlackDialog;

		@Override
		public void onClick(View v) {
			if (userBlackDialog == null) {
				userBlackDialog = new CustomDialog(context, new CustomDialogListener() {
					@Override
					public void onDialogClosed(int closeType) {
						switch (closeType) {
						case CustomDialogListener.BUTTON_POSITIVE:
							delet();
							break;
						}
					}
				});
				userBlackDialog.setCustomMessage("确定要删除此标签吗");
				userBlackDialog.setCancelable(true);
				userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
			}
			userBlackDialog.show();
		}
	};


	/**
	 * lastX and lastY hold the previous raw touch point; the move counters add up the drag since
	 * the last ACTION_UP.
	 */
	int lastX, lastY;
	int move_count_x = 0;
	int move_count_y = 0; // 移动了

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (can_drag) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_UP:

				// On release, the position reached through layout() is copied into the margins and
				// into p_x and p_y, so the next layout pass and getXyOnPersent see where the tag
				// was dropped.
				int left1 = getLeft();
				int top1 = getTop();

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = left1;
				layoutParams.topMargin = top1;

				 p_x = left1;
				 p_y = top1;

				setLayoutParams(layoutParams);

				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();

				// Net movement under 5 pixels on both axes counts as a tap; moving +3 and then -2
				// on x adds up to 1, which is still a tap.
				if (Math.abs(move_count_x) < 5 && Math.abs(move_count_y) < 5) {
					if (onDeleteListener != null) {
						onDeleteListener.onClick(this);
					}
				}
				// Reset so the next gesture counts from zero.
				move_count_x = 0;
				move_count_y = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				nowX = (int) event.getRawX();
				nowY = (int) event.getRawY();

				// 移动的坐标
				int moveX = nowX - lastX;
				int moveY = nowY - lastY;

				// 计算移动
				move_count_x += moveX;
				move_count_y += moveY;

				int top = getTop() + moveY;
				int bottom = getBottom() + moveY;
				int left = getLeft() + moveX;
				int right = getRight() + moveX;

				// Each clamp keeps the tag 10 pixels inside, and shifts the opposite edge by the
				// same gap so the size is kept.
				int tem_l = 10;
				if (left < tem_l) {
					int gap = tem_l - left;
					left = tem_l;
					right += gap;
				}

				int tem_b = layout_height - 10;
				if (bottom > tem_b) {
					int gap = bottom - tem_b;
					bottom = tem_b;
					top -= gap;
				}

				int tem_t = 10;
				if (top < tem_t) {
					int gap = tem_t - top;
					top = tem_t;
					bottom += gap;
				}

				int tem_r = layout_height - 10;
				if (right > tem_r) {
					int gap = right - tem_r;
					right = tem_r;
					left -= gap;
				}

				// Moves the view at once; the margins are written only on ACTION_UP.
				layout(left, top, right, bottom);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
		} else {
			// Every event refreshes firstTime, so an event that comes less than a second after the
			// previous one opens nothing.
			if ((firstTime + 1000l) < System.currentTimeMillis()) {
				Intent intent = new Intent(context, WebViewActivity.class);
				String url = url_query + commtent + url_end;
				intent.putExtra("input_url", url);
				intent.putExtra("back_home", false);
				intent.putExtra("actity_name", "搜索标签");
				context.startActivity(intent);
			}
			firstTime = System.currentTimeMillis();
		}
		// Returning true consumes every event, so the parent's onTouchEvent does not get touches
		// that start on the tag.
		return true;
	}

	public boolean isCan_drag() {
		return can_drag;
	}

	public void setCan_drag(boolean can_drag) {
		this.can_drag = can_drag;
	}

}
