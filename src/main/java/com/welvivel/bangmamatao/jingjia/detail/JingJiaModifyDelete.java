package com.welvivel.bangmamatao.jingjia.detail;

import android.view.View;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * The owner's chooser on an item: answers result 1 (modify) or 2 (delete); cancel answers
 * nothing.
 */
public class JingJiaModifyDelete extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.jingjia_modify_delete);
		findViewById(R.id.bt_modify).setOnClickListener(this);
		findViewById(R.id.bt_delete).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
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
			setResult(JingJiaDetailActivity.modify_key);
			break;
		case R.id.bt_delete:
			setResult(JingJiaDetailActivity.delete_key);
			break;
		default:
			break;
		}
		finish();
	}
}
