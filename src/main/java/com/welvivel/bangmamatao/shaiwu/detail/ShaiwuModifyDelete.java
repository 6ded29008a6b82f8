/*
 * Shows a choice of modify, delete or cancel for a post and closes itself on any of the three
 * clicks, passing the chosen action back to the calling screen as the activity result code.
 */
package com.welvivel.bangmamatao.shaiwu.detail;

import android.view.View;
import android.widget.Button;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * The owner's choice on a post: answers ShaiWuDetailActivity with result 1 (modify) or 2
 * (delete); cancel answers neither.
 */
public class ShaiwuModifyDelete extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_shaiwu_modify_delete);
	}

	@Override
	protected void initializeViews() {
		Button modify_button = (Button) findViewById(R.id.modify_button);
		modify_button.setOnClickListener(this);
		Button delete_button = (Button) findViewById(R.id.delete_button);
		delete_button.setOnClickListener(this);
		Button cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		// Cancel reaches the default branch and sets nothing, so the caller gets the platform's
		// default canceled result.
		switch (v.getId()) {
		case R.id.modify_button:
			setResult(ShaiWuDetailActivity.modify_key);
			break;
		case R.id.delete_button:
			setResult(ShaiWuDetailActivity.delete_key);
			break;
		default:
			break;
		}
		// Runs after every branch, so each setResult must come before it for the code to reach the
		// caller.
		finish();
	}
}
