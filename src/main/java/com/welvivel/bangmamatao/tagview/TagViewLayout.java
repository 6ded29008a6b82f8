/*
 * A RelativeLayout that holds tag views: a finger lifting on it creates a new tag at that point,
 * and tags built elsewhere can be placed on it directly. Every tag added goes into tagViews, whose
 * size limits further adds from touch. Touch adds run only while can_drag is true and the owning
 * AddShaiWuActivity's isNeedLoadImg returns false. A new touch-made tag becomes the activity's
 * current tag, and the activity is then asked for its text. setRootActivity has to be called
 * before the first touch, because both onTouchEvent and the first addTagView read rootActivity.
 */
package com.welvivel.bangmamatao.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jack.utils.Utils;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.shaiwu.add.AddShaiWuActivity;

import java.util.ArrayList;

public class TagViewLayout extends RelativeLayout {

	/**
	 * Kept only so addTagView can inflate tag_view.
	 */
	private Context context;
	private ArrayList<TagView> tagViews = new ArrayList<TagView>();
	/**
	 * Gates adds from touch and is passed on to each tag this layout creates or places.
	 */
	private boolean can_drag = true;

	private AddShaiWuActivity rootActivity;

	public TagViewLayout(Context context) {
		super(context);
		this.context = context;
	}

	public TagViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public TagViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public ArrayList<TagView> getTagViews() {
		return tagViews;
	}

	public void setTagViews(ArrayList<TagView> tagViews) {
		this.tagViews = tagViews;
	}

	/**
	 * Returns true for every event, so the layout receives the whole gesture, but only ACTION_UP
	 * adds a tag. The count check runs before adding: with 20 tags a 21st is still added, and with
	 * 21 the message is shown instead.
	 */
	public boolean onTouchEvent(MotionEvent event) {// 手指抬起时添加一个标签
		if (this.can_drag && !this.rootActivity.isNeedLoadImg()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (can_drag) {
					if (tagViews.size() > 20) {
						Utils.showMessage("你的标签已经超20个");
						break;
					}
					// Coordinates are relative to this layout and truncated to whole pixels before
					// being handed to show.
					int lastX = (int) event.getX();
					int lastY = (int) event.getY();
					addTagView(lastX, lastY);
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Inflates with no parent and gives this layout to show along with the point. It then
	 * registers the tag as the activity's current tag before asking the activity for the tag's
	 * text.
	 */
	public void addTagView(int lastX, int lastY) {
		TagView tagView = (TagView) LayoutInflater.from(this.context)
				.inflate(R.layout.tag_view, null);
		tagView.show(lastX, lastY, this);

		tagView.setClickable(true);
		tagView.setCan_drag(can_drag);

		this.tagViews.add(tagView);
		this.rootActivity.setCurrentTagView(tagView);

		rootActivity.getTagViewText();
	}

	/**
	 * Places a tag built by the caller and passes can_drag into show; unlike the touch path, it
	 * does not make the tag current or request its text.
	 */
	public void addTagView(int lastX, int lastY,
			TagView tagView) {

		tagView.show(lastX, lastY, this, can_drag);
		this.tagViews.add(tagView);
	}

	/**
	 * Removes the tag from both the list and the layout's children, so the size check in
	 * onTouchEvent stays in step with what is shown.
	 */
	private void delet(TagView tagView) {
		this.tagViews.remove(tagView);
		removeView(tagView);
	}

	public AddShaiWuActivity getRootActivity() {
		return rootActivity;
	}

	public void setRootActivity(AddShaiWuActivity rootActivity) {
		this.rootActivity = rootActivity;
	}

	public boolean isCan_drag() {
		return can_drag;
	}

	public void setCan_drag(boolean can_drag) {
		this.can_drag = can_drag;
	}

}
