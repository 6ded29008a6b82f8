/*
 * First step of phone-based password recovery. The field is pre-filled with the number last saved
 * under register_phone, and the submit button checks it against a phone pattern. A valid number
 * brings up a confirmation dialog; a positive answer starts ForgetPassByPhoneNextActivity with the
 * number as "phone_num", and that screen sends and verifies the SMS code. getPassWord posts the
 * device id, phone and URL-encoded model to the recovery endpoint and shows the server's message.
 */
package com.welvivel.bangmamatao.login;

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
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号找回输入账号的页面
 */
public class ForgetPassByPhoneActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText editAccount; // 手机号
	private Button regiButton; // 提交按钮
	public final static String login_phone = "login_phone";
	private CustomDialog userBlackDialog; // 提示框
	/**
	 * Preference key: the typed number is saved under it on each submit and read back in
	 * initializeData to pre-fill the field.
	 */
	public final static String register_phone = "register_phone";

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_getpassword_by_byphone);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("输入手机号码");
		editAccount = (EditText) findViewById(R.id.editAccount);

		regiButton = (Button) findViewById(R.id.post_button);
		regiButton.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

		regiButton.setOnClickListener(this);

		// The empty-string default leaves the field blank the first time the screen opens.
		String phone = SharedPreferenceTool.getInstance().getString(register_phone, "");
		editAccount.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_button:
			checkField();
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号码的正则
	 */
	protected boolean matchPhone(String mPhone) {

		// Accepts exactly 11 digits, or a plus sign followed by three or more digits. matches()
		// requires the whole input to fit, so "12345678901" passes, while the 10-digit
		// "1234567890" and the short "+12" fail.
		String com = "(\\d{11})|(\\+\\d{3,})";
		Pattern pat = Pattern.compile(com);
		Matcher mat = pat.matcher(mPhone);
		if (mat.matches()) {
			return true;
		} else
			return false;
	}

	/**
	 * 保存并校验输入的手机号
	 */
	private void checkField() {

		// Saved before validation, so even a rejected entry is restored the next time the screen
		// opens.
		SharedPreferenceTool.getInstance().saveString(register_phone,
				editAccount.getText().toString());
		// A rejected number shows a prompt and moves focus back to the field instead of opening
		// the dialog.
		if (editAccount.getText() == null || editAccount.getText().equals("")
				|| !matchPhone(editAccount.getText().toString())) {
			Utils.showMessage("输入手机号");
			editAccount.requestFocus();
		} else {
			sureSendMsg();

		}
	}

	/**
	 * 确定发送信息的提示框
	 */
	private void sureSendMsg() {

		// The dialog is built only on the first valid submit and then reused. Its message keeps
		// the number typed at that first submit, while the number sent to the next screen is read
		// when the positive button is tapped.
		if (userBlackDialog == null) {
			userBlackDialog = new CustomDialog(this,
					new CustomDialogListener() {
						@Override
						public void onDialogClosed(int closeType) {
							switch (closeType) {
							case CustomDialogListener.BUTTON_POSITIVE:
								Intent intent = new Intent(
										ForgetPassByPhoneActivity.this,
										ForgetPassByPhoneNextActivity.class);
								// Read at tap time, so the next screen receives the field's
								// current contents.
								intent.putExtra("phone_num", editAccount.getText().toString());
								startActivity(intent);
								break;
							default:
								break;
							}
						}
					});
			// The number is wrapped in a font tag so it is shown in colour inside the message.
			userBlackDialog
					.setCustomMessage("我们将发送密码到这个号码，发送短信不产生任何费用 <font color=\"#FF5B91\">"
							+ editAccount.getText().toString() + "</font>");
			userBlackDialog.setCancelable(true);
			userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
		}
		if (userBlackDialog != null) {
			userBlackDialog.show();
		}
	}

	private void getPassWord(String phoneNum) {
		RequestInformation request = new RequestInformation(
				"http://phone.app.example/profile/backpwd", "POST");
		try {
			MobileConfig mConfig = MobileConfig
					.getMobileConfig(ForgetPassByPhoneActivity.this);
			request.addPostParams("udid", mConfig.getIemi());
			request.addPostParams("phone", phoneNum);
			// URLEncoder.encode with "utf-8" declares UnsupportedEncodingException. It is caught
			// and printed, and the request still executes with the parameters added before it.
			request.addPostParams("platform",
					URLEncoder.encode(mConfig.getMobileModel(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				if (callback == null) {
					return;
				}

				// Both status branches show the server's msg. A null response is ignored, and a
				// network failure shows a fixed message instead.
				if (callback.getStat() == 200) {
					Utils.showMessage(callback.getMsg());
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
			}

		}.setReturnType(BaseEntity.class));
		request.execute();

	}

}
