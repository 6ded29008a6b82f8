/*
 * Drives the market screens against the test server, using MarketJobsTest helpers to open details,
 * wait for row counts and click rows. The first test opens the same item's detail twice, posts
 * comments from the second and refreshes the first to see them, then opens a reply screen and
 * makes its send fail offline. failuresKeepTheList takes any root view and PullToRefreshView list
 * and runs one failure sequence on it; here it runs on the market fragment's list and on the
 * logged-in user's items.
 */
package com.welvivel.bangmamatao.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.jingjia.JingJiaFragment;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaDetailActivity;
import com.welvivel.bangmamatao.jingjia.detail.JingJiaReplyDetailActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The market's screens when the list is refreshed, a load fails or a reply cannot be read. */
@RunWith(RobolectricTestRunner.class)
public class MarketFailuresTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Types the text, sends it and waits until the detail's list holds rows entries, header and
	 * footer included.
	 */
	private static void send(JingJiaDetailActivity detail, String text, int rows) {
		((EditText) detail.findViewById(R.id.etSendMsg)).setText(text);
		detail.findViewById(R.id.btnSendMsg).performClick();
		MarketJobsTest.waitCount((ListView) detail.findViewById(R.id.pull_refresh_list), rows);
	}

	@Test
	public void theCommentListReloadsFromTheDetailAndAFailedReplyClosesItsDialog() {
		TestSupport.login("13800000002", "123456");
		JingJiaDetailActivity detail = MarketJobsTest.openDetail("j1").get();
		PullToRefreshView comments = (PullToRefreshView) detail.findViewById(R.id.pull_refresh_list);
		// rows starts as header plus footer, so rows + n means n comments shown.
		int rows = comments.getHeaderViewsCount() + comments.getFooterViewsCount();
		MarketJobsTest.waitCount(comments, rows + 1);
		// A second detail for the same item posts the comments; the first detail only shows them
		// after its own refresh.
		JingJiaDetailActivity other = MarketJobsTest.openDetail("j1").get();
		send(other, "能便宜点吗", rows + 2);
		// Both initRefresh(0) and initRefresh(1) bring the newest comment into the first detail's
		// list.
		comments.initRefresh(0);
		MarketJobsTest.waitCount(comments, rows + 2);
		send(other, "明天能取吗", rows + 3);
		comments.initRefresh(1);
		MarketJobsTest.waitCount(comments, rows + 3);

		// Clicking the first comment starts JingJiaReplyDetailActivity, whose list then shows one
		// row.
		MarketJobsTest.clickRow(comments, 0);
		JingJiaReplyDetailActivity reply = MarketJobsTest.started(detail, JingJiaReplyDetailActivity.class);
		MarketJobsTest.waitCount((ListView) reply.findViewById(R.id.pull_refresh_list), 1);
		// Going offline only after the reply list has loaded makes just the send fail.
		TestSupport.offline();
		((EditText) reply.findViewById(R.id.etSendMsg)).setText("我也想要");
		reply.findViewById(R.id.btnSendMsg).performClick();
		TestSupport.waitToast(reply.getString(R.string.get_info_fail));
		// The dialog opened for the send must be closed by the failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * A failed load-more keeps the rows shown; an unreadable reload hides the list and ends the
	 * refresh, and the next good reload shows the list again.
	 */
	public static void failuresKeepTheList(View root, final ListView list) {
		// The count includes the footer, so position count - 1 is the footer, whose content view
		// starts loading the next page.
		int count = list.getAdapter().getCount();
		TestSupport.offline();
		list.getAdapter().getView(count - 1, null, list).findViewById(R.id.pull_footer_content).performClick();
		// msgInfoTv showing marks the failed load, after which the row count is unchanged.
		TestSupport.waitUntil(() -> root.findViewById(R.id.msgInfoTv).getVisibility() == View.VISIBLE);
		assertEquals(count, list.getAdapter().getCount());

		// With the server's reply unreadable, a reload hides the list, and the header at position
		// 0 shows its progress view GONE, meaning the refresh ended.
		TestSupport.unreadable();
		((PullToRefreshView) list).initRefresh(0);
		TestSupport.waitUntil(() -> list.getVisibility() == View.GONE);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.pull_header_progress)
				.getVisibility());
		// Back online, a good reload hides msgInfoTv and shows the list again.
		TestSupport.online();
		((PullToRefreshView) list).initRefresh(0);
		TestSupport.waitUntil(() -> root.findViewById(R.id.msgInfoTv).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void theMarketListAndMyItemsSurviveFailedAndUnreadableLoads() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		JingJiaFragment market = new JingJiaFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) market.getView().findViewById(R.id.pull_to_refresh_listview);
		// The first page holds ten items plus the header and footer views.
		MarketJobsTest.waitCount(list, list.getHeaderViewsCount() + list.getFooterViewsCount() + 10);
		failuresKeepTheList(market.getView(), list);

		TestSupport.login("13800000001", "123456");
		// myItems opens the logged-in user's own items list, and the same failure sequence then
		// runs on it.
		ListView mine = MarketJobsTest.myItems(3);
		failuresKeepTheList(mine.getRootView(), mine);
	}
}
