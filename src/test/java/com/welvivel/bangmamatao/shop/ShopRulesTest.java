/*
 * Checks the rules the shop screens depend on, mostly by calling their adapters directly on a bare
 * Activity. The first test drives ExperienceActivity against the stub server: it makes a load-more
 * fail by changing the server property, then points it back and loads again. The other tests build
 * goods with product() and check the following: date grouping into header rows, the discount and
 * price text, the countdown format, and how seckill rows resume their countdown.
 */
package com.welvivel.bangmamatao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jack.lib.net.RequestInformation;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.experience.ExperienceActivity;
import com.welvivel.bangmamatao.haitao.adapter.HaiTaoMiaoShaAdapter;
import com.welvivel.bangmamatao.haitao.adapter.MiaoShaBigPicListAdapter;
import com.welvivel.bangmamatao.haitao.entity.MiaoShaEntity;
import com.welvivel.bangmamatao.specialsell.adapter.HomeBigPicListAdapter;
import com.welvivel.bangmamatao.specialsell.adapter.HomeSmallPicListAdapter;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** The rules the shop screens rest on: paging after a failure, date sections, discount, countdown. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

	@Test
	public void aFailedLoadMoreIsAskedForAgainWithTheSamePage() {
		StubServer server = TestSupport.startServer();
		ExperienceActivity screen = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
		View root = screen.getWindow().getDecorView();
		ListView list = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
		TestSupport.waitShown(root, "宝宝夜醒怎么办");

		// Pointing requests at another address makes the next load fail without stopping the stub
		// server.
		System.setProperty(RequestInformation.SERVER_PROPERTY, "http://127.0.0.1:9");
		screen.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitShown(root, screen.getString(R.string.get_info_fail));

		System.setProperty(RequestInformation.SERVER_PROPERTY, server.url());
		screen.findViewById(R.id.pull_footer_content).performClick();
		// the rows of page 1 stay; page 2 is asked again and appended
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 + 12 + 1);
		Shop.idle();
		// The failure message view is hidden again once the page loads.
		assertEquals(View.GONE, screen.findViewById(R.id.msgInfoTv).getVisibility());
		assertEquals("[经验, x1, x10, x11, x12]", "[" + ((TextView) screen.findViewById(R.id.tv_title)).getText() + ", "
				+ item(list, 2) + ", " + item(list, 11) + ", " + item(list, 12) + ", " + item(list, 13) + "]");
	}

	/**
	 * Positions count the two list headers, so goods start at 2.
	 */
	private static String item(ListView list, int position) {
		return ((com.welvivel.bangmamatao.experience.entity.ExperienceEntity) list.getAdapter().getItem(position)).getId();
	}

	/**
	 * The time doubles as the title, so a row can be told apart by its date.
	 */
	private static ProductEntity product(String time, String price, String money) {
		ProductEntity p = new ProductEntity();
		p.setTime(time);
		p.setPrice(price);
		p.setMoney(money);
		p.setTitle(time);
		p.setMemo("");
		p.setChannel("淘宝");
		p.setFreeship("1");
		return p;
	}

	@Test
	public void goodsAreGroupedUnderTheirDateNewestFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two dates with two goods each: the adapter adds one header per date, giving 6 rows with
		// headers (type 1) at 0 and 3. A header's time reads date:count, and inner positions
		// number the goods 1 and 2 within their section.
		ArrayList<ProductEntity> goods = new ArrayList<ProductEntity>(Arrays.asList(product("2026-05-02", "1", "2"),
				product("2026-05-02", "1", "2"), product("2026-05-01", "1", "2"), product("2026-05-01", "1", "2")));
		HomeBigPicListAdapter big = new HomeBigPicListAdapter(activity);
		big.setEntities(goods);
		assertEquals(6, big.getCount());
		int[] types = new int[6];
		for (int i = 0; i < 6; i++) {
			types[i] = big.getItemViewType(i);
		}
		assertEquals("[1, 0, 0, 1, 0, 0]", Arrays.toString(types));
		assertEquals("2026-05-02:2", ((ProductEntity) big.getItem(0)).getTime());
		assertEquals("2026-05-01:2", ((ProductEntity) big.getItem(3)).getTime());
		assertEquals(2, ((ProductEntity) big.getItem(5)).getInner_position());
		View header = big.getView(3, null, new FrameLayout(activity));
		// The header shows the date and its weekday, three spaces apart.
		assertEquals("2026-05-01   星期五", ((TextView) header.findViewById(R.id.time)).getText().toString());
		assertEquals("2款精选商品", ((TextView) header.findViewById(R.id.adv_tips)).getText().toString());
		assertTrue(big.isItemViewTypePinned(1));

		HomeSmallPicListAdapter small = new HomeSmallPicListAdapter(activity);
		small.setEntities(goods);
		assertEquals(6, small.getCount());
		assertEquals("2026-05-01:2", ((ProductEntity) small.getItem(3)).getTime());
		// The small adapter's item at a goods position is the entity object itself.
		assertEquals(goods.get(3), small.getItem(5));
	}

	@Test
	public void theDiscountIsPriceOverOriginalInTenths() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Discount is price over original times ten, to one decimal: 29.90/59.80 gives 5.0,
		// 17.70/59.00 gives 3.0 and 8.8/9 gives 9.8. The price keeps either yen sign it has and
		// gets ¥ when it has none.
		ArrayList<ProductEntity> goods = new ArrayList<ProductEntity>(Arrays.asList(product("2026-05-02", "￥29.90",
				"59.80"), product("2026-05-02", "¥17.70", "59.00"), product("2026-05-02", "8.8", "9"),
				product("2026-05-02", "面议", "59.00")));
		HomeBigPicListAdapter big = new HomeBigPicListAdapter(activity);
		big.setEntities(goods);
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			// Position i+1 skips the date header at 0.
			View row = big.getView(i + 1, null, new FrameLayout(activity));
			shown[i] = ((TextView) row.findViewById(R.id.tv_discount)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_offprice)).getText();
		}
		assertEquals("[5.0折 ￥29.90, 3.0折 ¥17.70, 9.8折 ¥8.8, 5折 ¥面议]", Arrays.toString(shown));
	}

	@Test
	public void theCountdownShowsHoursMinutesSecondsAndResumesItsRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(activity);
		MiaoShaBigPicListAdapter big = new MiaoShaBigPicListAdapter(activity);
		MiaoShaBigPicListAdapter.Counter counter = big.new Counter(5, text, 1000, 1000);
		HaiTaoMiaoShaAdapter small = new HaiTaoMiaoShaAdapter(activity);
		TextView smallText = new TextView(activity);
		HaiTaoMiaoShaAdapter.Counter smallCounter = small.new Counter(5, smallText, 1000, 1000);
		// onTick takes milliseconds. 3725 s is 1 h 2 min 5 s, shown as 01:02:05, and 360000 s
		// shows 100 hours, so hours are not limited to two digits.
		long[] seconds = { 59, 60, 600, 3599, 3600, 3605, 3725, 360000 };
		String[] expected = { "00:00:59", "00:01:00", "00:10:00", "00:59:59", "01:00:00", "01:00:05", "01:02:05",
				"100:00:00" };
		for (int i = 0; i < seconds.length; i++) {
			counter.onTick(seconds[i] * 1000);
			smallCounter.onTick(seconds[i] * 1000);
			assertEquals(expected[i], text.getText().toString());
			assertEquals(expected[i], smallText.getText().toString());
		}
		counter.onFinish();
		assertEquals("秒杀结束!", text.getText().toString());

		// a row bound again resumes from its last tick; after cleanTimeMap it starts over
		MiaoShaEntity item = new MiaoShaEntity();
		item.setIs_miaoshaing(true);
		item.setExpired_time("7200");
		item.setPrice("10");
		item.setMoney("20");
		item.setChannel("天猫");
		item.setFreeship("1");
		big.setEntities(new ArrayList<MiaoShaEntity>(Arrays.asList(item)));
		// A tick on a row-0 counter saves 3725 s for that row, which getView of row 0 then resumes
		// from.
		big.new Counter(0, new TextView(activity), 1000, 1000).onTick(3725000);
		View row = big.getView(0, null, new FrameLayout(activity));
		Shop.idle();
		// 3725 s saved a moment ago, less the whole seconds gone since
		assertTrue(((TextView) row.findViewById(R.id.tv_time_left)).getText().toString().matches("01:02:0[0-5]"));
		// Clearing the saved times makes the row start from its expired_time of 7200 s, shown as
		// 02:00:00.
		big.cleanTimeMap();
		row = big.getView(0, null, new FrameLayout(activity));
		Shop.idle();
		// the first tick comes from the clock, so it may already be a second below the 7200 s
		assertTrue(((TextView) row.findViewById(R.id.tv_time_left)).getText().toString().matches("02:00:00|01:59:59"));
	}
}
