/*
 * Shows one comment with its second-level replies and lets a logged-in user post a reply to it.
 * setContentView takes the comment id from a serialized CommentEntity extra. initListViews creates
 * the empty entities list that the adapter reads and starts the loading dialog. getDetailTask
 * fetches the detail by that id, fills the header views and refills entities. doSendReply posts a
 * reply and, on success, calls getDetailTask again so the new reply shows. Both requests share one
 * progress dialog, which is dropped after each dismiss and built again on the next start.
 */
package com.welvivel.bangmamatao.secondhand.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.secondhand.detail.adapter.SecondHandReplyDetailAdapter;
import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.secondhand.detail.entity.ReplyDetailEntity;
import com.welvivel.bangmamatao.secondhand.detail.entity.SecondCommentEntity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Description: <评论详情Activity>
 */
public class SecondHandReplyDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button send_button;// 发送
	private EditText etSendMsg;// 发送消息输入框
	/**
	 * Handed to the adapter once in initListViews, and getDetailTask clears and refills this same
	 * instance, so it must not be reassigned afterwards.
	 */
	private ArrayList<SecondCommentEntity> entities;
	/**
	 * Id of the displayed comment; stays null when the intent has no Reply_entity extra.
	 */
	private String conment_id;
	private ListView home_listview;
	private SecondHandReplyDetailAdapter listAdapter;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a stop builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_experience_reply);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("回复详情");
		send_button = (Button) findViewById(R.id.btnSendMsg);
		send_button.setOnClickListener(this);

		// The extra must be a serialized CommentEntity, and its id keys both the detail fetch and
		// the reply post.
		CommentEntity commentEntity = (CommentEntity) getIntent().getSerializableExtra("Reply_entity");
		if (commentEntity != null) {
			conment_id = commentEntity.getId();
		}
		etSendMsg = (EditText) findViewById(R.id.etSendMsg);
	}

	@Override
	protected void initializeViews() {
		initListViews();
	}

	@Override
	protected void initializeData() {
		// The dialog started in initListViews is dismissed by this request's callback or its
		// failure handler.
		getDetailTask(conment_id);
	}

	private void initListViews() {
		home_listview = (ListView) findViewById(R.id.pull_refresh_list);
		home_listview.setOnItemClickListener(this);
		listAdapter = new SecondHandReplyDetailAdapter(this);
		entities = new ArrayList<SecondCommentEntity>();
		// The adapter keeps this list instance, so later clear and addAll calls followed by
		// notifyDataSetChanged update the rows.
		listAdapter.setEntities(entities);
		home_listview.setAdapter(listAdapter);
		startProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendMsg:
			// Without user info the screen opens login and posts nothing, and the typed text stays
			// in the field.
			if (BangMaMaTaoApplication.getUserInfo() == null) {
				Intent login = new Intent(SecondHandReplyDetailActivity.this, LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
			} else {
				if (verify()) {
					doSendReply(etSendMsg.getText().toString());
				}
			}

			break;
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Accepts only non-empty text whose String length is 2 to 40 inclusive: "a" (1) is rejected,
	 * "ab" (2) passes, and 41 characters are rejected. Each rejection shows its own message and
	 * returns false.
	 */
	private boolean verify() {
		if (etSendMsg.getText() != null && !etSendMsg.getText().toString().equals("")) {
			if (etSendMsg.getText().toString().length() < 2) {
				Utils.showMessage("请输入2个字符以上");
			} else if (etSendMsg.getText().toString().length() > 40) {
				Utils.showMessage("请输入40个字符以内");
			} else {
				return true;
			}
		} else {
			Utils.showMessage("你输入的内容为空");
		}
		return false;
	}

	private void doSendReply(String content) {
		startProgressDialog();
		RequestInformation request = null;
		try {
			// The content is URL-encoded as UTF-8, while the comment id is appended as it is.
			String url = "http://api.market.example/bbs/reply?id=" + conment_id + "&memo="
					+ URLEncoder.encode(content, "utf-8");
			// URLEncoder already turns spaces into "+", so this replace only touches spaces
			// outside the encoded content, such as any in the id.
			url = url.replaceAll(" ", "%20");
			request = new RequestInformation(url, "GET");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();
				// A null result only dismisses the dialog and shows no message.
				if (callback != null) {
					// On stat 200 the detail is fetched again, the input is cleared and the reply
					// task is reported to CheckInActivity; any other stat shows the server's
					// message.
					if (callback.getStat() == 200) {
						Utils.showMessage("\"评论\"成功");
						getDetailTask(conment_id);
						etSendMsg.setText("");
						CheckInActivity.postTask(CheckInActivity.task_reply);
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	/**
	 * Reuses the current dialog if one exists, and otherwise creates one with the loading text
	 * before showing it.
	 */
	private void startProgressDialog() {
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

	/**
	 * Row clicks are accepted but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Fetches the comment and its reply list for id. On stat 200 with a detail, it sets nickname,
	 * time, memo and avatar in the header and replaces entities with the returned list.
	 */
	private void getDetailTask(String id) {
		RequestInformation request = new RequestInformation("http://api.market.example/bbs/replyinfo?id=" + id,
				"GET");

		request.setCallback(new JsonCallback<ReplyDetailEntity>() {

			@Override
			public void onCallback(ReplyDetailEntity callback) {
				// For a null result the dialog is not dismissed, because dismissal happens only
				// inside this branch or in onFailure.
				if (callback != null) {
					if (callback.getStat() == 200) {
						// A 200 response without a detail dismisses the dialog and leaves the
						// header and list unchanged.
						if (callback == null || callback.getDetail() == null) {
							stopProgressDialog();
							return;
						}
						TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
						tv_nickname.setText(callback.getDetail().getNickname());
						TextView tv_time = (TextView) findViewById(R.id.tv_time);
						tv_time.setText(callback.getDetail().getAdd_time());
						TextView tv_content = (TextView) findViewById(R.id.tv_content);
						tv_content.setText(callback.getDetail().getMemo());
						RoundImageView forum_review_avatar = (RoundImageView) findViewById(R.id.forum_review_avatar);
						ImageLoader.getInstance().displayImage(callback.getDetail().getFace(), forum_review_avatar,
								BangMaMaTaoApplication.getGlobalImgOptions());
						ArrayList<SecondCommentEntity> secondCommentEntitys = callback.getList();
						// Clearing first makes each load replace the rows instead of appending
						// them. After a post, the list shows exactly what the server returns, and
						// an absent list leaves it empty.
						entities.clear();
						if (secondCommentEntitys != null) {
							entities.addAll(secondCommentEntitys);
						}
						listAdapter.notifyDataSetChanged();
					} else {
						Utils.showMessage(callback.getMsg());
					}
					stopProgressDialog();
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage("获取网络数据失败");
				stopProgressDialog();
			}
		}.setReturnType(ReplyDetailEntity.class));
		request.execute();
	}
}
