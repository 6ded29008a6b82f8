/*
 * Shows one comment with its replies and lets a logged-in user post a reply to it. The comment id
 * comes from the CommentEntity in the intent. getDetailTask fetches the comment and its reply list
 * and fills the header views and the list adapter. doSendReply posts a new reply and, on success,
 * calls getDetailTask again to refresh. Both requests run through RequestInformation with a
 * JsonCallback and share one progress dialog, which initListViews or doSendReply opens and the
 * callbacks close.
 */
package com.welvivel.bangmamatao.jingjia.detail;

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
import com.welvivel.bangmamatao.jingjia.detail.adapter.JingJiaReplyDetailAdapter;
import com.welvivel.bangmamatao.jingjia.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.jingjia.detail.entity.ReplyDetailEntity;
import com.welvivel.bangmamatao.jingjia.detail.entity.SecondCommentEntity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class JingJiaReplyDetailActivity extends BaseFragmentActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button send_button;
	/**
	 * Id of the shown comment; it stays null when the intent has no "Reply_entity" extra, and both
	 * request URLs append it.
	 */
	private String conment_id;
	/**
	 * Created lazily by startProgressDialog and set to null on dismiss, so each show after a stop
	 * builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private JingJiaReplyDetailAdapter listAdapter;

	private ListView home_listview;

	/**
	 * The adapter holds this same list, so getDetailTask refills it in place instead of replacing
	 * it.
	 */
	private ArrayList<SecondCommentEntity> entities;

	private EditText etSendMsg;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.activity_experience_reply);

		RelativeLayout rl_back = (RelativeLayout) this
				.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("回复详情");

		send_button = (Button) findViewById(R.id.btnSendMsg);
		send_button.setOnClickListener(this);

		CommentEntity commentEntity = (CommentEntity) this.getIntent()
				.getSerializableExtra("Reply_entity");
		if (null != commentEntity)
		{
			conment_id = commentEntity.getId();
		}

		etSendMsg = (EditText) this.findViewById(R.id.etSendMsg);
	}

	@Override
	protected void initializeViews()
	{
		initListViews();
	}

	@Override
	protected void initializeData()
	{
		getDetailTask(this.conment_id);
	}

	private void initListViews()
	{
		home_listview = (ListView) findViewById(R.id.pull_refresh_list);
		home_listview.setOnItemClickListener(this);

		listAdapter = new JingJiaReplyDetailAdapter(this);
		entities = new ArrayList<SecondCommentEntity>();
		listAdapter.setEntities(entities);

		home_listview.setAdapter(listAdapter);

		// The dialog opened here stays up until getDetailTask's callback closes it.
		this.startProgressDialog();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSendMsg:
			// Without a logged-in user, the login screen opens and the typed text stays in the
			// box; verify runs only for logged-in users.
			if (BangMaMaTaoApplication.getUserInfo() == null)
			{
				Intent login = new Intent(this, LoginActivity.class);
				startActivity(login);
				Utils.showMessage("您还没登陆");
			} else
			{
				if (verify())
				{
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

	private boolean verify()
	{

		// Length counts Java chars: "好" (1) is rejected, "你好" (2) passes, and a 41-char text is
		// rejected.
		if (etSendMsg.getText() == null
				|| etSendMsg.getText().toString().equals(""))
		{
			Utils.showMessage("你输入的内容为空");
			return false;
		} else if (etSendMsg.getText().toString().length() < 2)
		{
			Utils.showMessage("请输入2个字符以上");
			return false;
		} else if (etSendMsg.getText().toString().length() > 40)
		{
			Utils.showMessage("请输入40个字符以内");
			return false;
		}
		return true;
	}

	private void doSendReply(String content)
	{

		startProgressDialog();
		RequestInformation request = null;
		try
		{
			// Only the reply text is URL-encoded as UTF-8; the comment id is appended as is.
			request = new RequestInformation("http://api.shop.example/sale/reply?"
					+ "id=" + conment_id + "&memo="
					+ URLEncoder.encode(content, "utf-8"), "GET");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		request.setCallback(new JsonCallback<BaseEntity>()
		{
			@Override
			public void onCallback(BaseEntity callback)
			{
				// The dialog is closed before the refresh below, so that refresh's callback finds
				// it already null.
				stopProgressDialog();
				if (callback != null)
				{
					if (callback.getStat() == 200)
					{
						Utils.showMessage("\"评论\"成功");
						// A successful post reloads the whole detail so the new reply appears,
						// clears the input, and reports the reply task to
						// CheckInActivity.postTask.
						getDetailTask(conment_id);
						etSendMsg.setText("");
						CheckInActivity.postTask(CheckInActivity.task_reply);
					} else
					{
						// A non-200 status shows the server's message; a null body only closes the
						// dialog.
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception)
			{
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	/**
	 * If a dialog is already open, it is shown again, so repeated calls don't stack dialogs.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position,
			long id)
	{
	}

	private void getDetailTask(String id)
	{

		// The id is concatenated without encoding.
		RequestInformation request = new RequestInformation(
				"http://api.shop.example/sale/replyinfo?id=" + id, "GET");
		request.setCallback(new JsonCallback<ReplyDetailEntity>()
		{

			@Override
			public void onCallback(ReplyDetailEntity callback)
			{
				if (callback != null)
				{

					if (callback.getStat() == 200)
					{
						// callback is already non-null at this point. Only a missing detail
						// returns, after closing the dialog.
						if (callback == null || callback.getDetail() == null)
						{
							stopProgressDialog();
							return;
						}
						TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
						tv_nickname.setText(callback.getDetail()
								.getNickname());
						TextView tv_time = (TextView) findViewById(R.id.tv_time);
						tv_time.setText(callback.getDetail().getAdd_time());

						TextView tv_content = (TextView) findViewById(R.id.tv_content);
						tv_content.setText(callback.getDetail().getMemo());

						RoundImageView forum_review_avatar = (RoundImageView) findViewById(R.id.forum_review_avatar);
						ImageLoader
								.getInstance()
								.displayImage(
										callback.getDetail().getFace(),
										forum_review_avatar,
										BangMaMaTaoApplication
												.getGlobalImgOptions());

						ArrayList<SecondCommentEntity> secondCommentEntitys = callback
								.getList();

						// Clearing before addAll leaves exactly the server's replies in the list;
						// a null list leaves it empty.
						entities.clear();

						if (null != secondCommentEntitys)
						{
							entities.addAll(secondCommentEntitys);
						}
						listAdapter.notifyDataSetChanged();
					} else
					{
						Utils.showMessage(callback.getMsg());
					}
					// The dialog is closed for both a 200 and a non-200 status.
					stopProgressDialog();
				}
			}

			@Override
			public void onFailure(AppException exception)
			{
				Utils.showMessage("获取网络数据失败");
				stopProgressDialog();
			}
		}.setReturnType(ReplyDetailEntity.class));
		request.execute();

	}
}
