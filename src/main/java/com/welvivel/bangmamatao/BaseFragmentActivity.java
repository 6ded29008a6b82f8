package com.welvivel.bangmamatao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvivel.bangmamatao.views.CustomProgressDialog;

/**
 * Base of the app's screens: onCreate calls setContentView(), initializeViews(), initializeData()
 * in this order. Offers one progress dialog and keeps the screen in ActivityStackManager while it lives.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().addActivity(this);
		setContentView();
		initializeViews();
		initializeData();
	}

	protected abstract void setContentView();

	protected abstract void initializeViews();

	protected abstract void initializeData();

	/**
	 * Shows the screen's progress dialog with the message.
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(message);
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Closes the dialog of showProgressDialog; nothing happens when none shows.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		ActivityStackManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
