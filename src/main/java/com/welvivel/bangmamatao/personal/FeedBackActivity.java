/*
 * Collects feedback text and a contact, checks their minimum lengths and posts both joined into
 * one memo field. The server's stat decides whether the fields are cleared or its message is
 * shown.
 */
package com.welvivel.bangmamatao.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText feed_back_text;
	private EditText feed_back_contact;

	@Override
	protected void setContentView() {
		setContentView(R.layout.setting_feedback);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		feed_back_text = (EditText) findViewById(R.id.feed_back_text);
		// The text fields also get this listener, but onClick has no case for their ids.
		feed_back_text.setOnClickListener(this);
		feed_back_contact = (EditText) findViewById(R.id.feed_back_contact);
		feed_back_contact.setOnClickListener(this);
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

		case R.id.rl_back:
			finish();
			break;
		case R.id.post_button:
			// Lengths count the Editable's characters: at least 10 for the text and 5 for the
			// contact. For example, a 9-character message stops here before the contact is
			// checked.
			if (feed_back_text.getText().length() < 10) {
				Utils.showMessage("你输入的内容过少于10字符");
				return;
			}
			if (feed_back_contact.getText().length() < 5) {
				Utils.showMessage("你输入的联系方式过短");
				return;
			}
			// Both values go out as one parameter named memo: the text, a space, the contact
			// label, then the contact.
			postFeedBack("memo", feed_back_text.getText().toString() + " 联系方式:" + feed_back_contact.getText().toString());
			break;
		}
	}

	/**
	 * Sends a single POST parameter. On stat 200 both fields are cleared; any other stat shows the
	 * server message.
	 */
	private void postFeedBack(String name, String value) {
		RequestInformation request = new RequestInformation("http://phone.shop.example/profile/idea", "POST");
		request.addPostParams(name, value);

		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onFailure(AppException e) {

				Utils.showMessage("获取网络数据失败");
			}

			@Override
			public void onCallback(final BaseEntity callback) {
				// A null parsed result does nothing, and the fields keep their text.
				if (callback == null) {
					return;
				}
				if (callback.getStat() == 200) {
					Utils.showMessage("提交成功,我们会尽快处理你拉反馈");
					feed_back_text.setText("");
					feed_back_contact.setText("");
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

		}.setReturnType(BaseEntity.class));

		request.execute();

	}
}
