/*
 * Drives the shop screens and tabs under Robolectric against a stub server started before each
 * test, and checks how their lists behave when a load fails. pageThenFail and unreadableThenReload
 * each take a screen's decor view, find its list with list() and count product rows with rows().
 * Between steps, TestSupport switches replies between offline, online and unreadable. Each helper
 * ends by setting the state the next screen in its test expects, so the screens must run in the
 * order written. The last test checks that the advert pager's timer stops with its tab and that an
 * empty advert list makes no pages.
 */
package com.welvivel.bangmamatao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jack.lib.net.RequestInformation;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.experience.ExperienceActivity;
import com.welvivel.bangmamatao.experience.ExperienceFragment;
import com.welvivel.bangmamatao.group.GroupFragment;
import com.welvivel.bangmamatao.group.entity.GroupEntity;
import com.welvivel.bangmamatao.group.second.GroupSecondListActivity;
import com.welvivel.bangmamatao.haitao.HaiTaoFragment;
import com.welvivel.bangmamatao.listviewpager.adapter.MyPageAdapter;
import com.welvivel.bangmamatao.specialsell.SpecialSellFragment;
import com.welvivel.bangmamatao.specialsell.entity.AdvEntity;
import com.welvivel.bangmamatao.topics.DianPuActivity;
import com.welvivel.bangmamatao.topics.HuoDongActivity;
import com.welvivel.bangmamatao.topics.TopicsMiaoShaActivity;
import com.welvivel.bangmamatao.topics.TopicsSpecialSellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

/** The shop lists on a lost network or an unreadable reply, and the advert pager. */
@RunWith(RobolectricTestRunner.class)
public class ShopFailuresTest {

	/**
	 * Kept so the unreadable test can point the server property at a path of this server.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	/**
	 * The adapter count includes header and footer views, so they are taken off: 2 headers, 12
	 * goods and 1 footer give 15, minus 3 is 12.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's own load-more footer (its first footer), attached or not. */
	private static View footer(ListView list) {
		// Count minus footers is the index of the first footer in the wrapping adapter, e.g. 14 of
		// 15 with one footer; getView there returns the footer view itself.
		return list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount(), null, list)
				.findViewById(R.id.pull_footer_content);
	}

	/**
	 * executePendingTransactions makes the commit run at once, so the fragment's views exist when
	 * the caller looks for the list.
	 */
	private static ActivityController<FragmentActivity> host(Fragment fragment) {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/**
	 * The topic id may be null; the name is always the same.
	 */
	private static Intent topic(String id) {
		return new Intent().putExtra(SpecialSellFragment.TOPICS_ID, id)
				.putExtra(SpecialSellFragment.TOPICS_NAME, "专题");
	}

	private static Intent brand() {
		GroupEntity brand = new GroupEntity();
		brand.setId("g1");
		return new Intent().putExtra(GroupSecondListActivity.GroupId, brand);
	}

	/**
	 * Grid screens use pull_refresh_grid, still cast to ListView; other screens use
	 * pull_to_refresh_listview.
	 */
	private static ListView list(View root) {
		View grid = root.findViewById(R.id.pull_refresh_grid);
		return (ListView) (grid != null ? grid : root.findViewById(R.id.pull_to_refresh_listview));
	}

	/**
	 * Draining the main looper after the failure text shows lets the work posted with it run
	 * before the checks.
	 */
	private static void waitFailure(View root) {
		TestSupport.waitShown(root, root.getContext().getString(R.string.get_info_fail));
		Shop.idle();
	}

	/**
	 * From the last row of the first page the next page loads and the list keeps its place; the page
	 * after fails on a lost network and the rows shown stay, in either picture size.
	 */
	private static void pageThenFail(View root) {
		ListView list = list(root);
		TestSupport.waitUntil(() -> rows(list) > 0);
		// The first page's row count, which the next page must exceed.
		int first = rows(list);
		// the list asks for the next page once its footer shows; else the footer is tapped
		list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
		Shop.idle();
		if (rows(list) == first) {
			footer(list).performClick();
		}
		// Taken after the request starts but before the rows arrive, so the check below tests that
		// appending does not scroll the list.
		int place = list.getFirstVisiblePosition();
		TestSupport.waitUntil(() -> rows(list) > first);
		Shop.idle();
		assertEquals("the list moved", place, list.getFirstVisiblePosition());
		int shown = rows(list);
		// With the network off, the footer tap asks for the next page and fails.
		TestSupport.offline();
		footer(list).performClick();
		waitFailure(root);
		assertEquals(shown, rows(list));
		View pictures = root.findViewById(R.id.pic_change);
		if (pictures != null) {
			// the goods kept show in the other picture size too
			pictures.performClick();
			Shop.idle();
			assertEquals(shown, rows(list));
		}
		// Turns the network back on for the next screen.
		TestSupport.online();
	}

	/**
	 * Five activities and four hosted fragments run the same check one after another.
	 */
	@Test
	public void aFailedLoadMoreKeepsTheRowsShownAndALoadMoreKeepsThePlace() {
		pageThenFail(root(Shop.open(DianPuActivity.class, new Intent())));
		pageThenFail(root(Shop.open(HuoDongActivity.class, topic("huodong"))));
		pageThenFail(root(Shop.open(TopicsMiaoShaActivity.class, topic(null))));
		pageThenFail(root(Shop.open(TopicsSpecialSellActivity.class, topic(null))));
		pageThenFail(root(Shop.open(GroupSecondListActivity.class, brand())));
		pageThenFail(root(host(new GroupFragment()).get()));
		pageThenFail(root(host(new ExperienceFragment()).get()));
		pageThenFail(root(host(new HaiTaoFragment()).get()));
		pageThenFail(root(host(new SpecialSellFragment()).get()));
	}

	/**
	 * The first reply is unreadable: the failure text shows, the refresh ends and the loading dialog
	 * closes; where the screen can reload, the list shows again once a reply reads.
	 */
	private static void unreadableThenReload(View root, Runnable reload) {
		waitFailure(root);
		ListView list = list(root);
		// Position 0 is the list's first header, so its hidden progress view means the pull
		// refresh ended.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.pull_header_progress)
				.getVisibility());
		// getShownDialogs holds every dialog shown so far in the test, so dialogs of earlier
		// screens must be closed too.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		TestSupport.online();
		if (reload != null) {
			reload.run();
			TestSupport.waitUntil(() -> rows(list) > 0);
			Shop.idle();
			assertEquals(View.VISIBLE, list.getVisibility());
		}
		// Turns replies unreadable again, so the next screen's first load fails as well.
		TestSupport.unreadable();
	}

	@Test
	public void anUnreadableReplyEndsTheLoadAndAReloadShowsTheListAgain() {
		// Set before the first screen is built, so its first request already gets an unreadable
		// reply.
		TestSupport.unreadable();
		ActivityController<ExperienceActivity> experiences = Robolectric.buildActivity(ExperienceActivity.class)
				.setup();
		// Pausing and resuming the activity is what makes it load again.
		unreadableThenReload(root(experiences.get()), () -> experiences.pause().resume());
		ActivityController<FragmentActivity> tab = host(new ExperienceFragment());
		unreadableThenReload(root(tab.get()), () -> tab.pause().resume());
		ActivityController<GroupSecondListActivity> deals = Robolectric.buildActivity(GroupSecondListActivity.class,
				brand()).setup();
		unreadableThenReload(root(deals.get()), () -> deals.pause().resume());
		View seckill = root(host(new HaiTaoFragment()).get());
		// This tab loads again when tv_change_boy is tapped.
		unreadableThenReload(seckill, () -> seckill.findViewById(R.id.tv_change_boy).performClick());
		// the home list's URL has no path of its own: it reads a picture under /img/ too
		System.setProperty(RequestInformation.SERVER_PROPERTY, server.url() + "/img/home");
		// These three screens get no reload, so only the failure is checked.
		unreadableThenReload(root(host(new SpecialSellFragment()).get()), null);
		unreadableThenReload(root(Shop.open(TopicsMiaoShaActivity.class, topic(null))), null);
		unreadableThenReload(root(Shop.open(TopicsSpecialSellActivity.class, topic(null))), null);
	}

	@Test
	public void theAdvertPagerStopsWithItsTabAndShowsNoPageWithoutAdverts() {
		ActivityController<FragmentActivity> host = host(new SpecialSellFragment());
		ViewPager pager = (ViewPager) host.get().findViewById(R.id.vp_guide);
		// the pager turns every 4 s while the tab lives
		TestSupport.waitUntil(() -> pager.getCurrentItem() > 0);
		// After destroy, the pager is watched for 4.5 s, longer than one turn.
		host.pause().stop().destroy();
		Shop.idle();
		int shown = pager.getCurrentItem();
		long end = System.currentTimeMillis() + 4500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(shown, pager.getCurrentItem());

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager empty = new ViewPager(screen);
		screen.setContentView(empty);
		// An empty advert list must add no page views.
		empty.setAdapter(new MyPageAdapter(screen, new ArrayList<AdvEntity>()));
		Shop.idle();
		assertEquals(0, empty.getChildCount());
	}
}
