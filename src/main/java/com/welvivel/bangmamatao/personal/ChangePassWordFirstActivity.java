/*
 * Shows the phone number saved under login_phone and has a button that opens
 * ChangePassWordActivity; the back control finishes the screen.
 */
package com.welvivel.bangmamatao.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

public class ChangePassWordFirstActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_change_password_first);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		Button post_button = (Button) findViewById(R.id.post_button);
		post_button.setOnClickListener(this);

		// AuthorizeActivity writes login_phone after a successful registration; until then the
		// default "" leaves the number blank.
		String phone = SharedPreferenceTool.getInstance().getString("login_phone", "");
		TextView phone_num = (TextView) findViewById(R.id.phone_num);
		phone_num.setText(phone);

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

		case R.id.rl_back:
			finish();
			break;
		case R.id.post_button:
			// Opens the password form without passing any extras.
			Intent acountIntent = new Intent(this, ChangePassWordActivity.class);
			startActivity(acountIntent);

			break;
		}
	}
}
