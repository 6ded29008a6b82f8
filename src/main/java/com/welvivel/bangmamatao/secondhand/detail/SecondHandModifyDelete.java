package com.welvivel.bangmamatao.secondhand.detail;

import android.view.View;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * The owner's chooser on a post: answers result 1 (modify) or 2 (delete); cancel answers
 * nothing.
 */
public class SecondHandModifyDelete extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void setContentView() {
		setContentView(layout());
		findViewById(R.id.bt_modify).setOnClickListener(this);
		findViewById(R.id.bt_delete).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	/** The chooser's layout: bt_modify, bt_delete and bt_cancel. */
	protected int layout() {
		return R.layout.secondhand_modify_delete;
	}

	@Override
	protected void initializeViews() {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_modify:
			setResult(SecondHandDetailActivity.modify_key);
			break;
		case R.id.bt_delete:
			setResult(SecondHandDetailActivity.delete_key);
			break;
		default:
			break;
		}
		finish();
	}
}
