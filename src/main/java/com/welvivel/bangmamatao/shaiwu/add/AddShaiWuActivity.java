package com.welvivel.bangmamatao.shaiwu.add;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.tagview.BrandSelectActivity;
import com.welvivel.bangmamatao.tagview.DragViewUtils;
import com.welvivel.bangmamatao.tagview.TagFinishActivity;
import com.welvivel.bangmamatao.tagview.TagView;
import com.welvivel.bangmamatao.tagview.TagViewLayout;

/**
 * 晒物: choose a picture, upload it, place tags on it (each tag's text comes from
 * BrandSelectActivity), then go on to TagFinishActivity with the title, the picture's URL and the
 * tags as "x,y,text;..." (x, y = the tag's top-left over the square side).
 */
public class AddShaiWuActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Result extra of BrandSelectActivity: the chosen tag text ("" = none).
	 */
	public static String TAG_VIEW_GET_TEXT_KEY = "TAG_VIEW_GET_TEXT_KEY";
	private static final int PICK_PICTURE = 1;
	private static final int GET_TAG_TEXT = 2;

	private EditText title_et;
	private ImageView main_img;
	private TagViewLayout tag_layout;
	private TagView currentTagView;
	/**
	 * URL of the uploaded picture; null until one is uploaded, and no tag is placed before.
	 */
	private String picUrl;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_shaiwu);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("晒物");
		TextView tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
		title_et = (EditText) findViewById(R.id.title_et);
		main_img = (ImageView) findViewById(R.id.main_img);
		// The tags' fractions are taken over the screen width, so the picture area is that square.
		FrameLayout function_view = (FrameLayout) findViewById(R.id.function_view);
		ViewGroup.LayoutParams lp = function_view.getLayoutParams();
		lp.height = DragViewUtils.getScreenSize(this)[0];
		function_view.setLayoutParams(lp);
		tag_layout = (TagViewLayout) findViewById(R.id.tag_layout);
		tag_layout.setRootActivity(this);
		Button choose_button = (Button) findViewById(R.id.choose_button);
		choose_button.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	public boolean isNeedLoadImg() {
		return picUrl == null;
	}

	public void setCurrentTagView(TagView tagView) {
		currentTagView = tagView;
	}

	/**
	 * Asks BrandSelectActivity for the current tag's text.
	 */
	public void getTagViewText() {
		startActivityForResult(new Intent(this, BrandSelectActivity.class), GET_TAG_TEXT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.choose_button:
			UpLoadPictureTask.pick(this, PICK_PICTURE);
			break;
		case R.id.tv_next:
			if (picUrl == null) {
				Utils.showMessage("请先选择图片");
			} else if (title_et.getText().toString().trim().equals("")) {
				Utils.showMessage("请输入标题");
			} else {
				Intent intent = new Intent(this, TagFinishActivity.class);
				intent.putExtra(TagFinishActivity.title_key, title_et.getText().toString());
				intent.putExtra(TagFinishActivity.memo_key, "");
				intent.putExtra(TagFinishActivity.pics_key, picUrl);
				intent.putExtra(TagFinishActivity.mark_key, getMark());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The placed tags as "x,y,text;x,y,text".
	 */
	private String getMark() {
		StringBuilder mark = new StringBuilder();
		for (TagView tagView : tag_layout.getTagViews()) {
			if (mark.length() > 0) {
				mark.append(";");
			}
			mark.append(tagView.getXyOnPersent());
		}
		return mark.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			UpLoadPictureTask.upLoad(this, data.getData(), new UpLoadPictureTask.OnUpLoadListener() {
				@Override
				public void onUpLoaded(String url) {
					// Tags placed on an earlier picture do not belong to this one.
					tag_layout.removeAllViews();
					tag_layout.getTagViews().clear();
					picUrl = url;
					ImageLoader.getInstance().displayImage(url, main_img,
							BangMaMaTaoApplication.getGlobalImgOptions());
				}
			});
		} else if (requestCode == GET_TAG_TEXT && currentTagView != null) {
			String text = data != null ? data.getStringExtra(TAG_VIEW_GET_TEXT_KEY) : null;
			if (text == null || text.equals("")) {
				// No text chosen: the new tag goes away again.
				currentTagView.delet();
			} else {
				currentTagView.setConntent(text);
			}
			currentTagView = null;
		}
	}
}
