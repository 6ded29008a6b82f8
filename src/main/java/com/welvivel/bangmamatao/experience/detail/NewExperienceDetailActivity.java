/*
 * Detail screen for one experience. It reads an id and an optional experience object from the
 * launching intent, then requests the detail by id and redraws the same views from the reply.
 * initializeData relies on initializeViews having run first, because showDetail and the request
 * callback write to the views found there. Errors and non-200 replies appear in a message view,
 * and the content views are left as they were.
 */
package com.welvivel.bangmamatao.experience.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.experience.ExperienceFragment;
import com.welvivel.bangmamatao.experience.entity.ExperienceDetailEntity;
import com.welvivel.bangmamatao.experience.entity.ExperienceEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 经验详情: the experience whose id comes in ExperenceId, loaded from share/detail. The entity
 * handed by ExperienceFragment (ExperenceEntity) shows until the reply arrives.
 */
public class NewExperienceDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String experienceId;
	private TextView msgInfoTv;
	private TextView tv_exp_title;
	private TextView tv_nickname;
	private TextView tv_time;
	private TextView tv_content;
	private ImageView iv_pic;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_experience_detail);
	}

	@Override
	protected void initializeViews() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);
		tv_exp_title = (TextView) findViewById(R.id.tv_exp_title);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	protected void initializeData() {
		// This is null if the extra is missing; encodeParam then sends an empty id.
		experienceId = getIntent().getStringExtra(ExperienceFragment.ExperenceId);
		ExperienceEntity entity = (ExperienceEntity) getIntent().getSerializableExtra(
				ExperienceFragment.ExperenceEntity);
		// Without a passed entity, the views stay empty until the request returns.
		if (entity != null) {
			showDetail(entity);
		}
		getDetailTask(experienceId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showDetail(ExperienceEntity entity) {
		tv_exp_title.setText(entity.getTitle());
		tv_nickname.setText(entity.getNickname());
		tv_time.setText(entity.getAdd_time());
		tv_content.setText(entity.getMemo());
		// The picture view is hidden for a null or empty URL so that no blank area is left. The
		// loader call is made either way.
		iv_pic.setVisibility(entity.getPic() == null || entity.getPic().equals("") ? View.GONE : View.VISIBLE);
		ImageLoader.getInstance().displayImage(entity.getPic(), iv_pic, BangMaMaTaoApplication.getGlobalImgOptions());
	}

	/**
	 * 获取详情数据
	 */
	private void getDetailTask(String id) {
		// The dialog closes on every outcome, because onCallback and onFailure both cancel it
		// first.
		showProgressDialog("正在加载中...");
		RequestInformation request = new RequestInformation("http://api.shop.example/share/detail?id="
				+ encodeParam(id), "GET");
		request.setCallback(new JsonCallback<ExperienceDetailEntity>() {
			@Override
			public void onCallback(ExperienceDetailEntity callback) {
				cancelProgressDialog();
				// A null body counts as a failure. Only stat 200 with a non-null detail replaces
				// the content, and that case also hides any earlier message. Any other reply shows
				// the server's msg.
				if (callback == null) {
					showMessage(getString(R.string.get_info_fail));
				} else if (callback.getStat() == 200 && callback.getDetail() != null) {
					msgInfoTv.setVisibility(View.GONE);
					showDetail(callback.getDetail());
				} else {
					showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				showMessage(getString(R.string.get_info_fail));
			}
		}.setReturnType(ExperienceDetailEntity.class));
		request.execute();
	}

	/**
	 * The content views are not cleared, so an entity shown earlier stays visible under the
	 * message.
	 */
	private void showMessage(String msg) {
		msgInfoTv.setText(msg);
		msgInfoTv.setVisibility(View.VISIBLE);
	}

	/**
	 * URL-encodes the query value as UTF-8 and maps null to empty, so "a b" becomes "a+b". UTF-8
	 * is a required charset on every Java platform, so the catch branch is not reached in
	 * practice.
	 */
	private String encodeParam(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
