/*
 * Registration entry screen with two routes: the app's own account registration in
 * RegisterActivity, or AuthorizeActivity, which, as its inline comment notes, registers the same
 * way as authorized login.
 */
package com.welvivel.bangmamatao.register;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.AuthorizeActivity;

/**
 * 注册主页面
 * */
public class RegisterMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageButton register_taobao, register_mamatao;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_register_main);
		// 标题和返回
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		register_taobao = (ImageButton) findViewById(R.id.register_taobao);
		register_taobao.setOnClickListener(this);

		register_mamatao = (ImageButton) findViewById(R.id.register_mamatao);
		register_mamatao.setOnClickListener(this);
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
		case R.id.register_mamatao:
			Intent mamataoIntent = new Intent(this, RegisterActivity.class);
			startActivity(mamataoIntent);
			break;
		case R.id.register_taobao:
			//淘宝注册与授权登录一样
			Intent authorIntent = new Intent(this, AuthorizeActivity.class);
			// The title extra and is_register=true tell AuthorizeActivity that it was opened for
			// registration rather than login.
			authorIntent.putExtra("actity_name", "淘宝登录");
			authorIntent.putExtra("is_register", true);
			startActivity(authorIntent);
			break;
		}

	}
}
