/*
 * Popup menu with two fixed rows, one for the user's own shaiwu and one for creating a shaiwu.
 * initViews looks up both rows and initEvents sets this popup as their click listener. onClick
 * calls the listener method matching the row's id, and the popup then dismisses.
 */
package com.welvivel.bangmamatao.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvivel.bangmamatao.BasePopupWindow;
import com.welvivel.bangmamatao.R;

public class ShaiWuPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private RelativeLayout my_shaiwu;
	private RelativeLayout create_shaiwu;
	/**
	 * Optional; when it is null, clicks only dismiss the popup.
	 */
	private onShaiWuPopupItemClickListener mOnShaiWuPopupItemClickListener;
	
	public ShaiWuPopupWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.forum_popupwindow_menu, null), width, height);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
	}

	@Override
	public void initViews() {
		my_shaiwu = (RelativeLayout) findViewById(R.id.my_shaiwu);
		create_shaiwu = (RelativeLayout) findViewById(R.id.create_shaiwu);
	}

	@Override
	public void initEvents() {
		// Both rows must already have been found by initViews, or these calls fail on null.
		my_shaiwu.setOnClickListener(this);
		create_shaiwu.setOnClickListener(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_shaiwu:
			if (mOnShaiWuPopupItemClickListener != null) {
				mOnShaiWuPopupItemClickListener.onMyShaiWuClick();
			}

			
			break;
		case R.id.create_shaiwu:
			if (mOnShaiWuPopupItemClickListener != null) {
				mOnShaiWuPopupItemClickListener.onCreateClick();
			}
			break;

		default:
			break;
		}
		// Runs for every click, including ids that no case matches.
		dismiss();
	}

	public void setOnShaiWuPopupItemClickListener(onShaiWuPopupItemClickListener listener) {
		mOnShaiWuPopupItemClickListener = listener;
	}

	/**
	 * One callback for each menu row.
	 */
	public interface onShaiWuPopupItemClickListener {
		
		void onMyShaiWuClick();

		void onCreateClick();
    }
}
