/*
 * Lets a user change the password. The change button runs checkField, which validates the three
 * fields in order; if they pass, doChange posts the old and new passwords, each passed through
 * Utils.encryption. A 200 stat opens the home activity and calls doPushJump("4") on the
 * application's home activity before finishing. Other stats show the server message and keep the
 * form open.
 */
package com.welvivel.bangmamatao.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

public class ChangePassWordActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText oldpasswordEditText;
	private EditText newpasswordEditText;
	private EditText comfirmEditText;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_change_password);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		// Each field's row also gets this listener, but onClick has no case for the row ids, so
		// tapping a row does nothing extra.
		RelativeLayout old_layout = (RelativeLayout) findViewById(R.id.old_layout);
		old_layout.setOnClickListener(this);
		oldpasswordEditText = (EditText) old_layout.findViewById(R.id.oldpassword);
		RelativeLayout new_layout = (RelativeLayout) findViewById(R.id.new_layout);
		new_layout.setOnClickListener(this);
		newpasswordEditText = (EditText) new_layout.findViewById(R.id.newpassword);
		RelativeLayout comfirm_layout = (RelativeLayout) findViewById(R.id.comfirm_layout);
		comfirm_layout.setOnClickListener(this);
		comfirmEditText = (EditText) comfirm_layout.findViewById(R.id.comfirm);
		Button change_button = (Button) findViewById(R.id.change_button);
		change_button.setOnClickListener(this);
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
		case R.id.change_button:
			checkField();
			break;
		}
	}

	/**
	 * Checks stop at the first failure; both the length check and the match check return focus to
	 * the new-password field.
	 */
	public void checkField() {
		if (oldpasswordEditText.getText() == null || oldpasswordEditText.getText().toString().equals("")) {
			Utils.showMessage("请输入原来的密码");
			oldpasswordEditText.requestFocus();
			return;
		}
		// Only the confirm field's length is tested against 6. For example, confirm "abc12" fails
		// here, while new "abcdef" with confirm "abcdeg" passes here and fails the match check.
		if (newpasswordEditText.getText() == null || newpasswordEditText.getText().equals("") || comfirmEditText.getText() == null
				|| comfirmEditText.getText().equals("") || comfirmEditText.getText().length() < 6) {
			Utils.showMessage("请输入6位以上密码与确认密码");
			newpasswordEditText.requestFocus();
			return;
		}
		if (!newpasswordEditText.getText().toString().equals(comfirmEditText.getText().toString())) {
			Utils.showMessage("两次密码输入不相同");
			newpasswordEditText.requestFocus();
			return;
		}
		doChange(oldpasswordEditText.getText().toString(), newpasswordEditText.getText().toString());
	}

	/**
	 * Sends both passwords under oldpwd and newpwd after Utils.encryption.
	 */
	public void doChange(String old, String newPw) {
		RequestInformation request = new RequestInformation("https://phone.shop.example/profile/pwdmodify", "POST");

		request.addPostParams("oldpwd", Utils.encryption(old));
		request.addPostParams("newpwd", Utils.encryption(newPw));

		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
			}

			@Override
			public void onCallback(final BaseEntity callback) {
				// A null result returns silently and leaves the form as it is.
				if (callback == null) {

					return;
				}
				// The home activity is started before this one finishes, so the user lands there.
				if (callback.getStat() == 200) {
					Utils.showMessage("修改成功");
					Intent intent = new Intent(ChangePassWordActivity.this, BangMaMaTaoHomeActivity.class);
					startActivity(intent);
					BangMaMaTaoApplication app = (BangMaMaTaoApplication) getApplication();

					app.bangMaMaTaoHomeActivity.doPushJump("4");
					finish();
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

		}.setReturnType(BaseEntity.class));

		request.execute();

	}

}
