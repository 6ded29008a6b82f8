/*
 * Binds a list of GuangChangEntity posts to list rows. Each inflated row is reused through a
 * ViewHolder kept in the row's tag. setEntities supplies the rows, and setMenu fills a board-id to
 * name map that getView reads to prefix each post's text, so both should be set before the list
 * redraws. getView fills in the author, age, pictures, a shop-link preview for board "200" posts,
 * share and like buttons, and reply lines. A like click runs doLikeTask, which on success updates
 * the cached post in place and redraws the list through notifyDataSetChanged.
 */
package com.welvivel.bangmamatao.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.DateUtils;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.find.entity.FindEntity;
import com.welvivel.bangmamatao.find.entity.GuangChangEntity;
import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class GuangChangAdapter extends BaseAdapter {
	/**
	 * Rows shown by the list; null or empty gives zero rows. doLikeTask edits items in place by
	 * position, so the list should not be swapped between a like click and its reply.
	 */
	private ArrayList<GuangChangEntity> entities;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it only describes the
	 * current row during that call.
	 */
	private ViewHolder holder;
	private Context context;
	private ArrayList<FindEntity> menu;
	/**
	 * Board id to board name, filled by setMenu and read by getView for the text prefix. Entries
	 * are added, never cleared, so a later menu overwrites matching ids but keeps the others.
	 */
	private HashMap<String, String> id_name = new HashMap<String, String>();

	public GuangChangAdapter(Context context) {
		this.context = context;

	}

	public void setEntities(ArrayList<GuangChangEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return (entities != null && entities.size() > 0) ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row that carries a holder tag skips inflation and view lookups. A fresh row
		// is inflated without a parent, and its views are cached in a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.forum_guangchang_item, null);
			holder.tv_nickname = ((TextView) convertView
					.findViewById(R.id.tv_nickname));
			holder.tv_sex = ((TextView) convertView.findViewById(R.id.tv_sex));
			holder.tv_birth = ((TextView) convertView
					.findViewById(R.id.tv_birth));
			holder.firstImageView = (ImageView) convertView
					.findViewById(R.id.firstImageView);
			holder.secondImageView = (ImageView) convertView
					.findViewById(R.id.secondImageView);
			holder.iv_face = ((ImageView) convertView
					.findViewById(R.id.iv_face));
			holder.tv_title = ((TextView) convertView
					.findViewById(R.id.tv_title));
			holder.tv_content = ((TextView) convertView
					.findViewById(R.id.tv_content));
			holder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
			holder.tv_pinglun = ((TextView) convertView
					.findViewById(R.id.tv_pinglun));
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			holder.iv_zhang = (ImageView) convertView
					.findViewById(R.id.iv_zhang);
			holder.tv_zhangshu = ((TextView) convertView
					.findViewById(R.id.tv_zhangshu));
			holder.iv_zhang = (ImageView) convertView
					.findViewById(R.id.iv_zhang);
			holder.ly_pinglun = (LinearLayout) convertView
					.findViewById(R.id.ly_pinglun);
			holder.tv_zhang_name = ((TextView) convertView
					.findViewById(R.id.tv_zhang_name));
			holder.ly_replys = (LinearLayout) convertView
					.findViewById(R.id.ly_replys);
			holder.ly_zhan_name = (LinearLayout) convertView
					.findViewById(R.id.ly_zhan_name);
			holder.firstImageLayout = (LinearLayout) convertView
					.findViewById(R.id.firstImageLayout);
			holder.gouwufenxiang = (LinearLayout) convertView
					.findViewById(R.id.gouwufenxiang);
			holder.image_from_url=(ImageView) convertView
					.findViewById(R.id.image_from_url);
			holder.url_title=((TextView) convertView
					.findViewById(R.id.url_title));
			holder.url_price=((TextView) convertView
					.findViewById(R.id.url_price));
			holder.url_mall_name=((TextView) convertView
					.findViewById(R.id.url_mall_name));

			// Storing the holder in the tag is what lets the branch above reuse this row later.
			convertView.setTag(holder);
		}

		final GuangChangEntity entity = entities.get(position);
		holder.tv_nickname.setText(entity.getNickname());
		String sex = entity.getSex();
		// A missing sex code falls back to 3. Like any value other than 1 or 2, it shows the third
		// label.
		if (sex == null || sex.equals("")) {
			sex = "3";
		}
		if (sex.equals("1")) {
			holder.tv_sex.setText("小王子");
		} else if (sex.equals("2")) {
			holder.tv_sex.setText("小公主");
		} else {
			holder.tv_sex.setText("辣妈");
		}

		String age_s = entity.getBirthday();

		// A birthday that is null, empty or "0" shows a zero age.
		if (age_s == null || age_s.equals("") || age_s.equals("0")) {

			holder.tv_birth.setText("0岁");
		} else {

			// Total months since the yyyyMMdd birthday are split into years and months, so 27
			// months shows 2 years and 3 months.
			long months = DateUtils.getMonth(age_s, "yyyyMMdd");
			int year = (int) (months / 12);
			int month = (int) (months % 12);
			// Days since the birth day-of-month last came round, after those months.
			long day = DateUtils.getDay(age_s, "yyyyMMdd");

			holder.tv_birth.setText(year + "岁" + month + "月" + day + "天");
		}
		holder.tv_title.setText(entity.getTitle());
		// A bid found in the menu map prefixes the memo with the board name in brackets, as
		// "[name]memo". An unknown bid shows the memo alone.
		String cat = id_name.get(entity.getBid());
		if (cat == null || cat.equals("")) {
			holder.tv_content.setText(entity.getMemo());
		} else {
			holder.tv_content.setText("[" + cat + "]" + entity.getMemo());
		}
		holder.tv_time.setText(entity.getAdd_time());
		holder.tv_pinglun.setText(entity.getComm_total());

		ImageLoader.getInstance().displayImage(entity.getFace(),
				holder.iv_face,
				BangMaMaTaoApplication.getGlobalImgOptions());

		// Picture URLs arrive comma-separated, and only the first two are shown. Three or more are
		// cut to two below.
		final String[] pic_urls = entity.getPics().split(",");
		// An empty picture string splits into one empty name: it counts as no picture.
		int length = entity.getPics().equals("") ? 0 : pic_urls.length;
		if (length > 2) {
			length = 2;
		}
		// Copied into a final variable so the share listener can tell whether the post has a
		// picture.
		final int pic_ll = length;
		// Every branch sets both visibilities explicitly, because a recycled row may come from a
		// post with a different picture count.
		if (pic_urls != null && length != 0) {
			if (length == 1) {
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(pic_urls[0],
						holder.firstImageView,
						BangMaMaTaoApplication.getGlobalImgOptions());
			} else if (length == 2) {
				holder.firstImageView.setVisibility(View.VISIBLE);
				holder.secondImageView.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(pic_urls[0],
						holder.firstImageView,
						BangMaMaTaoApplication.getGlobalImgOptions());
				ImageLoader.getInstance().displayImage(pic_urls[1],
						holder.secondImageView,
						BangMaMaTaoApplication.getGlobalImgOptions());

			}
		} else {
			holder.firstImageView.setVisibility(View.GONE);
			holder.secondImageView.setVisibility(View.GONE);
		}
		
		// Board "200" posts are shared shop links: show the link preview instead of the images
		if(entity.getBid().equals("200")){
			
			holder.gouwufenxiang.setVisibility(View.VISIBLE);
			holder.firstImageLayout.setVisibility(View.GONE);
			// The link preview image reuses the first picture entry.
			ImageLoader.getInstance().displayImage(pic_urls[0],
					holder.image_from_url,
					BangMaMaTaoApplication.getGlobalImgOptions());
			
			holder.url_title.setText("["+entity.getChannel()+"]"+entity.getTitle());
			holder.url_price.setText(entity.getPrice());
			holder.url_mall_name.setText(entity.getChannel());
			// The channel name is set but kept invisible, still taking its space, since it already
			// prefixes the title.
			holder.url_mall_name.setVisibility(View.INVISIBLE);
		
		}else {
			
			// Non-link posts restore the image area and hide the preview, undoing a recycled
			// link-post row.
			holder.gouwufenxiang.setVisibility(View.GONE);
			holder.firstImageLayout.setVisibility(View.VISIBLE);
		}
		

		// Shares the download page with text from the memo. The image is the first picture, or a
		// fixed image when the post has none. context is cast to Activity here, so the adapter
		// needs an Activity context.
		holder.iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pic_ll > 0) {
					UMengShareHelper.getInstance().doUmeng((Activity) context,
							"http://www.mall.example/download?name=guest&age=26",
							pic_urls[0], entity.getMemo());
				} else {
					UMengShareHelper
							.getInstance()
							.doUmeng(
									(Activity) context,
									"http://www.mall.example/download?name=guest&age=26",
									"http://www.mall.example/img/erweima.png",
									entity.getMemo());
				}
			}
		});
		final String id_str = entity.getId();
		// A liked post shows the pressed icon and drops the click listener, so a recycled row
		// cannot send the like again. An unliked post wires the click to doLikeTask with this
		// row's id and position.
		if (entity.isIs_like()) {

			holder.iv_zhang.setImageResource(R.drawable.guangchang_zhan_press);
			holder.iv_zhang.setOnClickListener(null);
		} else {
			holder.iv_zhang.setImageResource(R.drawable.guangchang_zhan);

			holder.iv_zhang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doLikeTask(id_str, position);
				}
			});

			holder.iv_zhang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doLikeTask(id_str, position);

				}
			});

		}
		// The liker-name strip is hidden when no names are given.
		if (entity.getLike_name() == null || entity.getLike_name().equals("")) {
			holder.ly_zhan_name.setVisibility(View.GONE);
		} else {
			holder.ly_zhan_name.setVisibility(View.VISIBLE);
			holder.tv_zhang_name.setVisibility(View.VISIBLE);
			holder.tv_zhang_name.setText(entity.getLike_name());
		}

		holder.tv_zhangshu.setText(entity.getLike_nums());

		ArrayList<CommentEntity> commentEntities = entity.getReply();

		// Old reply lines are cleared first, because a recycled row still holds the previous
		// post's replies. A post with no replies returns here with an empty strip.
		holder.ly_replys.removeAllViews();
		if (commentEntities == null || commentEntities.size() <= 0) {
			return convertView;
		}

		// Each reply inflates its own line, showing "nickname:" and the reply text, added in list
		// order.
		for (CommentEntity commentEntity : commentEntities) {
			View reply_view = LayoutInflater.from(context).inflate(
					R.layout.forum_guangchang_item_relpys, null);
			TextView tv_relpys_name = (TextView) reply_view
					.findViewById(R.id.tv_relpys_name);
			tv_relpys_name.setText(commentEntity.getNickname() + ":");
			TextView tv_relpys_comment = (TextView) reply_view
					.findViewById(R.id.tv_relpys_comment);
			tv_relpys_comment.setText(commentEntity.getMemo());

			holder.ly_replys.addView(reply_view);

		}

		return convertView;
	}

	/**
	 * Sends a GET like request for the post id and reads the JSON reply as BaseEntity. A non-null
	 * reply with stat 200 raises the stored count and marks the post liked, so the rebind shows
	 * the pressed icon. Any other stat shows the server message. A null reply does nothing, and a
	 * failure shows the load-failure string.
	 */
	private void doLikeTask(String id, final int position) {

		RequestInformation request = new RequestInformation(
				"http://phone.mall.example/bbs/like?id=" + id, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity t) {

				if (t != null) {
					if (t.getStat() == 200) {
						Utils.showMessage("\"点赞\"成功");
						// The count is kept as text and must parse as a decimal integer, so "4"
						// becomes "5". position indexes the list as it stands when the reply
						// arrives.
						String like = entities.get(position).getLike_nums();
						int like_i = Integer.parseInt(like);
						like_i++;
						entities.get(position).setLike_nums(like_i + "");
						entities.get(position).setIs_like(true);
						notifyDataSetChanged();
					} else {
						Utils.showMessage(t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));

		request.execute();

	}

	/**
	 * Caches the views found once at inflation, so rebinding a recycled row needs no further
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_nickname, tv_sex, tv_birth, tv_title, tv_content, tv_time,
				tv_pinglun, tv_zhang_name, tv_zhangshu;
		ImageView firstImageView, secondImageView, iv_face, iv_share, iv_zhang;
		LinearLayout ly_pinglun, ly_replys, ly_zhan_name, firstImageLayout, gouwufenxiang ;
		ImageView image_from_url;
		TextView url_title,url_price,url_mall_name;
		
	}

	public ArrayList<FindEntity> getMenu() {
		return menu;
	}

	/**
	 * Stores the menu and copies each entry's id and name into id_name. A null menu leaves the map
	 * unchanged. Nothing is redrawn here, so the new names appear only when rows next bind.
	 */
	public void setMenu(ArrayList<FindEntity> menu) {
		this.menu = menu;
		if (menu != null) {

			for (FindEntity findEntity : menu) {
				id_name.put(findEntity.getId(), findEntity.getName());
			}

		}
	}

}
