/*
 * Guide step where the user enters a nickname of 2 to 10 characters and confirms. The role code
 * saved by PickSexActivity and a stored birthday are read from shared preferences and posted with
 * the nickname to a profile-modify endpoint while a progress dialog is shown. When the server
 * answers with stat 200, the nickname is saved locally, the home activity is opened, this screen
 * finishes, and any cached user info is updated with the new nickname and role.
 */
package com.welvivel.bangmamatao.guide;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class SetBabyNickNameActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Shared-preferences key for the nickname, written only after the server confirms the update.
	 */
	public static final String nickname_string = "nickname";
	private EditText feed_back_text;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.guide_baby_nickname);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置宝宝昵称 ");

		feed_back_text = (EditText) this.findViewById(R.id.feed_back_text);
		feed_back_text.setOnClickListener(this);

		Button post_button = (Button) findViewById(R.id.post_button);
		post_button.setOnClickListener(this);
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
		case R.id.post_button:
			// Checks the text before any network call; length counts Java characters, so both "ab"
			// and a ten-character name pass.
			final String nickname = getNickName();
			if (nickname == null || nickname.equals("")
					|| nickname.length() < 2 || nickname.length() > 10) {
				Utils.showMessage("请输入2-10个字的昵称");
			} else {
				// Defaults to BOY ("1") if the guide step was skipped, so the Integer.parseInt of
				// this value in the callback gets a numeric string in that case.
				String sex = SharedPreferenceTool.getInstance().getString(
						PickSexActivity.sex_string, PickSexActivity.BOY);
				// Uses a fixed fallback birthday when none has been stored.
				String birthday = SharedPreferenceTool.getInstance().getString(
						"birth_date", "1990-01-01");

				setInfo(nickname, sex, birthday);
			}

			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	private String getNickName() {
		return feed_back_text.getText().toString();
	}

	private void startProgressDialog() {
		// Reuses an existing dialog; stopProgressDialog clears the field, so the next request
		// builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void setInfo(final String name, final String sex,
			final String birthday) {

		startProgressDialog();

		// Sends nickname, sex and birthday as POST form parameters; the reply is parsed as a
		// BaseEntity through setReturnType.
		RequestInformation request = new RequestInformation(
				"http://api.shop.example/profile/modify", "POST");
		request.addPostParams("nickname", name);
		request.addPostParams("sex", sex);
		request.addPostParams("birthday", birthday);

		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				// Dismisses the dialog on every reply, whether it succeeds or not.
				stopProgressDialog();
				if (callback != null) {
					// A stat of 200 counts as success; any other stat shows the server's message
					// and keeps the user on this screen.
					if (callback.getStat() == 200) {
						SharedPreferenceTool.getInstance().saveString(
								nickname_string, name);

						Intent intent = new Intent(
								SetBabyNickNameActivity.this,
								BangMaMaTaoHomeActivity.class);
						startActivity(intent);
						finish();
						// Sets the application-wide step counter to 1 after a successful update.
						BangMaMaTaoApplication.step = 1;

						LoginUserEntity loginUserEntity = BangMaMaTaoApplication
								.getUserInfo();

						// Cached user info is patched only when it exists, and the success message
						// is shown only in that case.
						if (loginUserEntity != null) {
							loginUserEntity.setNickname(name);
							loginUserEntity.setSex(Integer.parseInt(sex));

							BangMaMaTaoApplication
									.setUserInfo(loginUserEntity);

							Utils.showMessage("设置成功,上传头像后即可获得金币");
						}
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}

			}

			@Override
			public void onFailure(AppException e) {
				// On a network or parse failure the dialog is closed and a generic failure message
				// shown; nothing is saved.
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));

		request.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
