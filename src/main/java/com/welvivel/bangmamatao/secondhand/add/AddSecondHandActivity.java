/*
 * Serves one form for both new posts and edits of existing ones. initializeViews picks the mode
 * from the intent, addPicture keeps the pics list and the thumbnail row in step, and doSend joins
 * pics into the request. initializeViews reads et_title and et_content, so it needs setContentView
 * to have bound them first. pics is the one piece of state that picking, uploading, tapping a
 * thumbnail and sending all share.
 */
package com.welvivel.bangmamatao.secondhand.add;

import android.content.Intent;
import android.view.View;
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
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.find.GuangChangAddActivity;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.secondhand.detail.entity.SecondHandInfoEntity;
import com.welvivel.bangmamatao.shaiwu.add.UpLoadPictureTask;

import java.util.ArrayList;

/**
 * 发帖: writes a post (title, text, pictures) to the board given in FIND_LIST_ID_KEY, or, with
 * IS_MODIFY, edits the post handed in; both through bbs/add. Pictures are chosen with
 * ACTION_GET_CONTENT and uploaded at once (UpLoadPictureTask); the post carries their URLs.
 */
public class AddSecondHandActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the post to edit arrives as a SecondHandInfoEntity; when it is
	 * present the form is in edit mode.
	 */
	public static final String IS_MODIFY = "IS_MODIFY";
	/**
	 * Request code that ties the chooser's result back to onActivityResult.
	 */
	private static final int PICK_PICTURE = 1;

	private EditText et_title;
	private EditText et_content;
	private LinearLayout pics_layout;
	/**
	 * Picture URLs in the order their thumbnails were added; a URL added twice stays twice, and a
	 * tap removes the first equal entry.
	 */
	private ArrayList<String> pics = new ArrayList<String>();
	/**
	 * Board id read from the intent; it is sent only for a new post.
	 */
	private String findlist_id;
	/**
	 * The post under edit, or null for a new post; doSend reads its id.
	 */
	private SecondHandInfoEntity modifyEntity;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_secondhand);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.iv_add_pic).setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		pics_layout = (LinearLayout) findViewById(R.id.pics_layout);
	}

	@Override
	protected void initializeViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		findlist_id = getIntent().getStringExtra(FindFragment.FIND_LIST_ID_KEY);
		// A non-null extra means edit mode.
		modifyEntity = (SecondHandInfoEntity) getIntent().getSerializableExtra(IS_MODIFY);
		if (modifyEntity != null) {
			tv_title.setText("修改帖子");
			et_title.setText(modifyEntity.getTitle());
			et_content.setText(modifyEntity.getMemo());
			if (modifyEntity.getPics() != null) {
				// Empty pieces are skipped, so "a,,b" gives two thumbnails and an empty pics
				// string gives none.
				for (String pic : modifyEntity.getPics().split(",")) {
					if (!pic.equals("")) {
						addPicture(pic);
					}
				}
			}
		} else {
			// The caller's title, or the default label when none is given.
			String name = getIntent().getStringExtra(GuangChangAddActivity.TITLE_NAME);
			tv_title.setText(name != null ? name : "发帖");
		}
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
		case R.id.iv_add_pic:
			UpLoadPictureTask.pick(this, PICK_PICTURE);
			break;
		case R.id.tv_send:
			doSend();
			break;
		default:
			break;
		}
	}

	private void addPicture(final String url) {
		// The URL is added to the list before the view is added, so the list and the row keep the
		// same order.
		pics.add(url);
		final ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.add_secondhand_pic_item,
				pics_layout, false);
		// A tap takes the picture out of the post again.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pics.remove(url);
				pics_layout.removeView(imageView);
			}
		});
		pics_layout.addView(imageView);
		ImageLoader.getInstance().displayImage(url, imageView, BangMaMaTaoApplication.getGlobalImgOptions());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser, or a result without a Uri, is ignored.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The upload runs off the main thread, and only a successful reply adds a thumbnail.
			UpLoadPictureTask.upLoad(this, data.getData(), new UpLoadPictureTask.OnUpLoadListener() {
				@Override
				public void onUpLoaded(String url) {
					addPicture(url);
				}
			});
		}
	}

	/**
	 * An empty title or text is refused with a toast; otherwise the post goes to the server, and a
	 * success closes the form (the list behind reloads on resume).
	 */
	private void doSend() {
		String title = et_title.getText().toString().trim();
		String memo = et_content.getText().toString().trim();
		if (title.equals("")) {
			Utils.showMessage("请输入标题");
			return;
		}
		if (memo.equals("")) {
			Utils.showMessage("请输入内容");
			return;
		}
		// Captured as final so the callback can choose which toast to show.
		final boolean isModify = modifyEntity != null;
		StringBuilder pic_urls = new StringBuilder();
		for (String pic : pics) {
			// Joins with commas and leaves no trailing comma: [a, b] gives "a,b", and an empty
			// list gives "".
			pic_urls.append(pic_urls.length() > 0 ? "," : "").append(pic);
		}
		RequestInformation request = new RequestInformation("http://phone.mall.example/bbs/add", "POST");
		// a new post names its board (bid), an edit names the post (id)
		if (isModify) {
			request.addPostParams("id", modifyEntity.getId());
		} else {
			request.addPostParams("bid", findlist_id);
		}
		request.addPostParams("title", title);
		request.addPostParams("memo", memo);
		request.addPostParams("pics", pic_urls.toString());
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				// A null parse result is treated as a failure, the same as a network error.
				if (callback == null) {
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (callback.getStat() == 200) {
					Utils.showMessage(isModify ? "修改成功" : "发布成功");
					// Only new posts report the check-in article task; edits do not.
					if (!isModify) {
						CheckInActivity.postTask(CheckInActivity.task_acticle);
					}
					finish();
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		// The dialog is shown before execute, so both callbacks have one to cancel.
		showProgressDialog("正在发布...");
		request.execute();
	}
}
