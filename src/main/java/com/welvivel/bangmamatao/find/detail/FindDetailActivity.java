/*
 * Shows one detail entry fetched from the server, and lets the user favorite it, open its product
 * page, like it and post a short comment. setContentView binds the views, sends every click to the
 * single onClick switch and starts the detail request. The reply is kept in findDetailEntity, and
 * the save, buy and send handlers read the item's id and url from it. Like, comment and favorite
 * each show the shared progress dialog, send a GET request and dismiss the dialog in both
 * callbacks before reporting the result.
 */
package com.welvivel.bangmamatao.find.detail;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.welvivel.bangmamatao.find.detail.entity.FindDetailEntity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 经验详情
 */
public class FindDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ScrollView scrollview;
	private TextView title;// 标题
	private TextView public_name;// 作者
	private TextView public_time;// 发布时间
	private TextView feed_back_cout;// 反馈数量
	private ImageView content_image;
	private Button save_button;// 立即收藏
	private Button buy_button;// 马上抢购
	private TextView content_tv;// 详情

	private ImageButton share_bt;// 分享按钮
	private LinearLayout share_layout;
	private ImageButton like_bt;// 喜欢按钮
	private LinearLayout like_layout;
	private LinearLayout comment_layout;
	private LinearLayout comment_bt;// 评论按钮
	private Button cancel_button;// 取消按钮
	private Button send_button;// 发送按钮
	private EditText feedback_editText;// 输入框

	/**
	 * Shared by the like, comment and favorite requests; the detail request never shows it.
	 */
	private CustomProgressDialog progressDialog = null;
	private ImageView feed_back_iv;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_find_detail);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("经验详情");

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		title = (TextView) findViewById(R.id.title);
		public_name = (TextView) findViewById(R.id.public_name);
		public_time = (TextView) findViewById(R.id.public_time);
		feed_back_cout = (TextView) findViewById(R.id.feed_back_cout);
		content_image = (ImageView) findViewById(R.id.content_image);
		save_button = (Button) findViewById(R.id.save_button);
		save_button.setOnClickListener(this);
		buy_button = (Button) findViewById(R.id.buy_button);
		buy_button.setOnClickListener(this);
		content_tv = (TextView) findViewById(R.id.content_tv);
		share_bt = (ImageButton) findViewById(R.id.share_bt);
		share_bt.setOnClickListener(this);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);
		like_bt = (ImageButton) findViewById(R.id.like_bt);
		like_bt.setOnClickListener(this);
		like_layout = (LinearLayout) findViewById(R.id.like_layout);
		like_layout.setOnClickListener(this);

		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		comment_layout.setOnClickListener(this);
		comment_bt = (LinearLayout) findViewById(R.id.comment_bt);
		comment_bt.setOnClickListener(this);
		ImageButton comment_button = (ImageButton) findViewById(R.id.comment_button);
		comment_button.setOnClickListener(this);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		feedback_editText = (EditText) findViewById(R.id.feed_back_text);
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(this);

		feed_back_iv = (ImageView) findViewById(R.id.feed_back_iv);
		feed_back_iv.setOnClickListener(this);

		// The detail request starts as soon as the views are bound. findDetailEntity stays null
		// until it returns stat 200, and the save, buy and send buttons, which read from it, do
		// nothing until then.
		getDetailTask(1);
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
		case R.id.feed_back_iv:
			// Opens the list screen without extras, so nothing about this item is passed to it.
			Intent authorIntent = new Intent(this,
					FindDetailFeedBackListActivity.class);
			startActivity(authorIntent);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.save_button:// 收藏
			// This needs the detail to have loaded. findDetailEntity is assigned only in the
			// 200 branch of getDetailTask.
			if (findDetailEntity != null)
				doSaveFav(findDetailEntity.getDetail().getId());
			break;
		case R.id.buy_button:
			if (findDetailEntity == null)
				break;
			Intent intent = new Intent(this, WebViewActivity.class);
			// The url comes from the loaded detail, and WebViewActivity shows it under the given
			// title.
			intent.putExtra("input_url", findDetailEntity.getDetail().getUrl());
			intent.putExtra("actity_name", "商品详情");
			startActivity(intent);
			break;
		// 赞
		case R.id.like_layout:
		case R.id.like_bt:
			// The like request uses the fixed id 1, so it does not depend on findDetailEntity and
			// can run before the detail has loaded.
			doLike(1);
			break;
		// 评论
		case R.id.comment_button:
		case R.id.comment_bt:
			// One tap shows the comment box and focuses the input; the next tap hides it again.
			if (comment_layout.getVisibility() == View.VISIBLE) {
				comment_layout.setVisibility(View.GONE);
			} else {
				comment_layout.setVisibility(View.VISIBLE);
				feedback_editText.requestFocus();
			}
			break;
		case R.id.cancel_button:// eidttext 的取消按钮
			comment_layout.setVisibility(View.GONE);
			break;
		case R.id.send_button:
			String memo = feedback_editText.getText().toString();
			// Sending needs both a loaded detail, which supplies the id, and text that passes
			// getCommentText.
			if (findDetailEntity != null && getCommentText(memo)) {
				doComment(findDetailEntity.getDetail().getId(), memo);
			}
			break;

		default:
			break;
		}
	}

	// 验证评论内容
	private boolean getCommentText(String content) {
		// Null or empty input is rejected first, then anything longer than 40 UTF-16 chars, so 40
		// passes and 41 fails; each rejection shows its own message.
		if (content == null || content.equals("")) {
			Utils.showMessage("你输入的内容为空");
			return false;
		} else {
			if (content.length() > 40) {
				Utils.showMessage("请输入40个字符以内");
				return false;
			} else {
				return true;
			}

		}
	}

	/**
	 * 开启进度条
	 */
	private void startProgressDialog() {
		// The dialog is built once and then reused until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog create a new dialog
			// instead of showing a dismissed one again.
			progressDialog = null;
		}
	}

	private void doLike(int id) {
		startProgressDialog();
		RequestInformation re = new RequestInformation(
				"http://phone.shop.example/find/like?id=" + id, "GET");
		re.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity json) {
				stopProgressDialog();
				// A null reply only closes the dialog and shows no message; the same holds for the
				// comment and favorite replies.
				if (json != null) {
					if (json.getStat() == 200) {
						Utils.showMessage("成功\"喜欢\"此商品");
					} else {
						Utils.showMessage(json.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		re.execute();
	}

	private void doComment(String id, String memo) {
		startProgressDialog();
		try {
			// Encoding keeps spaces, & or = in the text from breaking the query string; for
			// example, "a b&c" becomes a+b%26c. Java always supports UTF-8, so the catch does not
			// run in practice.
			memo = URLEncoder.encode(memo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestInformation re = new RequestInformation(
				"http://phone.shop.example/find/comment?id=" + id + "&memo="
						+ memo, "GET");
		re.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity json) {
				stopProgressDialog();
				if (json != null) {
					if (json.getStat() == 200) {
						Utils.showMessage("成功评论");
						// Only a 200 reply closes the comment box; after an error reply it stays
						// open with the typed text still in it.
						comment_layout.setVisibility(View.GONE);
					} else {
						Utils.showMessage(json.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		re.execute();
	}

	/**
	 * Holds the last successful detail reply and stays null until one arrives.
	 */
	private FindDetailEntity findDetailEntity;

	// 获取经验数据
	private void getDetailTask(int id) {
		// No progress dialog is shown for this request, so the screen stays usable while it loads.
		RequestInformation re = new RequestInformation(
				"http://phone.shop.example/find/detail/?id=" + id, "GET");
		re.setCallback(new JsonCallback<FindDetailEntity>() {

			@Override
			public void onCallback(FindDetailEntity json) {
				if (json != null) {
					if (json.getStat() == 200) {
						// Saved before the views are filled; this same object later supplies the
						// id and url used by save, buy and send.
						findDetailEntity = json;
						title.setText(json.getDetail().getTitle());
						// The nickname is set only when both levels of user info are present;
						// otherwise the author view keeps its layout text.
						if (json.getUserinfo() != null) {
							if (json.getUserinfo().getUserinfo() != null) {
								public_name.setText(json.getUserinfo()
										.getUserinfo().getNickname());
							}
						}
						public_time.setText(json.getDetail().getTime());
						feed_back_cout
								.setText(json.getDetail().getComment_total());
						String pic_url = json.getDetail().getPic();
						// The image and the memo are applied only when non-empty, so a blank value
						// leaves the layout's default image or text in place.
						if (pic_url != null && !pic_url.equals("")) {
							ImageLoader.getInstance().displayImage(pic_url,
									content_image,
									BangMaMaTaoApplication.getGlobalImgOptions());
						}
						if (json.getDetail().getMemo() != null
								&& !json.getDetail().getMemo().equals("")) {
							content_tv.setText(json.getDetail().getMemo());
						}

					} else {
						// A non-200 reply shows the server message and leaves findDetailEntity
						// null, so the save, buy and send buttons stay inactive.
						Utils.showMessage(json.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				// Unlike the other requests, this failure shows a literal message rather than the
				// get_info_fail string resource.
				Utils.showMessage("获取网络数据失败");
			}

		}.setReturnType(FindDetailEntity.class));
		re.execute();
	}

	// 收藏
	private void doSaveFav(String productId) {
		startProgressDialog();
		RequestInformation re = new RequestInformation(
				"http://phone.shop.example/index/fav?id=" + productId, "GET");
		re.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity json) {
				stopProgressDialog();
				if (json != null) {
					if (json.getStat() == 200) {
						Utils.showMessage("收藏成功");
					} else {
						Utils.showMessage(json.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		re.execute();
	}
}
