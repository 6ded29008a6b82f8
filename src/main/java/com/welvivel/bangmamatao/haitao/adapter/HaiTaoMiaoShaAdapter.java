/*
 * Binds a list of MiaoShaEntity records into sliding list rows that show prices, a computed
 * discount, a channel tag and an image, with a menu for share and favourite. Rows whose sale is
 * running get a Counter countdown. Each tick stores the remaining seconds in time_left_map under
 * the row position, so a recycled or rebound row resumes from that value instead of restarting.
 * Rows not yet started show their start time and a reminder toggle: it sends a GET request and, on
 * success, schedules or cancels an AlarmManager broadcast and rebinds the list. onSlide keeps at
 * most one row slid open.
 */
package com.welvivel.bangmamatao.haitao.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.specialsell.SlideView;
import com.welvivel.bangmamatao.views.AlwaysMarqueeTextView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HaiTaoMiaoShaAdapter extends BaseAdapter implements SlideView.OnSlideListener {
	/**
	 * Null until setEntities is called; getCount then reports 0, so getView and getItem are not
	 * reached.
	 */
	private ArrayList<MiaoShaEntity> entities;
	private Context context;
	/**
	 * Row most recently reported open by onSlide; it is collapsed when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Keys are list positions as strings, not entity ids, so an entry applies to whatever entity
	 * sits at that position. Counter.onTick writes it, getView reads it and cleanTimeMap empties
	 * it.
	 */
	private HashMap<String, TimeStruct> time_left_map = new HashMap<String, TimeStruct>();
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request after a finished one builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Extra keys under which setReminder puts the title and memo into the alarm intent.
	 */
	public static String intent_title = "intent_title";
	public static String intent_msg = "intent_msg";

	public HaiTaoMiaoShaAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list without notifying, so the caller must trigger notifyDataSetChanged
	 * itself.
	 */
	public void setEntities(ArrayList<MiaoShaEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// Both a null and an empty list give 0 rows.
		if (entities != null && entities.size() > 0) {
			return entities.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this method returns is a SlideView.
		SlideView slideView = (SlideView) convertView;

		ViewHolder holder = null;
		// A new row is inflated, wrapped in a SlideView and looked up once; the holder is kept as
		// the tag so recycled rows skip the lookups.
		if (slideView == null) {
			holder = new ViewHolder();
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.main_item_7, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			slideView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			holder.tv_baoyou_list = (TextView) slideView.findViewById(R.id.tv_baoyou_list);
			holder.tv_order = (TextView) slideView.findViewById(R.id.tv_order);
			holder.tv_title = (AlwaysMarqueeTextView) slideView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) slideView.findViewById(R.id.tv_desc);
			holder.tv_offprice = (TextView) slideView.findViewById(R.id.tv_offprice);
			holder.tv_price = (TextView) slideView.findViewById(R.id.tv_price);
			// setFlags replaces all paint flags with strike-through plus anti-aliasing, marking
			// the original price. The setting stays on the recycled view, so it is set only here.
			holder.tv_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_purchased = (TextView) slideView.findViewById(R.id.tv_purchased);
			holder.iv_fav = (ImageView) slideView.findViewById(R.id.iv_fav);
			holder.iv_share = (ImageView) slideView.findViewById(R.id.iv_share);
			holder.iv_pic = (ImageView) slideView.findViewById(R.id.iv_pic);
			holder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
			holder.tv_mall_name = (TextView) slideView.findViewById(R.id.tv_mall_name);
			holder.tv_time_left = (TextView) slideView.findViewById(R.id.tv_time_left);
			holder.tv_discount = (TextView) slideView.findViewById(R.id.tv_discount);
			holder.iv_person = (ImageView) slideView.findViewById(R.id.iv_person);

			// The adapter itself receives slide events, so onSlide can collapse the previously
			// open row.
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MiaoShaEntity entity = entities.get(position);
		final String id = entity.getId();
		// The entity keeps a reference to the row now showing it, and shrink closes a recycled row
		// that may have been left open.
		entity.slideView = slideView;
		entity.slideView.shrink();

		holder.tv_offprice.setText("¥" + entity.getPrice()); // 现价

		holder.tv_price.setText("¥" + entity.getMoney()); // 原价

		// Kept as the displayed value when either price string is null or fails to parse.
		String ds = "5";
		try {
			float yunjia = Float.parseFloat(entity.getPrice().substring(0));
			float xianjia = Float.parseFloat(entity.getMoney());
			// Current price over original price, times ten. For example, price 45 and money 90
			// give 45 / 90 * 10 = 5.0, shown as "5.0" plus the suffix.
			float zhekou = yunjia / xianjia * 10;

			DecimalFormat fnum = new DecimalFormat("0.0");
			ds = fnum.format(zhekou);

		} catch (Exception e) {
		}
		holder.tv_discount.setText(ds + "折");

		holder.tv_desc.setText(entity.getMemo());
		holder.tv_title.setText(entity.getTitle());
		// Rank is 1-based: position 0 shows "1".
		holder.tv_order.setText((position + 1) + ""); // 设置序列号

		holder.tv_purchased.setText(entity.getSell_total() + "人已购买"); // 设置已购买人数

		holder.tv_mall_name.setText(entity.getChannel());
		// A null channel throws here.
		if (entity.getChannel().equals("淘宝"))
			holder.iv_person.setImageResource(R.drawable.tag_taobao);
		else if (entity.getChannel().equals("天猫"))
			holder.iv_person.setImageResource(R.drawable.ic_tianmao);

		ImageLoader.getInstance().displayImage(entity.getPic(), holder.iv_pic, BangMaMaTaoApplication.getGlobalImgOptions()); // 显示图片

		if (entity.getFreeship() != null) {
			if (entity.getFreeship().equals("0")) { // 不包邮
				holder.tv_baoyou_list.setVisibility(View.GONE);
			} else {
				holder.tv_baoyou_list.setVisibility(View.VISIBLE);
			}
		}

		holder.iv_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showMessage("收藏成功");
			}
		});

		holder.iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare(position);
			}
		});

		// The slide-menu share button does the same as the share icon in the row.
		holder.deleteHolder.findViewById(R.id.slide_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doShare(position);
					}
				});

		ImageButton fav_imageb = (ImageButton) holder.deleteHolder.findViewById(R.id.slide_fav);
		// Reset on every bind, so a recycled row always starts with the same favourite icon.
		fav_imageb.setBackgroundResource(R.drawable.fav_save4);

		fav_imageb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user this opens the login screen instead of sending the
				// request.
				if (BangMaMaTaoApplication.getUserInfo() == null) {
					Intent login = new Intent(context, LoginActivity.class);
					context.startActivity(login);
					Utils.showMessage("您还没登录,请先登录");
				} else {
					doSaveFav(id);
				}
			}
		});

		// The old timer is cancelled first; otherwise a recycled row would keep a second timer
		// writing into the same TextView.
		if (entity.isIs_miaoshaing()) {
			if (holder.counter != null) {
				holder.counter.cancel();
				holder.counter = null;
			}

			// Resume from the remaining time saved by the last tick, if any
			Long last = null;
			// If there is no saved entry for this position, the lookup returns null and the
			// dereference throws. That is caught, last stays null, and the full expired_time is
			// used. Example: 120 s saved, rebound 30 s later, gives 120 - 30 = 90 s.
			try {
				TimeStruct timeStruct = time_left_map.get(position + "");
				long currentStamp = Calendar.getInstance().getTimeInMillis();
				long during_time = (currentStamp - timeStruct.getSaveDate()) / 1000;
				last = timeStruct.getTime_last() - during_time;
			} catch (Exception e) {
			}
			if (last == null) {
				// expired_time is read as seconds; a non-numeric value throws
				// NumberFormatException here, outside any catch.
				last = Long.parseLong(entity.getExpired_time());
			}
			holder.tv_time_left.setBackgroundResource(R.drawable.mashangqiang);
			// Removes any reminder listener that a recycled not-yet-started row left on this view.
			holder.tv_time_left.setOnClickListener(null);
			// Converts seconds to milliseconds and ticks once per second.
			Counter counter = new Counter(position, holder.tv_time_left, last * 1000, 1000);
			counter.start();
			holder.counter = counter;
		} else {
			final String warn = entity.getWarn();
			// "0" means no reminder is set; a null warn throws here.
			if (warn.equals("0")) {
				holder.tv_time_left.setBackgroundResource(R.drawable.tixingwo);
			} else {
				holder.tv_time_left.setBackgroundResource(R.drawable.yitixin);
			}
			final String title = entity.getTitle();
			final String msg = entity.getMemo();
			final String time = entity.getStart_time();
			holder.tv_time_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BangMaMaTaoApplication.getUserInfo() == null) {
						Intent login = new Intent(context, LoginActivity.class);
						context.startActivity(login);
						Utils.showMessage("您还没登录,请先登录");
					} else {
						// warn is the value captured at bind time. The entity is updated at once,
						// and a successful request rebinds the list so the captured value matches
						// again.
						if (warn.equals("0")) {
							entity.setWarn("1");
							doAlarmChange(id, title, msg, 1, time);
						} else {
							entity.setWarn("0");
							doAlarmChange(id, title, msg, 0, time);
						}
					}
				}
			});
			String start_time = entity.getStart_time();
			holder.tv_time_left.setText(start_time + "");
			// Stops a timer left by a recycled running row, which would otherwise overwrite the
			// start time shown here.
			if (holder.counter != null) {
				holder.counter.cancel();
				holder.counter = null;
			}
		}

		return slideView;
	}

	/**
	 * After clearing, every running row restarts its countdown from expired_time on the next bind.
	 */
	public void cleanTimeMap() {
		time_left_map.clear();
	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException.
	 */
	public void doShare(int position) {
		UMengShareHelper.getInstance().doTaskUmeng(
				(Activity) context,
				"http://www.shop.example/download?name=zhangsan&age=26",
				entities.get(position).getPic(), entities.get(position).getTitle(),
				CheckInActivity.task_sharegoods);
	}

	class ViewHolder {
		TextView tv_purchased;
		TextView tv_order;
		AlwaysMarqueeTextView tv_title;
		TextView tv_desc;
		TextView tv_offprice;
		TextView tv_price;
		TextView tv_baoyou_list;
		ImageView iv_fav;
		ImageView iv_share;
		ImageView iv_pic;
		ImageView iv_person;
		public ViewGroup deleteHolder;
		TextView tv_mall_name;
		TextView tv_time_left;
		TextView tv_discount;
		/**
		 * Kept per row so a rebind can cancel the timer bound to this view.
		 */
		Counter counter = null;
	}

	@Override
	public void onSlide(View view, int status) {
		// Only one row stays open: any other open row collapses when a row slides, and only
		// SLIDE_STATUS_ON records the new open row.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		if (status == SlideView.SLIDE_STATUS_ON)
			mLastSlideViewWithStatusOn = (SlideView) view;
	}

	private void startProgressDialog() {
		// An existing dialog is reused; only the message is set once on creation.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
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
	 * Sends a GET with the item id. A null response only dismisses the dialog, stat 200 shows
	 * success, and any other stat shows the server message.
	 */
	private void doSaveFav(final String id) {
		startProgressDialog();

		RequestInformation request = new RequestInformation("http://phone.shop.example"
				+ "/index/fav?id=" + id, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(final BaseEntity callback) {
				stopProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						Utils.showMessage("收藏成功");
					} else
						Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(final AppException error) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));

		request.execute();
	}

	/**
	 * Snapshot from one tick: saveDate is the wall-clock time in milliseconds, time_last is the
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

	/**
	 * Drives one row's countdown text and records its remaining time in the shared map on every
	 * tick.
	 */
	public class Counter extends CountDownTimer {
		private static final int SECONDS_PER_HOUR = 60 * 60;
		private static final int SECONDS_PER_MINUTE = 60;
		TextView textview;
		/**
		 * Working values are overwritten on each tick; only textview and position carry meaning
		 * between ticks.
		 */
		private long secondsLeft = 0;
		private long rest = 0;
		private long seconds = 0;
		private long leading = 0;
		private long minutes = 0;
		int position;

		public Counter(int position, TextView textview, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.textview = textview;
			this.position = position;
		}

		@Override
		public void onFinish() {
			textview.setText("秒杀结束!");
		}

		public void settext(String str) {
			textview.setText("" + str);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining time as HH:MM:SS, so e.g. 3725 s shows "01:02:05". Hours of 100 or more
			// print with extra digits.
			secondsLeft = millisUntilFinished / 1000;

			// Saving a fresh snapshot every second lets getView subtract the elapsed time when the
			// row is rebound.
			TimeStruct struct = new TimeStruct();
			struct.setTime_last(secondsLeft);
			long currentStamp = Calendar.getInstance().getTimeInMillis();
			struct.setSaveDate(currentStamp);
			time_left_map.put(position + "", struct);

			// Example for the branch below: 125 s gives rest 5 and leading 2, shown as "00:02:05".
			if (secondsLeft < SECONDS_PER_MINUTE) {
				settext("00:00:" + (secondsLeft < 10 ? "0" + secondsLeft : secondsLeft));
			} else if (secondsLeft < SECONDS_PER_HOUR) {
				rest = secondsLeft % SECONDS_PER_MINUTE;
				leading = secondsLeft / SECONDS_PER_MINUTE;

				if (rest == 0) {
					settext("00:" + (leading < 10 ? "0" + leading : leading) + ":00");
				} else {
					settext("00:" + (leading < 10 ? "0" + leading : leading) + ":"
							+ (rest < 10 ? "0" + rest : rest));
				}
			} else {
				// Examples: 7200 s gives rest 0, shown as "02:00:00"; 3605 s gives rest 5, which
				// is under a minute, shown as "01:00:05".
				rest = secondsLeft % SECONDS_PER_HOUR;
				leading = secondsLeft / SECONDS_PER_HOUR;

				if (rest == 0) {
					settext((leading < 10 ? "0" + leading : leading) + ":00:00");
				} else {
					if (rest < SECONDS_PER_MINUTE) {
						settext((leading < 10 ? "0" + leading : leading) + ":00:" + (rest < 10 ? "0" + rest : rest));
					} else {
						seconds = rest % SECONDS_PER_MINUTE;
						minutes = rest / SECONDS_PER_MINUTE;

						if (seconds == 0) {
							settext((leading < 10 ? "0" + leading : leading) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":00");
						} else {
							settext((leading < 10 ? "0" + leading : leading) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":"
									+ (seconds < 10 ? "0" + seconds : seconds));
						}
					}
				}
			}
		}
	}

	/**
	 * type 1 turns the reminder on and type 0 turns it off. Only after the server answers stat 200
	 * does it change the local alarm and rebind the list.
	 */
	private void doAlarmChange(final String id, final String title, final String msg,
			final int type, final String time) {
		startProgressDialog();

		RequestInformation request = new RequestInformation("http://phone.shop.example"
				+ "/seckill/warn?id=" + id + "&type=" + type, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(final BaseEntity callback) {
				stopProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						if (type == 0) {
							Utils.showMessage("成功取消提醒");
							setReminder(time, title, msg, false);
						} else {
							Utils.showMessage("成功设置提醒");
							setReminder(time, title, msg, true);
						}
						// Rebinding makes the not-started rows pick up the updated warn value and
						// icon.
						notifyDataSetChanged();
					} else
						Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(final AppException error) {
				stopProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));

		request.execute();
	}

	/**
	 * The year is not in the start time, so the current year is prefixed and the result is parsed
	 * as "yyyy-MM-dd HH:mm:ss". For example, "06-18 10:00:00" becomes that date in the current
	 * year. A parse failure uses the current moment.
	 */
	private void setReminder(String time, String title, String msg, boolean enable) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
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

		// The trigger time in milliseconds, truncated to int, becomes the request code. Setting
		// and cancelling the same start time therefore build a matching PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces its extras.
		int uniqueRequestCode = (int) c.getTimeInMillis();
		PendingIntent pi = PendingIntent.getBroadcast(context, uniqueRequestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC fires on wall-clock time and does not wake a sleeping device.
		if (enable)
			am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
		else
			am.cancel(pi);
	}

}
