/*
 * Popup menu filled from a list of FindEntity records. setMenu appends one inflated row per entity
 * to root_ly, stores the entity in the row's tag and hides the divider line under the final row.
 * Any row click is forwarded to the listener when one is set and the row has a tag, and the popup
 * closes. setMenu relies on root_ly, which initViews assigns, and calling setMenu again adds rows
 * without removing the old ones.
 */
package com.welvivel.bangmamatao.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BasePopupWindow;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.entity.FindEntity;

import java.util.ArrayList;

public class SecondHandPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private onShaiWuPopupItemClickListener mOnShaiWuPopupItemClickListener;
	LinearLayout root_ly;
	/**
	 * Used by setMenu to inflate each row.
	 */
	Context context1;
	
	public SecondHandPopupWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.forum_popupwindow_secondhand, null), width, height);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
		
		context1 = context;
	}

	@Override
	public void initViews() {
		root_ly = (LinearLayout) findViewById(R.id.root_ly);
	}

	@Override
	public void initEvents() {
	}

	@Override
	public void init() {

	}

	public void setMenu(ArrayList<FindEntity> fileEntities){
		// One-based count of rows added; when it equals the list size, the current row is the last
		// one and loses its divider.
		int i = 0;
		for (FindEntity item : fileEntities) {
			View left_items_rl = LayoutInflater.from(context1).inflate(R.layout.forum_popupwindow_secondhand_item, null);
			TextView name = (TextView) left_items_rl.findViewById(R.id.tv_msg);
			name.setText(item.getName());
			
			ImageView iv_line = (ImageView) left_items_rl.findViewById(R.id.iv_line);
			i++;
			if (i == fileEntities.size()) {
				iv_line.setVisibility(View.GONE);
			}
			left_items_rl.setOnClickListener(this);
			// The entity travels in the tag, so the listener reads it with getTag() on the view it
			// receives.
			left_items_rl.setTag(item);
			root_ly.addView(left_items_rl);
		}
	}
	
	@Override
	public void onClick(View v) {
		// There are no case labels, so every click goes to the default branch.
		switch (v.getId()) {
		default:
			if (mOnShaiWuPopupItemClickListener != null && v.getTag() != null) {
				mOnShaiWuPopupItemClickListener.onPopClick(v);
			}
			break;
		}
		// Closes the popup on every click, even when no listener is set.
		dismiss();
	}

	public void setOnShaiWuPopupItemClickListener(onShaiWuPopupItemClickListener listener) {
		mOnShaiWuPopupItemClickListener = listener;
	}

	/**
	 * Receives the clicked row, whose tag holds its FindEntity.
	 */
	public interface onShaiWuPopupItemClickListener {

		void onPopClick(View view);
    }
}
