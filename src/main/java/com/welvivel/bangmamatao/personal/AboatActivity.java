/*
 * Shows the app name and installed version on a fixed about screen whose only action is the back
 * row, which finishes the activity. The layout and back row are set up in setContentView, the two
 * labels in initializeViews, and initializeData does nothing.
 */
package com.welvivel.bangmamatao.personal;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

/**
 * 关于我们: 应用名称与版本号.
 */
public class AboatActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_aboat);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
	}

	@Override
	protected void initializeViews() {
		TextView app_name = (TextView) findViewById(R.id.app_name_tv);
		app_name.setText(R.string.app_name);
		TextView version = (TextView) findViewById(R.id.version_tv);
		// Starts empty so that, if the package lookup throws, the label still shows its prefix
		// with no version after it.
		String version_name = "";
		try {
			version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version.setText("版本号：" + version_name);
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
