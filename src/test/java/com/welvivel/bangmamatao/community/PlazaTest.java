/*
 * Opens home, switches to the plaza tab and drives the feed from there. The tests check likes and
 * the share chooser, the board picker that reloads the feed with one board, the rows that open
 * their posts, the add entry that depends on login, and the reply badge. The badge compares a
 * stamp saved in SharedPreferenceTool with the one the server sends. Each test calls openPlaza
 * first, which sets the controller and home fields that the later steps use to pause, resume and
 * read started intents.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FindGuangChangFragment;
import com.welvivel.bangmamatao.find.GuangChangAddActivity;
import com.welvivel.bangmamatao.find.ReplysActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The plaza tab (FindGuangChangFragment) from the home. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {
	/**
	 * Set by openPlaza. Pausing and resuming it makes the plaza reload.
	 */
	private ActivityController<BangMaMaTaoHomeActivity> controller;
	/**
	 * The activity of the controller; its shadow records the intents the plaza starts.
	 */
	private BangMaMaTaoHomeActivity home;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Builds home, opens the second tab and waits until the newest post is shown, so the tests
	 * start from a loaded feed.
	 */
	private View openPlaza() {
		controller = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup();
		home = controller.get();
		home.findViewById(R.id.maintab_layout_2).performClick();
		// Lets the tab's fragment transaction finish so the fragment's view exists.
		shadowOf(Looper.getMainLooper()).idle();
		View root = home.getSupportFragmentManager().findFragmentById(R.id.mActivityFindFrame).getView();
		TestSupport.waitShown(root, "我家宝宝会走路啦");
		return root;
	}

	@Test
	public void feedPicksBoardLikesAndGatesTheAddEntry() {
		// Logging in before the plaza opens lets the first load, the like and the add entry all
		// act as this user.
		TestSupport.login("13800000002", "123456");
		View root = openPlaza();
		ListView list = (ListView) root.findViewById(R.id.pull_to_refresh_listview);
		// With no board picked, the feed shows all boards under this title.
		assertEquals("社区动态", ((TextView) root.findViewById(R.id.tv_select)).getText().toString());

		// like the newest post: toast, count 0 -> 1, pressed; the next read counts it
		View row = Screens.row(list, "我家宝宝会走路啦");
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_zhangshu)).getText().toString());
		// Like the newest post; its count is 0 before the like.
		row.findViewById(R.id.iv_zhang).performClick();
		TestSupport.waitToast("\"点赞\"成功");
		TestSupport.waitShown(Screens.row(list, "我家宝宝会走路啦"), "1");
		// A reload rebuilds the rows; waiting for the author's name shows that the feed is back
		// before the old row's share is clicked.
		controller.pause().resume();
		TestSupport.waitShown(Screens.row(list, "我家宝宝会走路啦"), "乐乐妈");
		row.findViewById(R.id.iv_share).performClick();
		// Share starts the system chooser, not an app screen.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

		// the board picker reloads the feed with that board only
		root.findViewById(R.id.tv_select).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Picking a board in the popup reloads the feed with that board only, so the first board's
		// post disappears.
		Screens.tap(popup.getContentView(), "闲置物品");
		TestSupport.waitShown(root, "闲置婴儿床转让");
		assertNull(TestSupport.find(root, "我家宝宝会走路啦"));

		// a row opens its post with id and board
		Screens.tapRow(list, "闲置婴儿床转让");
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(SecondHandDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("s3", detail.getStringExtra("SecondHandId"));
		// A row from the plaza passes both the post id and its board id, here "s3" and "93".
		assertEquals("93", detail.getStringExtra("SecondHandBid"));

		// the add entry: the post types for a user, the login screen for a guest
		root.findViewById(R.id.add_button).performClick();
		assertEquals(GuangChangAddActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Clearing the user info makes the same screen act as a guest without a new login.
		BangMaMaTaoApplication.setUserInfo(null);
		root.findViewById(R.id.add_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A guest gets both the login screen and the not-logged-in toast.
		TestSupport.waitToast("您还没登陆");
	}

	@Test
	public void replyBadgeShowsWhileTheServerStampIsNewerThanTheSavedOne() {
		TestSupport.login("13800000001", "123456");
		View root = openPlaza();
		View badge = root.findViewById(R.id.iv_has_new);
		// This user's server stamp is newer than the saved one, so the badge shows on the first
		// load.
		assertEquals(View.VISIBLE, badge.getVisibility());

		// opening "my replies" saves the stamp and hides the badge
		root.findViewById(R.id.fl_setting).performClick();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals(ReplysActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		String saved = SharedPreferenceTool.getInstance().getString(FindGuangChangFragment.find_replys, "0");
		// Opening my replies saves the server stamp; a saved value above the default "0" shows
		// that it was written.
		assertTrue(Long.parseLong(saved) > 0);

		// an older saved stamp shows it again on the next load; an equal one does not
		SharedPreferenceTool.getInstance().saveString(FindGuangChangFragment.find_replys, String.valueOf(Long.parseLong(saved) - 1));
		controller.pause().resume();
		TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		// Restoring the equal stamp hides the badge on the next load, so only a strictly newer
		// server stamp shows it.
		SharedPreferenceTool.getInstance().saveString(FindGuangChangFragment.find_replys, saved);
		controller.pause().resume();
		TestSupport.waitUntil(() -> badge.getVisibility() == View.INVISIBLE);
	}
}
