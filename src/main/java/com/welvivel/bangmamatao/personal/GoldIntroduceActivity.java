/*
 * Shows one of two fixed rule texts, with a matching title, chosen by a boolean Intent extra; the
 * back row finishes the screen.
 */
package com.welvivel.bangmamatao.personal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * 金币说明: is_gold_key 为 true 时显示金币规则, 为 false 时显示兑换规则.
 */
public class GoldIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Name of the extra a caller sets to pick the text; it is public so the caller can use the
	 * same key.
	 */
	public static String is_gold_key = "is_gold_key";

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_gold_introduce);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
		// A missing extra defaults to true, so the gold rules are shown unless the caller passes
		// false.
		boolean is_gold = getIntent().getBooleanExtra(is_gold_key, true);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_rules = (TextView) findViewById(R.id.tv_rules);
		if (is_gold) {
			tv_title.setText("金币规则");
			tv_rules.setText(R.string.personal_gold_rules);
		} else {
			tv_title.setText("兑换规则");
			tv_rules.setText(R.string.personal_duihuan_rules);
		}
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
		}
	}
}
