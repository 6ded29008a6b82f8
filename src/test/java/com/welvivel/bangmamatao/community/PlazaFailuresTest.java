/*
 * Checks that the community lists and the experience detail keep working when a request fails or
 * its reply cannot be read. One shared helper checks three things on any pull-to-refresh list: a
 * failed load-more keeps the rows already shown, an unreadable reload hides the list and ends the
 * refresh, and a good reload brings the list back. The helper is run against the plaza, my replies
 * and the all-comments list. Further tests check that the detail screen ignores its buttons until
 * its data has loaded and closes its progress dialog when a request fails. They also check that it
 * sends the whole comment text, that a plaza row counts age from a birthday and treats an empty
 * picture as none, and that a community tab removed before its reply arrives does not crash.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.find.FindFragment;
import com.welvivel.bangmamatao.find.ReplysActivity;
import com.welvivel.bangmamatao.find.adapter.GuangChangAdapter;
import com.welvivel.bangmamatao.find.detail.FindDetailActivity;
import com.welvivel.bangmamatao.find.detail.FindDetailFeedBackListActivity;
import com.welvivel.bangmamatao.find.entity.GuangChangEntity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

/** The community lists and the experience detail when requests fail or replies are unreadable. */
@RunWith(RobolectricTestRunner.class)
public class PlazaFailuresTest {
	/**
	 * The text shown for a failed request, both in the footer and as a toast.
	 */
	private static final String FAIL = "获取数据失败,请检查网络";

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * A failed load-more keeps the rows; an unreadable reload hides the list and completes the
	 * refresh; the next good reload shows the list again.
	 */
	private static void failuresKeepTheList(View root, PullToRefreshView list, Runnable reload, String first) {
		// The row count before the failure; the failed load-more must leave it unchanged.
		int shown = list.getAdapter().getCount();
		TestSupport.offline();
		// Clicking the footer asks for the next page while requests are failing.
		root.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitShown(root, FAIL);
		assertEquals(shown, list.getAdapter().getCount());
		assertTrue(Screens.listShows(list, first));

		TestSupport.unreadable();
		reload.run();
		// An unreadable reply to a reload hides the whole list instead of showing stale or partial
		// rows.
		TestSupport.waitUntil(() -> list.getVisibility() == View.GONE);
		// The header progress being gone shows that the refresh was ended, not left spinning.
		assertEquals(View.GONE, list.findViewById(R.id.pull_header_progress).getVisibility());

		TestSupport.online();
		reload.run();
		// A good reload must make the list visible again and show the first row.
		TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && Screens.listShows(list, first));
	}

	@Test
	public void plazaAndMyRepliesSurviveFailures() {
		ActivityController<BangMaMaTaoHomeActivity> home = Robolectric.buildActivity(BangMaMaTaoHomeActivity.class).setup();
		// The second tab at the bottom of home opens the plaza.
		home.get().findViewById(R.id.maintab_layout_2).performClick();
		// Running the main looper carries out the fragment switch before its view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View plaza = home.get().getSupportFragmentManager().findFragmentById(R.id.mActivityFindFrame).getView();
		TestSupport.waitShown(plaza, "我家宝宝会走路啦");
		failuresKeepTheList(plaza, (PullToRefreshView) plaza.findViewById(R.id.pull_to_refresh_listview),
				() -> home.pause().resume(), "我家宝宝会走路啦");

		TestSupport.login("13800000001", "123456");
		ActivityController<ReplysActivity> replies = Robolectric.buildActivity(ReplysActivity.class).setup();
		PullToRefreshView list = (PullToRefreshView) replies.get().findViewById(R.id.pull_to_refresh_listview);
		Screens.waitListShows(list, "学习了");
		failuresKeepTheList(replies.get().getWindow().getDecorView(), list, () -> replies.pause().resume(), "学习了");
	}

	@Test
	public void allCommentsLoadPagesAndSurviveFailures() {
		FindDetailFeedBackListActivity all = Screens.open(FindDetailFeedBackListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindDetailFeedBackListActivity.class));
		PullToRefreshView list = (PullToRefreshView) all.findViewById(R.id.pull_to_refresh_listview);
		Screens.waitListShows(list, "美赞臣金装婴儿奶粉1段900g");
		assertFalse(Screens.listShows(list, "01"));
		all.findViewById(R.id.pull_footer_content).performClick();
		Screens.waitListShows(list, "好奇金装拉拉裤XL码");
		// The first page does not reach the later item. After one load-more the adapter holds 16
		// entries, written as 14 + 2.
		assertEquals(14 + 2, list.getAdapter().getCount());
		// This list is reloaded by calling initRefresh(0) directly rather than through an activity
		// resume.
		failuresKeepTheList(all.getWindow().getDecorView(), list, () -> list.initRefresh(0), "美赞臣金装婴儿奶粉1段900g");
	}

	@Test
	public void experienceDetailWaitsForItsDataClosesItsDialogAndSendsTheWholeComment() throws Exception {
		TestSupport.login("13800000002", "123456");
		// Requests fail from the start, so the detail never receives its data.
		TestSupport.offline();
		FindDetailActivity early = Screens.open(FindDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class));
		TestSupport.waitToast("获取网络数据失败");
		// Save, buy and send are clicked before any data has arrived. None of them may start
		// another screen or crash.
		early.findViewById(R.id.save_button).performClick();
		early.findViewById(R.id.buy_button).performClick();
		((EditText) early.findViewById(R.id.feed_back_text)).setText("很有用");
		early.findViewById(R.id.send_button).performClick();
		assertNull(shadowOf(early).getNextStartedActivity());

		TestSupport.online();
		FindDetailActivity detail = Screens.open(FindDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class));
		TestSupport.waitShown(detail.getWindow().getDecorView(), "新手妈妈必看：宝宝第一年");
		((EditText) detail.findViewById(R.id.feed_back_text)).setText("很有用");
		// Requests fail only after the detail has loaded, so like and send really try the network.
		TestSupport.offline();
		for (int button : new int[] { R.id.like_bt, R.id.send_button }) {
			ShadowToast.reset();
			detail.findViewById(button).performClick();
			// Each request shows a dialog while it runs.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			TestSupport.waitToast(FAIL);
			// The failure must close the dialog again; otherwise the dialog would stay on screen
			// over the detail.
			assertFalse(dialog.isShowing());
		}

		TestSupport.online();
		// The memo holds a space, '#' and '&', so a body that was not encoded would be cut at the
		// '&'.
		String memo = "#辅食# 蛋黄&米粉";
		((EditText) detail.findViewById(R.id.feed_back_text)).setText(memo);
		detail.findViewById(R.id.send_button).performClick();
		TestSupport.waitToast("成功评论");
		// URLEncoder gives "%23%E8..." for the memo, with '+' for the space and "%26" for '&'. The
		// logged request must hold the whole encoded memo followed by a space, which proves that
		// none of the memo was lost.
		String sent = "memo=" + URLEncoder.encode(memo, "UTF-8") + " ";
		assertTrue(ShadowLog.getLogsForTag("bangmamatao").stream().anyMatch(l -> l.msg.contains(sent)));
		FindDetailActivity again = Screens.open(FindDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class));
		// A fresh detail screen reads the comment count back from the server as 1.
		TestSupport.waitUntil(() -> "1".equals(((TextView) again.findViewById(R.id.feed_back_cout)).getText().toString()));
	}

	@Test
	public void plazaRowCountsDaysSinceTheLastMonthAndAnEmptyPictureAsNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GuangChangEntity post = new GuangChangEntity();
		post.setBid("1");
		post.setPics("");
		// The birthday is given as yyyyMMdd.
		post.setBirthday("20241231");
		ArrayList<GuangChangEntity> posts = new ArrayList<GuangChangEntity>();
		posts.add(post);
		GuangChangAdapter adapter = new GuangChangAdapter(activity);
		adapter.setEntities(posts);
		View row = adapter.getView(0, null, new ListView(activity));

		// The expected text is the years, months and days since the birthday, as computed by
		// Period. For example, a birthday one year and three days back reads 1岁0月3天.
		Period age = Period.between(LocalDate.of(2024, 12, 31), LocalDate.now());
		assertEquals(age.getYears() + "岁" + age.getMonths() + "月" + age.getDays() + "天",
				((TextView) row.findViewById(R.id.tv_birth)).getText().toString());
		// An empty pics string hides the first picture instead of trying to load an empty path.
		assertEquals(View.GONE, row.findViewById(R.id.firstImageView).getVisibility());
	}

	@Test
	public void communityTabLeftBeforeItsReplyDoesNotCrash() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fragments = activity.getSupportFragmentManager();
		FindFragment find = new FindFragment();
		// The fragment is added and then removed straight away, so its first request is still in
		// flight.
		fragments.beginTransaction().add(android.R.id.content, find).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().remove(find).commit();
		fragments.executePendingTransactions();
		// Lets the pending reply arrive after the fragment is detached. The test passes only if
		// handling that reply does not throw.
		Screens.settle();
		assertNull(find.getActivity());
	}
}
