/*
 * Collects a phone number and a password entered twice, checks them locally, asks for confirmation
 * in a dialog, and then posts the registration. The typed phone number is saved in shared
 * preferences under register_phone on every submit and filled in again on the next visit. On
 * status 200 the returned user info is stored in the application and the birthday picker opens.
 * Any server reply closes this page, and a network failure only shows a message.
 */
package com.welvivel.bangmamatao.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.UserInfo;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText editAccount, editpass, editpassSu;
	private Button regiButton;
	public static final String register_phone = "register_phone";
	public static final String login_phone = "login_phone";
	/**
	 * Extra keys under which BindPhoneNextActivity reads the phone number and password.
	 */
	public static String phone_string = "phone_num";
	public static String password_string = "password_num";
	private CustomDialog userBlackDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_register);
		// 标题和返回
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");

		editAccount = (EditText) findViewById(R.id.editAccount);
		editpass = (EditText) findViewById(R.id.passwordAccount);
		editpassSu = (EditText) findViewById(R.id.sure_passwordAccount);
		regiButton = (Button) findViewById(R.id.post_button);
		regiButton.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {
		regiButton.setOnClickListener(this);
		// If a saved phone number exists, focus moves to the password field so the user can
		// continue from there.
		String phone = SharedPreferenceTool.getInstance().getString(register_phone, "");
		editAccount.setText(phone);
		if (!phone.equals("")) {
			editpass.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.post_button:
			checkField();
			break;
		}
	}

	/**
	 * matches() needs the whole text to fit: either exactly 11 digits, or '+' followed by at least
	 * three digits. For example, "13800000000" and "+861" pass, while a 10-digit number fails.
	 */
	protected boolean matchPhone(String text) {
		Pattern p = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		return p.matcher(text).matches();
	}

	private void checkField() {
		// The number is saved before validation, so even a rejected entry is filled in again next
		// time.
		SharedPreferenceTool.getInstance().saveString(register_phone, editAccount.getText().toString());
		if (editAccount.getText() == null || editAccount.getText().equals("")
				|| !(matchPhone(editAccount.getText().toString()))) {
			Utils.showMessage("请输入手机号");
			editAccount.requestFocus();
			return;
		}
		// The first password must have at least 6 characters, and both fields must be non-empty
		// before the equality check below.
		if (editpass.getText() == null || editpass.getText().equals("") || editpassSu.getText() == null
				|| editpassSu.getText().equals("") || editpass.getText().length() < 6) {
			Utils.showMessage("请输入6位以上密码与确认密码");
			editpass.requestFocus();
			return;
		}
		if (!editpass.getText().toString().equals(editpassSu.getText().toString())) {
			Utils.showMessage("两次密码输入不相同");
			editpassSu.requestFocus();
			return;
		}
		sureSendMsg();
		return;
	}

	/**
	 * 弹出确认框，确认后注册
	 * */
	private void sureSendMsg() {
		// The dialog is created once and reused for each later submit; only its message is set
		// again.
		if (userBlackDialog == null) {
			userBlackDialog = new CustomDialog(RegisterActivity.this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					case CustomDialogListener.BUTTON_POSITIVE:
						// The fields are read when the dialog is confirmed, not when it opened, so
						// edits made while it is open are used.
						doReg(editAccount.getText().toString(), editpass.getText().toString());
						break;
					}

				}
			});
			userBlackDialog.setCancelable(true);
			userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
		}
		userBlackDialog.setCustomMessage("我们将为所填写号码生成妈妈淘帐号，点击确认");
		if (userBlackDialog != null) {
			userBlackDialog.show();
		}
	}

	private void doReg(String account, String pwd) {
		showProgressDialog("正在注册" + Utils.trans(R.string.app_name) + "，请稍候...");
		RequestInformation request = new RequestInformation("https://phone.shop-app.example/index/reg", "POST");
		MobileConfig config = MobileConfig.getMobileConfig(this);
		request.addPostParams("account", account);
		// The password is sent through Utils.encryption, and udid comes from the device
		// configuration.
		request.addPostParams("pwd", Utils.encryption(pwd));
		request.addPostParams("udid", config.getIemi());
		JsonCallback<UserInfo> callback = new JsonCallback<UserInfo>() {

			@Override
			public void onCallback(UserInfo data) {
				cancelProgressDialog();
				if (data == null) {
					Utils.showMessage("获取数据失败");

				} else {
					if (data.getStat() == 200) {
						Utils.showMessage(data.getMsg());
						BangMaMaTaoApplication.setUserInfo(data.getUserinfo());
						startActivity(new Intent(RegisterActivity.this, PickBirthDayActivity.class));
						finish();
					} else {
						Utils.showMessage(data.getMsg());
						finish();
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("获取网络数据失败");
			}

		};
		callback.setReturnType(UserInfo.class);
		request.setCallback(callback);
		request.execute();

	}
}
