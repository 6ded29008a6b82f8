/*
 * Second step of phone-based recovery. It reads the number passed as "phone_num", requests an SMS
 * code for it at once, and starts a 60-second countdown on the resend button, which stays disabled
 * until the countdown ends. The timeback runnable reposts itself every second on the handler and
 * shares handlerTime with onClick, which resets it for each resend. The finish button sends the
 * typed code for verification; status 200 opens ChangePassWordActivity.
 */
package com.welvivel.bangmamatao.login;

import android.content.Intent;
import android.net.Uri;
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
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.ChangePassWordActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 输入验证码的页面
 */
public class ForgetPassByPhoneNextActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	private Button code_button; // 重发验证码
	private EditText messagecode; // 验证码

	private Handler handler;// 重发验证码延时Handler
	/**
	 * Seconds left before a resend is allowed. timeback counts it down, and both setContentView
	 * and the resend click set it back to 60.
	 */
	private int handlerTime = 60;// 重发验证码等待

	private String phone_num;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.forget_password_byphone_next);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_title.setText("填写验证码");
		
		Intent intent = getIntent();
		
		phone_num = intent.getStringExtra("phone_num");
		
		TextView email_adress_text = (TextView) findViewById(R.id.tips_text);
		
			email_adress_text.setText(Html
					.fromHtml("我们已给您的手机发送短信动态验证码,请填写获取的验证码后,点击验证."));
		
		// 发送验证码的按钮,次按钮在触摸在会在1分钟内不可以重复点击
		code_button = (Button) findViewById(R.id.code);
		code_button.setOnClickListener(this);
		
		// 验证码输入框
		messagecode = (EditText) findViewById(R.id.messagecode);
		// 填写验证码后的提交等待按钮
		Button finish_button = (Button) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(this);

		// The handler is created before the first post so timeback has a queue to repost itself
		// on.
		handler = new Handler();
		handlerTime = 60;
		// The first run shows 60 right away, then the runnable reposts itself once per second
		// until handlerTime falls below zero.
		handler.post(timeback);

		// Disabled while the countdown runs, so a new code cannot be requested until timeback
		// re-enables it.
		code_button.setEnabled(false);
		
			sendCode(phone_num);

		
	}

	/***
	 * 重发验证码倒计时的线程
	 */
	Runnable timeback = new Runnable() {
		@Override
		public void run() {
			// Example: starting at 60, the label shows 60, 59, down to 0, one step per second. The
			// run after 0, about 61 seconds in, restores the plain label, re-enables the button
			// and stops reposting.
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
	
	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code:
			// This case is reachable only after the button is re-enabled, which happens only when
			// the previous countdown has stopped reposting, so one countdown chain runs at a time.
			handlerTime = 60;
			handler.post(timeback);
			code_button.setEnabled(false);
			
				sendCode(phone_num);
			
			break;
		case R.id.finish_button:
			verify();
			break;
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void sendCode(String phoneNum) {

		// The number is URI-encoded into the query string, and the server's msg is shown whatever
		// the status.
		RequestInformation request = new RequestInformation(
				"http://phone.app.example/profile/sendsms?phone=" + Uri.encode(phoneNum),
				"GET");

		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				if (callback == null) {
					return;
				}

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

	private void verify() {
		// An empty code is rejected here with a prompt, and no request is sent.
		if (messagecode.getText().toString() == null || "".equals(messagecode.getText().toString())) {
			Utils.showMessage("验证码不正确，请重新输入");
		} else {
			// Only the URI-encoded code goes into the query string of the verification request.
			RequestInformation request = new RequestInformation(
					"https://phone.app.example/profile/verify?code="
							+ Uri.encode(messagecode.getText().toString()),
					"GET");

			request.setCallback(new JsonCallback<BaseEntity>() {
				@Override
				public void onCallback(BaseEntity callback) {
					if (callback == null) {
						return;
					}

					// Only status 200 moves on to ChangePassWordActivity; any other status just
					// shows the server's message and leaves the user here to try again.
					if (callback.getStat() == 200) {
						Utils.showMessage(callback.getMsg());
						Intent acountIntent = new Intent(
								ForgetPassByPhoneNextActivity.this,
								ChangePassWordActivity.class);
						startActivity(acountIntent);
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


	private void getPassWord(String phoneNum) {
		RequestInformation request = new RequestInformation(
				"http://phone.app.example/profile/backpwd", "POST");
		try {
			MobileConfig mConfig = MobileConfig
					.getMobileConfig(ForgetPassByPhoneNextActivity.this);
			request.addPostParams("udid", mConfig.getIemi());
			request.addPostParams("phone", phoneNum);
			// The model name is URL-encoded as UTF-8; if encoding throws, it is printed and the
			// request still runs with udid and phone only.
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
