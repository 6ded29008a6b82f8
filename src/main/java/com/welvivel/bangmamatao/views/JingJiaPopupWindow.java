/*
 * Popup menu that builds its rows from a list of FindEntity records. setMenu inflates one row per
 * entity into root_ly, tags the row with its entity and hides the divider on the last row. A click
 * on any row passes the row to the registered listener when the row has a tag, and the popup then
 * dismisses. root_ly is set in initViews, so setMenu needs initViews to have run.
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

public class JingJiaPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private onShaiWuPopupItemClickListener mOnShaiWuPopupItemClickListener;
	LinearLayout root_ly;
	/**
	 * Kept so setMenu can inflate rows with the same context as the popup.
	 */
	Context context1;
	
	public JingJiaPopupWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.jingjia_popupwindow, null), width, height);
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
		// Counts the rows added so far; with 3 entities, only the third row's divider is hidden.
		int i = 0;
		for (FindEntity item : fileEntities) {
			View left_items_rl = LayoutInflater.from(context1).inflate(R.layout.jingjia_popupwindow_item, null);
			TextView name = (TextView) left_items_rl.findViewById(R.id.tv_msg);
			name.setText(item.getName());
			
			ImageView iv_line = (ImageView) left_items_rl.findViewById(R.id.iv_line);
			i++;
			if (i == fileEntities.size()) {
				iv_line.setVisibility(View.GONE);
			}
			left_items_rl.setOnClickListener(this);
			// The listener gets the FindEntity back through view.getTag().
			left_items_rl.setTag(item);
			root_ly.addView(left_items_rl);
		}
	}
	
	@Override
	public void onClick(View v) {
		// There are no case labels, so every click takes the default path.
		switch (v.getId()) {
		default:
			if (mOnShaiWuPopupItemClickListener != null && v.getTag() != null) {
				mOnShaiWuPopupItemClickListener.onPopClick(v);
			}
			break;
		}
		// Dismisses after any click, whether or not a listener is set.
		dismiss();
	}

	public void setOnShaiWuPopupItemClickListener(onShaiWuPopupItemClickListener listener) {
		mOnShaiWuPopupItemClickListener = listener;
	}

	/**
	 * Receives the clicked row view, whose tag is its FindEntity.
	 */
	public interface onShaiWuPopupItemClickListener {

		void onPopClick(View view);
    }
}
