/*
 * Second step of phone registration. It takes the phone and password from the extra keys defined
 * in RegisterActivity, requests an SMS code at once, and runs a countdown before the resend button
 * is enabled again. Submitting the code lets the server verify it and then calls doReg. The skip
 * text calls doReg directly without verification. doReg posts the account, the encrypted password
 * and the device id. On success it stores the user info, opens the home activity, calls
 * doPushJump("4") on the home activity held by the application, and closes this page. handlerTime
 * is shared by the timeback runnable and the resend click.
 */
package com.welvivel.bangmamatao.register;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.UserInfo;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

/**
 * 填写短信验证码并注册的页面
 * */
public class BindPhoneNextActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText messagecode;
	private Handler handler;
	private Button code_button;
	private String phone_num;
	private String pass_num;
	/**
	 * Seconds shown on the resend button. It is reset to 60 before each countdown and ends at -1,
	 * which stops the countdown.
	 */
	private int handlerTime = 60;

	@Override
	protected void setContentView() {
		setContentView(R.layout.register_bind_phone_next);
		// 标题和返回
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("填写验证码");
		phone_num = getIntent().getStringExtra(RegisterActivity.phone_string);
		pass_num = getIntent().getStringExtra(RegisterActivity.password_string);
		// 提示发送验证码文字的手机号
		TextView email_adress_text = (TextView) findViewById(R.id.tips_text);

		email_adress_text.setText(Html.fromHtml("我们已给您的手机发送短信动态验证码,请填写获取的验证码后,点击验证."));

		// 重发验证码按钮
		code_button = (Button) findViewById(R.id.code);
		code_button.setOnClickListener(this);

		// 验证码编辑框
		messagecode = (EditText) findViewById(R.id.messagecode);

		Button finish_button = (Button) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(this);
		Button jump_button = (Button) findViewById(R.id.jump_button);
		jump_button.setOnClickListener(this);
		// The hidden button and the visible jump_textview both lead to doReg.
		jump_button.setVisibility(View.GONE);
		TextView jump_textview = (TextView) findViewById(R.id.jump_textview);
		jump_textview.setOnClickListener(this);
		handler = new Handler();
		handlerTime = 60;
		handler.post(timeback);
		// While the countdown runs the resend button stays disabled, so a second timeback chain
		// cannot start alongside the first.
		code_button.setEnabled(false);
		sendCode(phone_num);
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
		case R.id.code:
			handlerTime = 60;
			handler.post(timeback);
			code_button.setEnabled(false);
			sendCode(phone_num);
			break;
		case R.id.jump_button:
			doReg(phone_num, pass_num);
			break;
		// Registers straight away and skips SMS code verification.
		case R.id.jump_textview:
			doReg(phone_num, pass_num);
			break;

		case R.id.finish_button:
			verify();
			break;
		}
	}

	/**
	 * Each run shows the current value and reschedules itself one second later. From 60 the label
	 * counts 60, 59 … 0; on the 62nd run handlerTime is -1, so the button gets its plain label
	 * back and is enabled, about 61 seconds after the start.
	 */
	Runnable timeback = new Runnable() {
		@Override
		public void run() {
			if (handlerTime >= 0) {
				code_button.setText("发送验证码(" + handlerTime + ")");
				handler.postDelayed(this, 1000);
				handlerTime--;
			} else {
				code_button.setText("发送验证码");
				code_button.setEnabled(true);
			}

		}
	};

	/**
	 * 发送验证码
	 * **/
	private void sendCode(String phoneNum) {
		RequestInformation request = new RequestInformation("http://phone.shop-app.example/profile/sendsms?phone=" + phoneNum,
				"GET");
		JsonCallback<BaseEntity> callback = new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity data) {
				if (data == null) {
					Utils.showMessage("获取数据失败");

				} else {
					if (data.getStat() == 200) {
						// The server's message is shown whatever the status; a null result and a
						// network failure show fixed error texts instead.
						Utils.showMessage(data.getMsg());
					} else {
						Utils.showMessage(data.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage("获取网络数据失败");
			}

		};
		callback.setReturnType(BaseEntity.class);
		request.setCallback(callback);
		request.execute();
	}

	/**
	 * 验证码
	 * **/
	private void verify() {
		// An empty code is rejected locally, so no verify request is sent.
		if (messagecode.getText().toString() == null || "".equals(messagecode.getText().toString())) {
			Utils.showMessage("验证码不正确，请重新输入");
			return;
		}
		RequestInformation request = new RequestInformation("https://phone.shop-app.example/profile/verify?code="
				+ messagecode.getText().toString(), "GET");
		JsonCallback<BaseEntity> callback = new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity data) {
				if (data == null) {

				} else {
					// Registration starts only after the server accepts the code with status 200.
					if (data.getStat() == 200) {
						Utils.showMessage(data.getMsg());
						// 注册
						doReg(phone_num, pass_num);

					} else {
						Utils.showMessage(data.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage("获取网络数据失败");
			}

		};
		callback.setReturnType(BaseEntity.class);
		request.setCallback(callback);
		request.execute();
	}

	private void doReg(String account, String pwd) {
		showProgressDialog("正在注册" + Utils.trans(R.string.app_name) + "，请稍候...");
		RequestInformation request = new RequestInformation("https://phone.shop-app.example/index/reg", "POST");
		MobileConfig config = MobileConfig.getMobileConfig(this);
		request.addPostParams("account", account);
		// The password is passed through Utils.encryption before it is posted; the udid is the
		// device identifier from MobileConfig.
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
						Intent intent = new Intent(BindPhoneNextActivity.this, BangMaMaTaoHomeActivity.class);
						startActivity(intent);
						BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
						// This dereferences the home activity held by the application, so that
						// field must be set by this point.
						application.bangMaMaTaoHomeActivity.doPushJump("4");
						finish();
					} else {
						Utils.showMessage(data.getMsg());
						// A non-200 reply also closes the page after showing the server's message.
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
