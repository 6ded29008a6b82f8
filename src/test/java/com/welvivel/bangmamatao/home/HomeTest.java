/*
 * Drives MainActivity and BangMaMaTaoHomeActivity against the test server. open() builds a fresh
 * home and stores it in the home field that fragmentIn, shown, title and tab all read, so each
 * test calls open before using them. Each tab lives in its own frame, whose fragment the home's
 * support FragmentManager holds; tab() clicks a tab button and idles the main looper so queued
 * transactions and visibility changes are done before the asserts. NavigationManager.getCurrType
 * reports the chosen tab, counted from 1.
 */
package com.welvivel.bangmamatao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.experience.ExperienceFragment;
import com.welvivel.bangmamatao.find.FenLeiActivity;
import com.welvivel.bangmamatao.find.FindGuangChangFragment;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.welvivel.bangmamatao.personal.PersonalActivity;
import com.welvivel.bangmamatao.specialsell.SpecialSellFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The launcher and the home with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set by open; every helper below reads it, so it must be set first.
	 */
	private BangMaMaTaoHomeActivity home;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private BangMaMaTaoHomeActivity open(Intent intent) {
		home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class, intent).setup().get();
		return home;
	}

	/**
	 * Returns whatever fragment the frame holds, or null if that tab has not been visited yet.
	 */
	private Fragment fragmentIn(int frameId) {
		return home.getSupportFragmentManager().findFragmentById(frameId);
	}

	private boolean shown(int id) {
		return home.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.tv_select)).getText().toString();
	}

	private void tab(int id) {
		home.findViewById(id).performClick();
		// Idling runs the work the click posted to the main looper, such as fragment commits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchOpensHomeShowingGoods() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher forwards to the home and finishes itself.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BangMaMaTaoHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		open(next);
		// The adapter count includes header and footer views, so the wait only ends when at least
		// one real row is beyond them.
		final ListView list = (ListView) fragmentIn(R.id.mActivitySpecialSellFrame).getView()
				.findViewById(R.id.pull_refresh_grid);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount()
						- list.getHeaderViewsCount() - list.getFooterViewsCount() > 0;
			}
		});
		assertEquals("商城", title());
		assertEquals(1, NavigationManager.getCurrType());
		assertTrue(home.findViewById(R.id.maintab_layout_1).isSelected());
	}

	@Test
	public void tabsAreMadeOnFirstVisitAndKept() {
		// A null intent carries no input_url, so the home opens on the shop tab.
		open(null);
		Fragment shop = fragmentIn(R.id.mActivitySpecialSellFrame);
		assertTrue(shop instanceof SpecialSellFragment);

		tab(R.id.maintab_layout_2);
		Fragment community = fragmentIn(R.id.mActivityFindFrame);
		assertTrue(community instanceof FindGuangChangFragment);
		assertTrue(shown(R.id.mActivityFindFrame));
		assertFalse(shown(R.id.mActivitySpecialSellFrame));
		// The top bar is hidden on the community tab and shown again on the personal tab.
		assertFalse(shown(R.id.home_top_bar));
		assertEquals("社区", title());
		assertEquals(2, NavigationManager.getCurrType());

		tab(R.id.maintab_layout_5);
		assertTrue(fragmentIn(R.id.mActivityShaiwuFrame) instanceof PersonalActivity);
		assertTrue(shown(R.id.home_top_bar));
		assertEquals("个人中心", title());
		assertTrue(shown(R.id.fl_setting));
		// On the personal tab the left popup is INVISIBLE, not GONE, so it keeps its place in the
		// bar.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_left_popup).getVisibility());

		tab(R.id.maintab_layout_2);
		tab(R.id.maintab_layout_1);
		// assertSame proves fragments are made once per frame and reused: returning to a tab only
		// shows its frame again.
		assertSame(community, fragmentIn(R.id.mActivityFindFrame));
		assertSame(shop, fragmentIn(R.id.mActivitySpecialSellFrame));
		assertTrue(shown(R.id.mActivitySpecialSellFrame));
		assertFalse(shown(R.id.mActivityFindFrame));
		assertEquals("商城", title());
		assertTrue(home.findViewById(R.id.maintab_layout_1).isSelected());
		assertFalse(home.findViewById(R.id.maintab_layout_2).isSelected());
	}

	@Test
	public void newerServerTimeShowsDotAndOpeningTheTabSavesIt() {
		// stored brand-group time is later than the server's: no dot there
		SharedPreferenceTool.getInstance().saveString(BangMaMaTaoHomeActivity.pinpaituan_key, "" + Long.MAX_VALUE);
		// Long.MAX_VALUE as the stored pinpaituan time is later than any server time, so the group
		// dot stays off while the other dots follow the server's times.
		open(null);
		// Dots are set from a server reply, so the test waits for one to appear before checking
		// the rest.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(R.id.tab_unread_bg_miaosha);
			}
		});
		assertFalse(shown(R.id.tab_unread_bg_group));
		assertTrue(shown(R.id.tab_unread_bg_spe_sell));

		// Opening tab 2 clears the miaosha dot and saves a time under miaosha_key; the "0" default
		// makes a missing key fail the check below.
		tab(R.id.maintab_layout_2);
		assertFalse(shown(R.id.tab_unread_bg_miaosha));
		long saved = Long.parseLong(SharedPreferenceTool.getInstance().getString(BangMaMaTaoHomeActivity.miaosha_key, "0"));
		assertTrue(saved > 0);

		// a new home with the same server times keeps that dot off
		open(null);
		// Waiting on the find dot shows the new home's reply has arrived; the miaosha dot stays
		// off because the saved time is not older than the server's.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(R.id.tab_unread_bg_find);
			}
		});
		assertFalse(shown(R.id.tab_unread_bg_miaosha));
	}

	@Test
	public void inputUrlAndPushJumpChooseTheTab() {
		// input_url "3" picks type 4, and the home then clears the extra to "", so a later read of
		// the intent finds no jump.
		open(new Intent().putExtra("input_url", "3"));
		assertEquals(4, NavigationManager.getCurrType());
		assertTrue(fragmentIn(R.id.mActivityExperienceFrame) instanceof ExperienceFragment);
		assertTrue(shown(R.id.mActivityExperienceFrame));
		assertEquals("品牌团", title());
		assertEquals("", home.getIntent().getStringExtra("input_url"));

		// A push value is likewise one less than the type it opens: "4" gives 5.
		home.doPushJump("4");
		assertEquals(5, NavigationManager.getCurrType());
		assertEquals("个人中心", title());
	}

	@Test
	public void entriesAndBackTwiceExits() {
		open(null);
		// The left popup opens FenLeiActivity and fl_setting opens CheckInActivity.
		home.findViewById(R.id.iv_left_popup).performClick();
		assertEquals(FenLeiActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.fl_setting).performClick();
		assertEquals(CheckInActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The first back press only shows a toast; a second press right after finishes the home.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
