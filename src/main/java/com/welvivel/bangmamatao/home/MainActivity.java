/*
 * Launcher entry: opens the home screen, then finishes, so Back from home does not return here.
 */
package com.welvivel.bangmamatao.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动入口: 打开首页后结束自己.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, BangMaMaTaoHomeActivity.class));
		finish();
	}

}
