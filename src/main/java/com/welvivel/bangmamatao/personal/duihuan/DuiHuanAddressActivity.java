/*
 * Collects a shipping address for one exchange and submits it to the server. Tapping send runs
 * doVerify. Only when every field passes does it show a confirm dialog, whose positive button
 * calls saveAddress. saveAddress posts the five fields together with the exchange id read from the
 * launching intent, and shows a progress dialog until a callback fires. A reply with stat 200
 * shows success and closes the screen.
 */
package com.welvivel.bangmamatao.personal.duihuan;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

public class DuiHuanAddressActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final String IS_MODIFY_KEY = "IS_MODIFY";
	private CustomProgressDialog progressDialog = null;
	private TextView iv_send;
	private EditText address_et, name_et, phone_et, qq_et, youbian_et;
	private CustomDialog userBlackDialog;
	/**
	 * Exchange id read from the "coins_num_key" extra in setContentView and sent as the "id" post
	 * parameter; it is null if the extra is absent.
	 */
	private String duihuan_id;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_duihuan_address);

		LinearLayout rl_back = (LinearLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收货地址填写");
		duihuan_id = getIntent().getStringExtra("coins_num_key");

		address_et = (EditText) findViewById(R.id.address_et);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		qq_et = (EditText) findViewById(R.id.qq_et);
		youbian_et = (EditText) findViewById(R.id.youbian_et);
		iv_send = (TextView) findViewById(R.id.iv_send);
		iv_send.setOnClickListener(this);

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
		case R.id.iv_send:
			if (doVerify()) {
				// A new dialog is built on each tap. Only the positive button submits; any other
				// close type dismisses it without sending a request.
				userBlackDialog = new CustomDialog(
						DuiHuanAddressActivity.this,
						new CustomDialogListener() {
							public void onDialogClosed(int closeType) {
								switch (closeType) {
								case CustomDialogListener.BUTTON_POSITIVE:
									saveAddress();
									break;
								default:
									break;
								}
							}
						});
				userBlackDialog.setCustomMessage("确定要兑换此商品吗，将扣除相应的金币");
				userBlackDialog.setCancelable(true);
				userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
				userBlackDialog.show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 校验用户输入信息
	 */
	private boolean doVerify() {
		// Checks run in a fixed order and stop at the first failure, so each tap shows only one
		// message. The minimum lengths are 3 for the address, 2 for the name, 10 for the phone and
		// 4 each for QQ and postcode. For example, a 9-character phone with a valid address and
		// name shows the phone message and returns false.
		boolean re = false;

		if (address_et.getText() == null
				|| address_et.getText().toString().equals("")) {
			Utils.showMessage("你输入的地址为空");
		} else if (address_et.getText().toString().length() < 3) {
			Utils.showMessage("请输入地址必须大于10个字符");
		} else if (name_et.getText() == null
				|| name_et.getText().toString().equals("")) {
			Utils.showMessage("你输入的名字为空");
		} else if (name_et.getText().toString().length() < 2) {
			Utils.showMessage("请输入名字必须大于2个字符");

		} else if (phone_et.getText() == null
				|| phone_et.getText().toString().equals("")) {
			Utils.showMessage("你输入的手机为空");

		} else if (phone_et.getText().toString().length() < 10) {
			Utils.showMessage("请输入手机必须大于10个字符");
		} else if (qq_et.getText() == null
				|| qq_et.getText().toString().equals("")) {
			Utils.showMessage("你输入的QQ为空");
		} else if (qq_et.getText().toString().length() < 4) {
			Utils.showMessage("请输入QQ必须大于4个字符");
		} else if (youbian_et.getText() == null
				|| youbian_et.getText().toString().equals("")) {
			Utils.showMessage("你输入的邮编为空");
		} else if (youbian_et.getText().toString().length() < 4) {
			Utils.showMessage("请输入邮编必须大于4个字符");
		} else {
			re = true;
		}
		return re;
	}

	private void saveAddress() {
		// The progress dialog is shown before the request is built, and each of the two callbacks
		// dismisses it.
		startProgressDialog();
		RequestInformation request = new RequestInformation(
				"http://api.shop.example/profile/address",
				"POST");
		request.addPostParams("id", duihuan_id);// 兑换id
		request.addPostParams("address", address_et.getText().toString());// 地址
		request.addPostParams("realname", name_et.getText().toString());// 名字
		request.addPostParams("phone", phone_et.getText().toString());// 手机
		request.addPostParams("qq", qq_et.getText().toString());// qq
		request.addPostParams("code", youbian_et.getText().toString());// 邮编



		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				// A null result only dismisses the dialog and shows nothing. A non-200 result
				// shows the server message and keeps the screen open, so the form can be sent
				// again.
				if (callback != null) {
					if (callback.getStat() == 200) {

						Utils.showMessage("兑换成功");
						finish();

					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(final AppException ex) {
				stopProgressDialog();
				// On failure the generic fetch-failure string is shown, and the entered fields
				// stay in place for another try.
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	private void startProgressDialog() {
		// The dialog is created lazily. Because stopProgressDialog drops the reference, each
		// request after a dismissal gets a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// The reference is cleared so the next start builds a new dialog instead of reshowing
			// the dismissed one.
			progressDialog = null;
		}
	}

}
