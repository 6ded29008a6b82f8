/*
 * Last step of publishing a post. It shows the picture named in the intent and posts the user's
 * text to the server, together with the title, pics and mark extras. The four public static keys
 * name those extras, so the launching screen must fill them. On a 200 reply the activity reports a
 * check-in task, opens the home screen and finishes; any other status shows the server's message.
 */
package com.welvivel.bangmamatao.tagview;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;

public class TagFinishActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static String title_key = "title_key";
	public static String memo_key = "memo_key";
	public static String pics_key = "pics_key";
	public static String mark_key = "mark_key";

	private EditText feed_back_text;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_tag_finish);

		// Views are bound here in setContentView; initializeViews is left empty.
		LinearLayout rl_back = (LinearLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("妈妈淘");

		feed_back_text = (EditText) findViewById(R.id.content_et);
		feed_back_text.setOnClickListener(this);
		TextView iv_send = (TextView) findViewById(R.id.iv_send);
		iv_send.setText("发布");
		iv_send.setOnClickListener(this);
		
		Button post_button = (Button) findViewById(R.id.post_button);
		post_button.setOnClickListener(this);
		ImageView main_img = (ImageView) findViewById(R.id.main_img);
		String pics = this.getIntent().getStringExtra(pics_key);
		// The pics extra is handed to the image loader unchanged, so it has to be a URI the loader
		// can display.
		ImageLoader.getInstance().displayImage(pics, main_img,BangMaMaTaoApplication.getGlobalImgOptions());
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
			this.finish();
			break;

		case R.id.iv_send:

			// Length counts the chars in the Editable, and the accepted range is 5 to 140
			// inclusive; 4 characters stop here, 140 pass.
			if ((feed_back_text.getText().length()) < 5) {
				Utils.showMessage("输入内容须大于5个字符");
				return;
			} else if (feed_back_text.getText().length() > 140) {
				Utils.showMessage("输入内容须不超过140字符");
				return;
			}

			String title = this.getIntent().getStringExtra(title_key);
			this.getIntent().getStringExtra(memo_key);
			String pics = this.getIntent().getStringExtra(pics_key);
			String mark = this.getIntent().getStringExtra(mark_key);

			// The edited text is what goes out as the memo field.
			saveShaiWu(title, feed_back_text.getText().toString(), pics,mark);

			break;

		}
	}

	private void saveShaiWu(final String title, final String memo,final String pics, String mark) {
		// Each value is added as a form parameter of this POST under the names title, memo, pics
		// and mark.
		RequestInformation request = new RequestInformation("http://api.shop.example/bask/add","POST");
		request.addPostParams("title", title);
		request.addPostParams("memo", memo);
		request.addPostParams("pics", pics);
		request.addPostParams("mark", mark);

		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity entity) {
				if (entity != null) {
					if (entity.getStat() == 200) {
						Utils.showMessage("发布成功");
						// The check-in task is reported only after the server confirms the post.
						CheckInActivity.postTask(CheckInActivity.task_broke);
						
						// Opens the home screen as a new activity before this one finishes.
						Intent intent = new Intent(TagFinishActivity.this,BangMaMaTaoHomeActivity.class);
						startActivity(intent);
						finish();
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				// Closes the base class's progress dialog before the error message appears.
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));

			}
		}.setReturnType(BaseEntity.class));

		request.execute();
	}
}
