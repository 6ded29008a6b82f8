/*
 * Handles a new tip and edits of two kinds of post from one form. initializeData picks the mode
 * from the runtime type of the IS_MODIFY extra and fills the fields through fill, which feeds
 * addPicture. verify must pass before send builds the request, and which of shaiWuInfo and
 * secondHandInfo is set decides both the endpoint and whether id or bid is sent. pics is shared by
 * filling, uploads, thumbnail taps and sending.
 */
package com.welvivel.bangmamatao.shaiwu.add;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.secondhand.detail.entity.SecondHandInfoEntity;
import com.welvivel.bangmamatao.shaiwu.detail.entity.ShaiWuInfoEntity;

import java.util.ArrayList;

/**
 * 爆料: a tip (title, text, price, shop, link, pictures) posted to the board given in
 * FIND_LIST_ID_KEY ("200", the shopping-share board, when none is given) with bbs/add {bid}; or,
 * with IS_MODIFY, the handed post edited by its id: a bao-liao post with bask/add {id}, a board
 * post with bbs/add {id}.
 */
public class AddBaoLiaoActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code matched in onActivityResult to the chooser that UpLoadPictureTask.pick opens.
	 */
	private static final int PICK_PICTURE = 1;

	private EditText title_et, content_et, price_et, channel_et, url_et;
	private LinearLayout pics_layout;
	/**
	 * URLs of the uploaded pictures, in the order shown.
	 */
	private ArrayList<String> pics = new ArrayList<String>();
	/**
	 * Defaults to "200" when the intent names no board; it is used only for new posts.
	 */
	private String board_id;
	/**
	 * Set only when the extra is a ShaiWuInfoEntity. At most one of this and secondHandInfo is
	 * non-null, and either one makes send an edit.
	 */
	private ShaiWuInfoEntity shaiWuInfo;
	private SecondHandInfoEntity secondHandInfo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_baoliao);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		Button add_pic_button = (Button) findViewById(R.id.add_pic_button);
		add_pic_button.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
		title_et = (EditText) findViewById(R.id.title_et);
		content_et = (EditText) findViewById(R.id.content_et);
		price_et = (EditText) findViewById(R.id.price_et);
		channel_et = (EditText) findViewById(R.id.channel_et);
		url_et = (EditText) findViewById(R.id.url_et);
		pics_layout = (LinearLayout) findViewById(R.id.pics_layout);
	}

	@Override
	protected void initializeData() {
		// Read as Object so that either entity type can arrive under the same key. An extra of any
		// other type changes the title only, and the form then sends as a new post.
		Object modify = getIntent().getSerializableExtra("IS_MODIFY");
		board_id = getIntent().getStringExtra(FindFragment.FIND_LIST_ID_KEY);
		if (board_id == null) {
			board_id = "200";
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(modify != null ? "修改爆料" : "我要爆料");
		if (modify instanceof ShaiWuInfoEntity) {
			shaiWuInfo = (ShaiWuInfoEntity) modify;
			fill(shaiWuInfo.getTitle(), shaiWuInfo.getMemo(), shaiWuInfo.getPrice(), shaiWuInfo.getChannel(),
					shaiWuInfo.getUrl(), shaiWuInfo.getPics());
		} else if (modify instanceof SecondHandInfoEntity) {
			secondHandInfo = (SecondHandInfoEntity) modify;
			fill(secondHandInfo.getTitle(), secondHandInfo.getMemo(), secondHandInfo.getPrice(),
					secondHandInfo.getChannel(), secondHandInfo.getUrl(), secondHandInfo.getPics());
		}
	}

	/**
	 * pic_urls is split on commas and empty pieces are skipped, so "a,,b" adds two pictures and
	 * null adds none.
	 */
	private void fill(String title, String memo, String price, String channel, String url, String pic_urls) {
		title_et.setText(title);
		content_et.setText(memo);
		price_et.setText(price);
		channel_et.setText(channel);
		url_et.setText(url);
		if (pic_urls != null) {
			for (String pic : pic_urls.split(",")) {
				if (!pic.equals("")) {
					addPicture(pic);
				}
			}
		}
	}

	private void addPicture(final String url) {
		// Adding to pics first keeps the list and the row in the same order.
		pics.add(url);
		final ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.add_baoliao_pic_item,
				pics_layout, false);
		// A tap takes the picture out of the post again.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the first equal URL, so a duplicated URL loses one entry along with this
				// thumbnail.
				pics.remove(url);
				pics_layout.removeView(imageView);
			}
		});
		pics_layout.addView(imageView);
		ImageLoader.getInstance().displayImage(url, imageView, BangMaMaTaoApplication.getGlobalImgOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.add_pic_button:
			UpLoadPictureTask.pick(this, PICK_PICTURE);
			break;
		case R.id.tv_send:
			// send runs only after verify passes, so every field is non-blank when the request is
			// built.
			if (verify()) {
				send();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every field must be filled; the first empty one is named in a toast.
	 */
	private boolean verify() {
		// fields and messages are parallel arrays, where index i of one matches index i of the
		// other; their order decides which empty field is named first.
		EditText[] fields = { title_et, content_et, price_et, channel_et, url_et };
		String[] messages = { "请输入标题", "请输入内容", "请输入价格", "请输入商城名称", "请输入商品链接" };
		for (int i = 0; i < fields.length; i++) {
			// The check uses the trimmed text, so whitespace alone counts as empty; for example, a
			// price of "  " gives the price toast.
			if (fields[i].getText().toString().trim().equals("")) {
				Utils.showMessage(messages[i]);
				return false;
			}
		}
		return true;
	}

	private void send() {
		// final so the callback can read it; true for either kind of edit.
		final boolean isModify = shaiWuInfo != null || secondHandInfo != null;
		StringBuilder pic_urls = new StringBuilder();
		for (String pic : pics) {
			// Comma-joined with no trailing comma; with no pictures an empty string is sent.
			pic_urls.append(pic_urls.length() > 0 ? "," : "").append(pic);
		}
		// Only a bao-liao edit goes to bask/add; board edits and new posts both use bbs/add.
		RequestInformation request = new RequestInformation(shaiWuInfo != null ? "http://api.shop.example/bask/add"
				: "http://api.shop.example/bbs/add", "POST");
		if (shaiWuInfo != null) {
			request.addPostParams("id", shaiWuInfo.getId());
		} else if (secondHandInfo != null) {
			request.addPostParams("id", secondHandInfo.getId());
		} else {
			request.addPostParams("bid", board_id);
		}
		// The field texts are sent untrimmed, as typed.
		request.addPostParams("title", title_et.getText().toString());
		request.addPostParams("memo", content_et.getText().toString());
		request.addPostParams("price", price_et.getText().toString());
		request.addPostParams("channel", channel_et.getText().toString());
		request.addPostParams("url", url_et.getText().toString());
		request.addPostParams("pics", pic_urls.toString());
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity entity) {
				cancelProgressDialog();
				if (entity == null) {
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (entity.getStat() == 200) {
					Utils.showMessage(isModify ? "修改成功" : "发布成功");
					finish();
				} else {
					Utils.showMessage(entity.getMsg());
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		// Shown before execute, so either callback can cancel it.
		showProgressDialog("正在发布...");
		request.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled chooser and a result without a Uri.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// A thumbnail is added only for a URL returned with stat 200.
			UpLoadPictureTask.upLoad(this, data.getData(), new UpLoadPictureTask.OnUpLoadListener() {
				@Override
				public void onUpLoaded(String url) {
					addPicture(url);
				}
			});
		}
	}
}
