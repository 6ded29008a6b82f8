/*
 * Feeds a list widget with posts from a list supplied through setEntities, building each row from
 * a reused ViewHolder: avatar, name, time, first picture, baby age, text, like state and count,
 * and tags laid over the picture. Like and delete taps send GET requests through
 * RequestInformation with a JsonCallback. A stat of 200 changes the shared entities list in place
 * and calls notifyDataSetChanged so getView redraws the rows. Deleting goes through one confirm
 * dialog, built on first use, that reads the target row from the deleteId and deletePosition
 * fields.
 */
package com.welvivel.bangmamatao.shaiwu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.DateUtils;
import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;
import com.welvivel.bangmamatao.tagview.DragViewUtils;
import com.welvivel.bangmamatao.tagview.TagView;
import com.welvivel.bangmamatao.tagview.TagViewLayout;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;

import java.util.ArrayList;

public class ShaiWuFragmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShaiWuEntity> entities;
	/**
	 * Holder of the row bound most recently; getView reassigns it on each call, so the click
	 * listeners capture final locals instead of reading this field.
	 */
	private ViewHolder holder;
	/**
	 * Confirm dialog built once in doDelet and shown again for every later delete tap.
	 */
	private CustomDialog userBlackDialog;
	// Item the delete dialog currently refers to
	private String deleteId;
	private int deletePosition;

	public ShaiWuFragmentAdapter(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Keeps the caller's list itself; the like and delete callbacks later change this same list.
	 */
	public void setEntities(ArrayList<ShaiWuEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is not asked for an item until setEntities
		// supplies some.
		return (entities != null && entities.size() > 0) ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are addressed by position instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in its tag; a view without a tag is inflated from
		// scratch.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shaiwu_list_item, null);
			holder.rootView = (FrameLayout) convertView
					.findViewById(R.id.function_view);
			holder.user_img = (ImageView) convertView
					.findViewById(R.id.user_img);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.user_time = (TextView) convertView
					.findViewById(R.id.user_time);
			holder.tag_image = (ImageView) convertView
					.findViewById(R.id.tag_image);
			holder.tag_layout = (TagViewLayout) convertView
					.findViewById(R.id.tag_layout);
			holder.baby_age = (TextView) convertView
					.findViewById(R.id.baby_age);
			holder.age_layout = (LinearLayout) convertView
					.findViewById(R.id.age_layout);
			holder.content_et = (TextView) convertView
					.findViewById(R.id.content_et);
			holder.thumb_img = (ImageView) convertView
					.findViewById(R.id.thumb_img);
			holder.thumb_count = (TextView) convertView
					.findViewById(R.id.thumb_count);
			holder.delet = (TextView) convertView.findViewById(R.id.delet);
			// setFlags replaces all of the paint's flags with these two, so the delete label is
			// drawn struck through and anti-aliased.
			holder.delet.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		}

		ShaiWuEntity entity = entities.get(position);
		ImageLoader.getInstance().displayImage(entity.getFace(),
				holder.user_img, BangMaMaTaoApplication.getGlobalImgOptions());
		holder.user_name.setText(entity.getNickname());
		holder.user_time.setText(entity.getAdd_time());
		String pics = entity.getPics();
		// Pics holds comma-separated URLs; only index 0 is loaded, so "a.jpg,b.jpg" shows a.jpg.
		String[] pic_urls = pics.split(",");

		for (int i = 0; i < pic_urls.length; i++) {
			if (i == 0) {
				ImageLoader.getInstance().displayImage(pic_urls[0],
						holder.tag_image,
						BangMaMaTaoApplication.getGlobalImgOptions());
			}
		}
		String age_s = entity.getAge();
		// A null or empty birth date hides the age row, though INVISIBLE still keeps its space.
		if (age_s != null && !age_s.equals("")) {
			long months = DateUtils.getMonth(age_s, "yyyyMMdd");

			// Example: 27 months gives year 2 and month 3.
			int year = (int) (months / 12);
			int month = (int) (months % 12);
			// Days since the birth day-of-month last came round, after those months.
			long day = DateUtils.getDay(age_s, "yyyyMMdd");

			holder.baby_age.setText(year + "岁" + month + "月" + day + "天");
			holder.age_layout.setVisibility(View.VISIBLE);
		} else {
			holder.age_layout.setVisibility(View.INVISIBLE);
		}

		holder.content_et.setText(entity.getMemo());

		final String id_str = entity.getId();
		// An already-liked post shows the pressed icon and clears listeners left by a recycled
		// row, so it cannot be liked again from the list.
		if (entity.isIs_like()) {
			holder.thumb_img.setImageResource(R.drawable.like_pressed);
			holder.thumb_img.setOnClickListener(null);
			holder.thumb_count.setOnClickListener(null);
		} else {
			holder.thumb_img.setImageResource(R.drawable.like_normal);
			holder.thumb_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doLikeTask(id_str, position);
				}
			});
			holder.thumb_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doLikeTask(id_str, position);
				}
			});
		}

		// like_total is a string shown as it is; doLikeTask parses it as an int.
		holder.thumb_count.setText(entity.getLike_total());

		// The delete label shows only when a user is logged in and their uid equals the post's
		// uid, though the listener below is attached either way.
		if (BangMaMaTaoApplication.getUserInfo() != null
				&& BangMaMaTaoApplication.getUserInfo().getUid()
						.equals(entity.getUid())) {
			holder.delet.setVisibility(View.VISIBLE);
		} else {
			holder.delet.setVisibility(View.INVISIBLE);
		}

		holder.delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doDelet(id_str, position);
			}
		});

		// size[0] is taken as the screen width.
		int[] size = DragViewUtils.getScreenSize(context);
		// Clears tags left on this recycled row by the entity it showed before.
		holder.tag_layout.removeAllViews();
		ViewGroup.LayoutParams lp = holder.rootView.getLayoutParams();
		int width = size[0];
		lp.height = width;
		// The root view is square, so its height equals the screen width
		int root_height = width;
		holder.rootView.setLayoutParams(lp);
		holder.tag_layout.setCan_drag(false);

		holder.tag_layout.setVisibility(View.VISIBLE);

		// Any parse error, such as a tag with fewer than three fields or a non-numeric coordinate,
		// is swallowed and ends the loop, so later tags on this row are not added.
		try {
			String tags = entity.getMark();
			if (tags != null) {
				if (!tags.equals("")) {
					String[] tags_array = tags.split(";");

					for (int j = 0; j < tags_array.length; j++) {
						Trace.d("tags_array[i]:" + tags_array[j]);
						String tag = tags_array[j];

						if (tag == null || tag.equals("")) {
							continue;
						}
						// Tag format: relative x, relative y, text
						String[] xy_content = tag.split(",");
						float x = Float.parseFloat(xy_content[0]);
						float y = Float.parseFloat(xy_content[1]);

						// Both coordinates scale by the same side length: on a 1080-pixel-wide
						// screen, x 0.25 and y 0.5 give 270 and 540.
						int x_x = (int) (root_height * x);
						int y_y = (int) (root_height * y);
						Trace.d("x_x:" + x_x + " y_y:" + y_y);
						TagView dragView = (TagView) LayoutInflater.from(
								context).inflate(R.layout.tag_view, null);
						holder.tag_layout.addTagView(x_x, y_y, dragView);
						dragView.setConntent(xy_content[2]);
					}
				}
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Stores the row in fields before showing the dialog. The listener is created only once and
	 * reads deleteId and deletePosition when the positive button closes it, so each tap must
	 * refresh them.
	 */
	private void doDelet(String id, final int positon) {

		deleteId = id;
		deletePosition = positon;
		if (userBlackDialog == null) {
			userBlackDialog = new CustomDialog(context,
					new CustomDialogListener() {

						@Override
						public void onDialogClosed(int closeType) {
							// Only the positive button starts the request; any other close type
							// does nothing.
							switch (closeType) {
							case CustomDialogListener.BUTTON_POSITIVE:

								doDeletTask(deleteId, deletePosition);
								break;
							}
						}
					});
			userBlackDialog.setCustomMessage("确定要删除爆料吗?");
			userBlackDialog.setCancelable(true);
			userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
		}
		if (userBlackDialog != null) {
			userBlackDialog.show();
		}

	}

	/**
	 * On stat 200 removes the entity at the captured position and redraws. A different stat shows
	 * the server's message, a null body shows nothing, and a failure shows the get_info_fail text.
	 */
	private void doDeletTask(String id, final int positon) {

		String url = "http://phone.shop.example/bask/del?id=" + id;

		RequestInformation information = new RequestInformation(url, "GET");
		information.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callbackEntity) {
				if (callbackEntity != null) {
					if (callbackEntity.getStat() == 200) {
						entities.remove(positon);
						notifyDataSetChanged();
						Utils.showMessage("\"删除\"成功");
					} else {
						Utils.showMessage(callbackEntity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		information.execute();
	}

	/**
	 * On stat 200 adds one to the stored like_total string, so "12" becomes "13", and sets is_like
	 * so the redrawn row shows the pressed icon without click listeners.
	 */
	private void doLikeTask(String id, final int position) {

		String url = "http://phone.shop.example/bask/like?id=" + id;

		RequestInformation information = new RequestInformation(url, "GET");
		information.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callbackEntity) {
				if (callbackEntity != null) {
					if (callbackEntity.getStat() == 200) {
						Utils.showMessage("\"点赞\"成功");
						String like = entities.get(position).getLike_total();
						int like_i = Integer.parseInt(like);
						like_i++;
						entities.get(position).setLike_total(like_i + "");
						entities.get(position).setIs_like(true);
						notifyDataSetChanged();
					} else {
						Utils.showMessage(callbackEntity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		information.execute();
	}

	/**
	 * Holds the row's child views so reused rows skip findViewById.
	 */
	class ViewHolder {
		FrameLayout rootView;
		ImageView user_img, tag_image, thumb_img;
		TextView user_name, user_time, baby_age, content_et, thumb_count, delet;
		TagViewLayout tag_layout;
		LinearLayout age_layout;
	}
}
