/*
 * Covers list screens read from the local server: experiences on the home tab and as their own
 * activity, a brand group's deals, the favourites and the browsing history. A very tall screen
 * qualifier keeps many rows laid out, so helpers that search views by text can reach them. Each
 * test waits for server text before tapping, checks the started intent and, where needed, opens
 * that screen with it. The favourites test also carries state across screens: a favourite added on
 * the home tab must show when the list resumes, and a delete must be seen by a fresh list.
 */
package com.welvivel.bangmamatao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.experience.ExperienceActivity;
import com.welvivel.bangmamatao.experience.detail.NewExperienceDetailActivity;
import com.welvivel.bangmamatao.experience.entity.ExperienceEntity;
import com.welvivel.bangmamatao.favor.FavorActivity;
import com.welvivel.bangmamatao.group.GroupFragment;
import com.welvivel.bangmamatao.group.second.GroupSecondListActivity;
import com.welvivel.bangmamatao.history.HistotyActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.personal.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Experiences, a brand group's deals, favourites and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ListsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Reads the title bar text that each screen shares.
	 */
	private static String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void experiencesListAndOpenTheDetailLoadedById() {
		BangMaMaTaoHomeActivity home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup().get();
		home.findViewById(R.id.maintab_layout_4).performClick();
		// Idling runs the tab switch, so the experience fragment exists before it is looked up.
		Shop.idle();
		View tab = home.getSupportFragmentManager().findFragmentById(R.id.mActivityExperienceFrame).getView();
		TestSupport.waitShown(tab, "宝宝夜醒怎么办");
		assertTrue(TestSupport.find(tab, "分享") != null);
		Shop.tapRow((ListView) tab.findViewById(R.id.pull_to_refresh_listview), "辅食添加顺序");
		Intent fromTab = Shop.started(home, NewExperienceDetailActivity.class);
		// The tapped row passes both its id and its serialized entity.
		assertEquals("x2", fromTab.getStringExtra("ExperenceId"));
		assertEquals("辅食添加顺序", ((ExperienceEntity) fromTab.getSerializableExtra("ExperenceEntity")).getTitle());

		ExperienceActivity list = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
		TestSupport.waitShown(list.getWindow().getDecorView(), "如何挑选纸尿裤");
		assertEquals("经验", title(list));
		ListView rows = (ListView) list.findViewById(R.id.pull_to_refresh_listview);
		// the header strip is no entry: a tap on it selects nothing
		assertFalse(rows.getAdapter().isEnabled(rows.getHeaderViewsCount() - 1));
		Shop.tapRow(rows, "如何挑选纸尿裤");
		NewExperienceDetailActivity detail = Shop.open(NewExperienceDetailActivity.class,
				Shop.started(list, NewExperienceDetailActivity.class));
		View page = detail.getWindow().getDecorView();
		// The body text comes from the detail loaded by id, so it is waited for. The nickname only
		// has to be non-empty.
		TestSupport.waitShown(page, "如何挑选纸尿裤，这是我的一点经验，供各位妈妈参考。");
		assertEquals("如何挑选纸尿裤", ((TextView) detail.findViewById(R.id.tv_exp_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_nickname)).getText().length() > 0);
	}

	@Test
	public void aBrandGroupShowsItsDealsAndADealOpensItsPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFragment()).commit();
		// The fragment is added to a bare FragmentActivity. Executing pending transactions runs
		// the add now, so the decor view holds it.
		host.getSupportFragmentManager().executePendingTransactions();
		View root = host.getWindow().getDecorView();
		TestSupport.waitShown(root, "贝亲品牌团");
		Shop.tapRow((ListView) root.findViewById(R.id.pull_to_refresh_listview), "贝亲品牌团");
		GroupSecondListActivity deals = Shop.open(GroupSecondListActivity.class,
				Shop.started(host, GroupSecondListActivity.class));
		View page = deals.getWindow().getDecorView();
		TestSupport.waitShown(page, "贝亲 精选好物1");
		assertEquals("品牌团", title(deals));
		assertTrue(TestSupport.find(page, "300人已购买") != null);
		assertTrue(TestSupport.find(page, "剩1天") != null);
		ListView list = (ListView) deals.findViewById(R.id.pull_to_refresh_listview);
		View row = Shop.row(list, "贝亲 精选好物1");
		assertEquals("¥29.00", ((TextView) row.findViewById(R.id.tv_new_price_one)).getText().toString());
		assertEquals("¥69.00", ((TextView) row.findViewById(R.id.tv_old_price_one)).getText().toString());
		// Each row shows two deals side by side. For the first, 29 over 69 is about 0.42, which
		// shows as 4.2折.
		assertEquals("4.2折", ((TextView) row.findViewById(R.id.tv_discount_one)).getText().toString());
		assertEquals("贝亲 精选好物2", ((TextView) row.findViewById(R.id.tv_title_two)).getText().toString());
		row.findViewById(R.id.layout_two).performClick();
		Intent web = Shop.started(deals, WebViewActivity.class);
		// The second half of the row opens its own deal, with the group and the item in the query.
		assertEquals("http://item.shop.example/deal?g=1&i=2", web.getStringExtra("input_url"));
		assertEquals("商品详情", web.getStringExtra("actity_name"));
	}

	@Test
	public void favouritesListOpenSelectAndDeleteTheChosenOnes() {
		TestSupport.login("13800000002", "123456");
		FavorActivity empty = Robolectric.buildActivity(FavorActivity.class).setup().get();
		// This user has no favourites, so the empty view shows. Its button opens the home and
		// finishes the list.
		TestSupport.waitUntil(() -> empty.findViewById(R.id.ll_fav_nocontent).getVisibility() == View.VISIBLE);
		empty.findViewById(R.id.iv_kuangkuang).performClick();
		Shop.started(empty, BangMaMaTaoHomeActivity.class);
		assertTrue(empty.isFinishing());

		BangMaMaTaoApplication.setUserInfo(null);
		TestSupport.login("13800000001", "123456");
		ActivityController<FavorActivity> screen = Robolectric.buildActivity(FavorActivity.class).setup();
		FavorActivity favor = screen.get();
		final View root = favor.getWindow().getDecorView();
		ListView list = (ListView) favor.findViewById(R.id.lv_fav_list);
		TestSupport.waitShown(root, "婴儿湿巾80抽×6包");
		assertEquals("我的收藏", title(favor));
		// The adapter counts two entries beyond the ten favourites shown.
		assertEquals(10, list.getAdapter().getCount() - 2);
		Shop.tapRow(list, "婴儿湿巾80抽×6包");
		assertEquals("http://item.shop.example/item?id=2001",
				Shop.started(favor, WebViewActivity.class).getStringExtra("input_url"));

		// a favourite saved meanwhile on the home tab (small pictures, page 2) shows on coming back
		BangMaMaTaoHomeActivity home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup().get();
		View tab = home.getSupportFragmentManager().findFragmentById(R.id.mActivitySpecialSellFrame).getView();
		TestSupport.waitShown(tab, "美赞臣金装婴儿奶粉1段900g");
		tab.findViewById(R.id.pic_change).performClick();
		tab.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitShown(tab, "强生婴儿润肤乳");
		Shop.row((ListView) tab.findViewById(R.id.pull_refresh_grid), "强生婴儿润肤乳").findViewById(R.id.iv_fav).performClick();
		TestSupport.waitToast("收藏成功");
		// Pausing and resuming the same screen makes it read again. Index 1 is used because the
		// title bar text comes first among the tv_title texts.
		screen.pause().resume();
		TestSupport.waitUntil(() -> "强生婴儿润肤乳".equals(Shop.texts(root, R.id.tv_title).get(1)));

		// edit mode: the checkboxes show; a tap checks its row; select all checks every row
		favor.findViewById(R.id.tv_edit).performClick();
		Shop.idle();
		assertEquals(View.VISIBLE, favor.findViewById(R.id.fl_delete).getVisibility());
		CheckBox box = (CheckBox) Shop.row(list, "婴儿湿巾80抽×6包").findViewById(R.id.checkBox);
		assertEquals(View.VISIBLE, box.getVisibility());
		// In edit mode, a row tap toggles its checkbox instead of opening the web page.
		Shop.tapRow(list, "婴儿湿巾80抽×6包");
		assertTrue(box.isChecked());
		assertEquals("删除(1)", ((TextView) favor.findViewById(R.id.tv_delete)).getText().toString());
		favor.findViewById(R.id.tv_selectAll).performClick();
		// Select all checks only the ten loaded rows. The server held thirteen, as the three left
		// after the delete show.
		assertEquals("删除(10)", ((TextView) favor.findViewById(R.id.tv_delete)).getText().toString());

		// delete the ten shown: the next read holds the three left
		favor.findViewById(R.id.tv_delete).performClick();
		TestSupport.waitToast("删除成功");
		FavorActivity again = Robolectric.buildActivity(FavorActivity.class).setup().get();
		View next = again.getWindow().getDecorView();
		TestSupport.waitShown(next, "美赞臣金装婴儿奶粉1段900g");
		// The fresh list's titles begin with the screen title, followed by the three remaining
		// favourites.
		assertEquals("[我的收藏, 纯棉婴儿连体衣三件装, 帮宝适超薄干爽纸尿裤L码, 美赞臣金装婴儿奶粉1段900g]",
				Shop.texts(next, R.id.tv_title).toString());
	}

	@Test
	public void historyRowsClearAfterTheConfirm() {
		HistotyActivity history = Robolectric.buildActivity(HistotyActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_fav_list);
		assertEquals("浏览记录", title(history));
		// The rows are counted without any wait, so they are already in the adapter when setup
		// returns.
		assertEquals(10, list.getAdapter().getCount());
		history.findViewById(R.id.tv_edit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.find(dialog.getWindow().getDecorView(), "确定要清空浏览记录?") != null);
		dialog.findViewById(R.id.custom_dialog_confirm).performClick();
		// Idling lets the clear finish. The empty view then replaces the list, which is hidden.
		Shop.idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, history.findViewById(R.id.ll_fav_nocontent).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
