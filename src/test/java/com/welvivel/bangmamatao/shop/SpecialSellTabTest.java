/*
 * Opens the home activity, takes the special sell fragment's view and its grid list, and waits for
 * the first product before each check. The screen is 9000dp tall so that all rows are laid out,
 * which lets Shop.texts and Shop.row see every product at once. One test covers date sections,
 * paging, the picture switch and the left menu. Another taps each header entry and checks the
 * screen it starts and the extras it passes, using tap(), assertTopic and assertWeb. The last test
 * covers a product row's favourite, share and detail actions and reads the favourite back. openTab
 * must run first, since it sets the fields the other helpers read.
 */
package com.welvivel.bangmamatao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jack.utils.DateUtils;
import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.experience.ExperienceActivity;
import com.welvivel.bangmamatao.favor.FavorActivity;
import com.welvivel.bangmamatao.find.FenLeiActivity;
import com.welvivel.bangmamatao.find.FenLeiActivity2;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.leftmenu.LeftMenuEvent;
import com.welvivel.bangmamatao.leftmenu.entity.MenuEntity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;
import com.welvivel.bangmamatao.specialsell.adapter.HomeSmallPicListAdapter;
import com.welvivel.bangmamatao.topics.HuoDongActivity;
import com.welvivel.bangmamatao.topics.TopicsMiaoShaActivity;
import com.welvivel.bangmamatao.topics.TopicsSpecialSellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The special sell tab of the home and its product rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h9000dp")
public class SpecialSellTabTest {
	/**
	 * Set by openTab; the helpers read these fields.
	 */
	private BangMaMaTaoHomeActivity home;
	private View root;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private void openTab() {
		home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup().get();
		root = home.getSupportFragmentManager().findFragmentById(R.id.mActivitySpecialSellFrame).getView();
		list = (ListView) root.findViewById(R.id.pull_refresh_grid);
		TestSupport.waitShown(root, "美赞臣金装婴儿奶粉1段900g");
	}

	/**
	 * Returns null if the tap started nothing, so a caller's getComponent then throws.
	 */
	private Intent tap(int id) {
		root.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Uses the extra keys as literal strings, so the test also pins the key names.
	 */
	private static void assertTopic(Intent intent, Class<?> screen, String id, String name) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("TOPICS_ID_KEY"));
		assertEquals(name, intent.getStringExtra("TOPICS_NAME_KEY"));
	}

	private static void assertWeb(Intent intent, String url, String title) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("input_url"));
		assertEquals(title, intent.getStringExtra("actity_name"));
	}

	@Test
	public void goodsShowUnderDatesPageOnSwitchPicturesAndFollowTheLeftMenu() {
		openTab();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// The first time view is the page header with today's date and weekday; the second is
		// today's section.
		assertEquals(DateUtils.getTimeWithWeek(), Shop.texts(root, R.id.time).get(0));
		assertEquals(today + "   " + DateUtils.getWeek(today), Shop.texts(root, R.id.time).get(1));
		// the section counts of page 1 add up to its 10 goods, numbered from 1 in each section
		List<String> counts = Shop.texts(root, R.id.adv_tips);
		// The first adv_tips text is the header's age tip, so it is skipped before adding the
		// section counts.
		int sum = 0;
		for (String count : counts.subList(1, counts.size())) {
			sum += Integer.parseInt(count.replace("款精选商品", ""));
		}
		assertEquals(10, sum);
		assertEquals("1", Shop.texts(root, R.id.tv_order).get(0));
		assertEquals("¥54.50", Shop.texts(root, R.id.tv_offprice).get(0));
		assertEquals("5.5折", Shop.texts(root, R.id.tv_discount).get(0));

		// load more: page 2 joins the list; an empty page 3 ends the paging
		root.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitShown(root, "好奇金装拉拉裤XL码");
		root.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return root.findViewById(R.id.pull_footer_content).getVisibility() == View.GONE;
			}
		});
		// Pages 1 and 2 hold 14 goods in all; the empty page 3 hides the footer.
		assertEquals(14, Shop.texts(root, R.id.tv_title).size());

		// the small pictures, kept in the preference
		root.findViewById(R.id.pic_change).performClick();
		Shop.idle();
		// Switching to small pictures stores false under wifi_state, and the list then wraps
		// HomeSmallPicListAdapter.
		assertFalse(SharedPreferenceTool.getInstance().getBoolean("wifi_state", true));
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HomeSmallPicListAdapter);
		assertTrue(TestSupport.find(root, "好奇金装拉拉裤XL码") != null);

		// a left-menu choice reloads the list with that entry's goods
		MenuEntity milk = new MenuEntity();
		milk.setName("奶粉");
		milk.setUrl("?adv=奶粉");
		// The chosen entry goes in the static field before the event is posted, because the tab
		// reads it when the event arrives.
		BangMaMaTaoApplication.leftMenuEntity = milk;
		EventBus.getDefault().post(new LeftMenuEvent());
		// The wait ends once a product not in the milk list is gone.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.find(root, "帮宝适超薄干爽纸尿裤L码") == null;
			}
		});
		assertEquals("[美赞臣金装婴儿奶粉1段900g, 雅培亲体金装2段奶粉, 惠氏启赋3段奶粉]",
				Shop.texts(root, R.id.tv_title).toString());
	}

	@Test
	public void headerOpensBannersTilesHotEntriesTopicsAndGatedEntries() {
		// A birth date six months and a day back makes the age tip read 6个月.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -6);
		born.add(Calendar.DAY_OF_MONTH, -1);
		SharedPreferenceTool.getInstance().saveString("birth_date", new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
		openTab();

		// the banner: three dots, turning by itself; a web banner and a topic banner
		final ViewPager pager = (ViewPager) root.findViewById(R.id.vp_guide);
		LinearLayout dots = (LinearLayout) root.findViewById(R.id.layout_dotView);
		assertEquals(3, dots.getChildCount());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		});
		// The current dot is white and the others are gray.
		assertEquals(R.drawable.dot_white, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_gray, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		page(pager).performClick();
		assertWeb(shadowOf(home).getNextStartedActivity(), "http://m.shop.example/event/week", "掌上商城");
		// Without animation, the page offsets match the new item at once, so page() finds it.
		pager.setCurrentItem(2, false);
		page(pager).performClick();
		assertTopic(shadowOf(home).getNextStartedActivity(), TopicsSpecialSellActivity.class, "t3", "玩具专场");

		// the channel tiles from the server; the last one opens the categories
		assertTrue(TestSupport.find(root.findViewById(R.id.gold_task), "金币商城") != null);
		assertWeb(tap(R.id.gold_task), "http://m.shop.example/cat/1", "金币商城");
		assertEquals(FenLeiActivity.class.getName(), tap(R.id.fushin).getComponent().getClassName());

		// the hot entries and the topics
		assertTopic(tap(R.id.iv_huodong), HuoDongActivity.class, "huodong", "限时活动");
		assertEquals(FenLeiActivity2.class.getName(), tap(R.id.iv_tuangou).getComponent().getClassName());
		assertTopic(tap(R.id.iv_left), TopicsMiaoShaActivity.class, "t1", "秒杀专场");
		assertTopic(tap(R.id.iv_righ_top), TopicsSpecialSellActivity.class, "t2", "奶粉专场");
		assertTopic(tap(R.id.iv_righ_top2), HuoDongActivity.class, "t4", "周末活动");
		assertWeb(tap(R.id.iv_righ_bottom2), "http://m.shop.example/topic/brand", "品牌精选");

		// the age tip and the entries
		assertEquals("6个月宝宝精选商品", ((TextView) root.findViewById(R.id.adv_tips)).getText().toString());
		assertEquals(MyInfoActivity.class.getName(), tap(R.id.adv_tips).getComponent().getClassName());
		assertEquals(ExperienceActivity.class.getName(), tap(R.id.topices).getComponent().getClassName());
		assertEquals(SecondHandActivity.class.getName(), tap(R.id.second_hand).getComponent().getClassName());
		// Logged out, the entry opens login and shows a toast; one account is sent to
		// PickBirthDayActivity and the other to AddBaoLiaoActivity.
		assertEquals(LoginActivity.class.getName(), tap(R.id.baoliao).getComponent().getClassName());
		TestSupport.waitToast("您还没登陆");
		TestSupport.login("13800000003", "123456");
		assertEquals(PickBirthDayActivity.class.getName(), tap(R.id.baoliao).getComponent().getClassName());
		// Clears the first login before the second.
		BangMaMaTaoApplication.setUserInfo(null);
		TestSupport.login("13800000002", "123456");
		assertEquals(AddBaoLiaoActivity.class.getName(), tap(R.id.baoliao).getComponent().getClassName());
	}

	/** The banner page of the current item. */
	private static View page(ViewPager pager) {
		// Pages sit side by side, so the current page's left edge is the item index times the
		// pager width.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void productRowSavesAFavouriteSharesAndOpensItsPage() {
		// Saving a favourite needs a logged-in user.
		TestSupport.login("13800000002", "123456");
		openTab();
		View row = Shop.row(list, "帮宝适超薄干爽纸尿裤L码");
		row.findViewById(R.id.iv_share).performClick();
		TestSupport.waitToast("收藏成功");
		// The row is looked up again before each tap because the list may rebind its rows.
		Shop.row(list, "帮宝适超薄干爽纸尿裤L码").findViewById(R.id.iv_share).performClick();
		TestSupport.waitToast("你已经收藏过了");

		// This view starts a share chooser whose inner text begins with the title and a space.
		Shop.row(list, "帮宝适超薄干爽纸尿裤L码").findViewById(R.id.iv_fav).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("帮宝适超薄干爽纸尿裤L码 "));

		Shop.tapRow(list, "帮宝适超薄干爽纸尿裤L码");
		assertWeb(shadowOf(home).getNextStartedActivity(), "http://item.shop.example/item?id=1002", "商品详情");

		// the next read: the favourites list holds it
		FavorActivity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
		TestSupport.waitShown(favor.findViewById(R.id.lv_fav_list), "帮宝适超薄干爽纸尿裤L码");
		assertNull(TestSupport.find(favor.findViewById(R.id.lv_fav_list), "美赞臣金装婴儿奶粉1段900g"));
	}
}
