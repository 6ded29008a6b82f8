/*
 * Binds a list of flash-sale entities to large-picture rows, each showing prices, a computed
 * discount, a sales count, the shop channel and a time slot. Rows whose entity is live run a
 * per-row CountDownTimer. Each tick saves the remaining seconds and a wall-clock stamp into
 * time_left_map, keyed by position, so a recycled or rebound row can resume from that point. Rows
 * that are not live show the start time and a reminder toggle. The toggle sends a request to the
 * server, and on success sets or cancels an AlarmManager broadcast, then refreshes the list.
 * Favourite and reminder requests share one lazily created progress dialog.
 */
package com.welvivel.bangmamatao.haitao.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Trace;
import com.jack.utils.UMengShareHelper;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.haitao.AlarmReceiver;
import com.welvivel.bangmamatao.haitao.entity.MiaoShaEntity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MiaoShaBigPicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared across calls and reassigned on every getView, so it only refers to the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private ArrayList<MiaoShaEntity> entities;
	/**
	 * Extra keys put on the alarm broadcast intent; they are public so the receiving side can read
	 * the same keys.
	 */
	public static String intent_title = "intent_title";
	public static String intent_msg = "intent_msg";
	/**
	 * Position string to the last saved countdown state; entries stay until cleanTimeMap, so a key
	 * applies to whatever entity sits at that position.
	 */
	private HashMap<String, TimeStruct> time_left_map = new HashMap<String, TimeStruct>();

	private CustomProgressDialog progressDialog = null;

	public MiaoShaBigPicListAdapter(Context context) {
		this.context = context;
	}

	public void setEntities(ArrayList<MiaoShaEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before setEntities is called.
		if (entities != null && entities.size() > 0) {
			return entities.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A tagged convertView is reused with its holder; otherwise a row is inflated, its views
		// are looked up once and the holder is stored in the tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_item_8, null);

			holder.tv_order = (TextView) convertView
					.findViewById(R.id.tv_order);
			holder.tv_title = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_offprice = (TextView) convertView
					.findViewById(R.id.tv_offprice);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			// The strike-through is set once when the row is created and stays on the reused view.
			holder.tv_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_purchased = (TextView) convertView
					.findViewById(R.id.tv_purchased);
			holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_baoyou_pic = (TextView) convertView
					.findViewById(R.id.tv_baoyou_pic);
			holder.tv_mall_name = (TextView) convertView
					.findViewById(R.id.tv_mall_name);
			holder.tv_time_left = (TextView) convertView
					.findViewById(R.id.tv_time_left);
			holder.tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			holder.ll_shop = (RelativeLayout) convertView
					.findViewById(R.id.ll_shop);
			holder.iv_person = (ImageView) convertView
					.findViewById(R.id.iv_person);
			
			convertView.setTag(holder);
		}

		final MiaoShaEntity entity = entities.get(position);
		 final String id = entity.getId();

		holder.tv_offprice.setText("¥" + entity.getPrice());
		holder.tv_price.setText("¥" + entity.getMoney());

		// Fallback shown when either price fails to parse.
		String ds = "5";

		try {
			String yuan_jia = entity.getPrice().substring(0);
			float yunjia = Float.parseFloat(yuan_jia);
			float xianjia = Float.parseFloat(entity.getMoney());

			// Price over money times ten, to one decimal. For example, price "59" and money "118"
			// give 59 / 118 * 10 = 5.0, shown as "5.0" before the suffix. Any parse exception
			// leaves "5".
			float zhekou = yunjia / xianjia * 10.0f;
			DecimalFormat fnum = new DecimalFormat("0.0");
			ds = fnum.format(zhekou);
		} catch (Exception e) {
		}
		holder.tv_discount.setText(ds + "折");
		holder.tv_desc.setText(Html.fromHtml("<font color=\"#FF5B91\">小编:"
				+ "</font>" + entity.getMemo()));
		holder.tv_title.setText(entity.getTitle());
		holder.tv_order.setText((position + 1) + "");
		holder.tv_purchased.setText(entity.getSell_total() + "人已购买");
		holder.tv_mall_name.setText(entity.getChannel());

		// Channels other than the two compared keep whatever icon the recycled view last had.
		if (entity.getChannel().equals("淘宝")) {
			holder.iv_person.setImageResource(R.drawable.tag_taobao);
		} else if (entity.getChannel().equals("天猫")) {
			holder.iv_person.setImageResource(R.drawable.ic_tianmao);
		}

		if (entity.getFreeship().equals("0")) {
			holder.tv_baoyou_pic.setVisibility(View.GONE);
		} else {
			holder.tv_baoyou_pic.setVisibility(View.VISIBLE);
		}

		ImageLoader.getInstance().displayImage(entity.getPic(), holder.iv_pic,
				BangMaMaTaoApplication.getGlobalImgOptions());

		holder.iv_fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSaveFav(id);
			}
		});

		holder.iv_share.setVisibility(View.GONE);
		holder.iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doShare(position);
			}
		});

		// A live row first cancels any timer still attached to the recycled view, so two timers
		// never write to the same TextView.
		if (entity.isIs_miaoshaing()) {
			if (holder.counter != null) {
				holder.counter.cancel();
				holder.counter = null;
			}

			// resume from the remaining time saved by the last tick, if any
			Long last = null;
			try {
				// When no state is saved for this position, timeStruct is null, the exception is
				// swallowed and last stays null.
				TimeStruct timeStruct = time_left_map.get(position + "");
				long currentStamp = Calendar.getInstance().getTimeInMillis();
				long during_time = (currentStamp - timeStruct.getSaveDate());
				during_time /= 1000; // 开始到现在的时间间隔

				// Saved seconds minus elapsed whole seconds. For example, 120 s saved and a rebind
				// 5.4 s later gives during_time 5 and last 115, so the timer runs for 115000 ms.
				last = timeStruct.getTime_last() - during_time;
			} catch (Exception e) {
			}

			if (last == null) {
				// With no saved state, the entity's expired_time, in seconds, is the starting
				// duration.
				last = Long.parseLong(entity.getExpired_time());
			}

			// The timer captures this position and TextView, and each tick writes both the map
			// entry and the text.
			Counter counter = new Counter(position, holder.tv_time_left,
					last * 1000, 1000);
			counter.start();
			holder.counter = counter;

			holder.tv_time_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("input_url", entity.getUrl());
					intent.putExtra("actity_name", "商品详情");
					context.startActivity(intent);
				}
			});
			holder.tv_time_left.setBackgroundResource(R.drawable.mashangqiang);

			TextView alarmTextView = (TextView) holder.ll_shop
					.findViewById(R.id.shijiantixing);
			alarmTextView.setText("立即抢购");

		} else {
			// Here warn "0" means no reminder is set, which chooses both the label and the
			// background.
			final String warn = entity.getWarn();
			TextView alarmTextView = (TextView) holder.ll_shop
					.findViewById(R.id.shijiantixing);
			if (warn.equals("0")) {
				alarmTextView.setText("闪购提醒");
				holder.tv_time_left.setBackgroundResource(R.drawable.tixingwo);
			} else {
				alarmTextView.setText("已设提醒");
				holder.tv_time_left.setBackgroundResource(R.drawable.yitixin);
			}

			final String title = entity.getTitle();
			final String msg = entity.getMemo();
			final String time = entity.getStart_time();

			holder.tv_time_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (BangMaMaTaoApplication.getUserInfo() == null) {
						Intent login = new Intent(context, LoginActivity.class);
						context.startActivity(login);
						Utils.showMessage("您还没登录,请先登录");
					} else {
						if (warn.equals("0")) {
							// The entity's warn flag is flipped before the request is sent. type 1
							// asks the server to set the reminder and type 0 to cancel it.
							entity.setWarn("1");
							// 设置闹钟
							doAlarmChange(id, title, msg, 1, time);
						} else {
							// 取消闹钟
							entity.setWarn("0");
							doAlarmChange(id, title, msg, 0, time);
						}
					}
				}
			});

			String start_time = entity.getStart_time();
			holder.tv_time_left.setText("" + start_time);

			// Non-live rows stop any timer left over from a previous live binding of this view.
			if (holder.counter != null) {
				holder.counter.cancel();
				holder.counter = null;
			}
		}

		return convertView;
	}

	/**
	 * 设置闹钟
	 * 
	 * @param time
	 */
	private void setReminder(String time, String title, String msg,
			boolean isSet) {
		// The year is not part of time, so the current year is prefixed and the whole string is
		// parsed as "yyyy-MM-dd HH:mm:ss". For example, "06-18 10:00:00" is read in the current
		// year. If parsing fails, the current moment is used.
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(intent_title, title);
		intent.putExtra(intent_msg, msg);

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		String s = year + "-" + time;

		Trace.d("Calendar.getInstance():" + s);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startDate;
		try {
			startDate = format.parse(s);
		} catch (ParseException e) {
			startDate = new Date();
		}
		c.setTime(startDate);

		// The request code is the start time in milliseconds cast to int. Setting and cancelling
		// with the same time string yield the same code, so cancel matches the PendingIntent that
		// set created; Intent matching ignores extras.
		int uniqueRequestCode = (int) c.getTimeInMillis();
		PendingIntent pi = PendingIntent.getBroadcast(context,
				uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (isSet) {
			// RTC fires at the wall-clock time but does not wake the device.
			am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
		} else {
			am.cancel(pi);
		}
	}

	/**
	 * Drops all saved countdowns, so each live row next starts from its entity's expired_time.
	 */
	public void cleanTimeMap() {
		time_left_map.clear();
	}

	/**
	 * Snapshot from one tick: saveDate is the wall-clock time in milliseconds and time_last is the
	 * remaining seconds.
	 */
	public class TimeStruct {
		long saveDate;
		long time_last;

		public long getSaveDate() {
			return saveDate;
		}

		public void setSaveDate(long saveDate) {
			this.saveDate = saveDate;
		}

		public long getTime_last() {
			return time_last;
		}

		public void setTime_last(long time_last) {
			this.time_last = time_last;
		}
	}

	public void doShare(final int position) {
		UMengShareHelper.getInstance().doUmeng(
				(Activity) context,
				"http://www.shop.example/download?name=zhangsan&age=26",
				entities.get(position).getPic(),
				entities.get(position).getTitle());
	}

	/**
	 * Ticks once per interval, saving the remaining time for its position and rendering it as
	 * hours, minutes and seconds.
	 */
	public class Counter extends CountDownTimer {
		TextView textview;
		int position;

		private static final int SECONDS_PER_MINUTE = 60;
		private static final int SECONDS_PER_HOUR = 60 * 60;

		private long secondsLeft = 0;
		private long rest = 0;
		private long seconds = 0;

		private long leading = 0;
		private long minutes = 0;

		public Counter(int pos, TextView textView, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			textview = textView;
			position = pos;
		}

		@Override
		public void onFinish() {
			textview.setText("秒杀结束!");
		}

		public void settext(String text) {
			textview.setText("" + text);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors, so 59999 ms remaining shows as 59 s.
			secondsLeft = millisUntilFinished / 1000;
			// remember the remaining time so a recycled row can resume it
			TimeStruct struct = new TimeStruct();
			struct.setTime_last(secondsLeft);
			long currentStamp = Calendar.getInstance().getTimeInMillis();
			struct.setSaveDate(currentStamp);

			time_left_map.put(position + "", struct);

			// The display is HH:MM:SS. For example, 3725 s shows "01:02:05". Hours are not capped
			// at two digits, so 100 hours shows "100:00:00".
			if (secondsLeft < SECONDS_PER_MINUTE) {
				// Under one minute the text is "00:00:SS"; 7 s shows "00:00:07".
				settext("00:00"
						+ ":"
						+ (secondsLeft < 10 ? ("0" + secondsLeft + "") : (secondsLeft + "")));
			} else if (secondsLeft < SECONDS_PER_HOUR) {
				// Under one hour the seconds are split into minutes and seconds. For example, 125
				// s gives leading 2 and rest 5, so it shows "00:02:05".
				rest = secondsLeft % SECONDS_PER_MINUTE;
				leading = secondsLeft / SECONDS_PER_MINUTE;
				if (rest == 0) {
					settext("00:" + (leading < 10 ? ("0" + leading + "") : leading)
							+ ":00");
				} else {
					settext("00:"
							+ (leading < 10 ? ("0" + leading + "") : leading)
							+ ":"
							+ (rest < 10 ? ("0" + rest + "") : (rest + "")));
				}
			} else {

				// From one hour up, leading holds the hours and rest the seconds left in the hour.
				// For example, 7200 s shows "02:00:00", and 3630 s gives rest 30, under a minute,
				// so it shows "01:00:30".
				rest = secondsLeft % SECONDS_PER_HOUR;
				leading = secondsLeft / SECONDS_PER_HOUR;
				if (rest == 0) {
					settext((leading < 10 ? ("0" + leading + "") : leading) + ":00:00");
				} else if (rest < SECONDS_PER_MINUTE) {
					settext((leading < 10 ? ("0" + leading + "") : leading)
							+ ":00"
							+ ":"
							+ (rest < 10 ? ("0" + rest + "") : (rest + "")));
				} else {
					seconds = rest % SECONDS_PER_MINUTE;
					minutes = rest / SECONDS_PER_MINUTE;

					if (seconds == 0) {
						settext((leading < 10 ? ("0" + leading + "") : leading)
								+ ":"
								+ (minutes < 10 ? ("0" + minutes + "") : minutes)
								+ ":00");
					} else {
						settext((leading < 10 ? ("0" + leading + "") : leading)
								+ ":"
								+ (minutes < 10 ? ("0" + minutes + "") : minutes)
								+ ":"
								+ (seconds < 10 ? ("0" + seconds + "") : seconds));
					}
				}
			}
		}
	}

	class ViewHolder {
		TextView tv_order;
		AlwaysMarqueeTextView tv_title;
		TextView tv_desc;
		TextView tv_offprice;
		TextView tv_price;
		TextView tv_purchased;
		ImageView iv_fav;
		ImageView iv_share;
		ImageView iv_pic;
		TextView tv_baoyou_pic;
		TextView tv_mall_name;
		TextView tv_time_left;
		TextView tv_discount;
		RelativeLayout ll_shop;
		ImageView iv_person;
		/**
		 * The timer currently driving this row's tv_time_left, or null when the row is not live.
		 */
		Counter counter = null;

	}

	/**
	 * 进行收藏
	 * 
	 * @param id
	 */
	private void doSaveFav(String id) {
		// A callback of null dismisses the dialog but shows no message; status 200 counts as
		// success, and any other status shows the server's message.
		startProgressDialog();

		RequestInformation request = new RequestInformation(
				"http://phone.shop.example/index/fav?id=" + id, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();

				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("收藏成功");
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
	 * 闹钟提醒
	 * 
	 * @param id
	 */
	private void doAlarmChange(String id, final String title,
			final String msg, final int type, final String time) {
		// type is sent to the server and also picks the outcome: 0 cancels the local alarm and any
		// other value sets it. Only a status-200 reply touches the alarm and triggers
		// notifyDataSetChanged, which rebinds the rows to show the new label.
		startProgressDialog();

		RequestInformation request = new RequestInformation(
				"http://phone.shop.example/seckill/warn?id=" + id + "&type="
						+ type, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				stopProgressDialog();

				if (callback != null) {
					if (callback.getStat() == 200) {
						if (type == 0) {
							Utils.showMessage("取消提醒成功");
							setReminder(time, title, msg, false);
						} else {
							Utils.showMessage("设置提醒成功");
							setReminder(time, title, msg, true);
						}
						notifyDataSetChanged();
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

	private void startProgressDialog() {
		// The dialog is created only when none exists. Overlapping requests share it, and the
		// first reply to arrive dismisses it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes the next start create a fresh dialog.
			progressDialog = null;
		}
	}

}
