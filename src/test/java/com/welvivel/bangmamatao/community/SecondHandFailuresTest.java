/*
 * Covers the second-hand detail's comment list after another screen posts to the same post, a
 * reply that fails to send while offline, the board and my-posts lists when loads fail, and three
 * list adapters drawn directly. Lists are checked by item count: list() waits until the count
 * equals headers plus footers plus the expected number of data rows. The failure cases for the two
 * lists are passed to MarketFailuresTest.failuresKeepTheList with the window root and the loaded
 * list.
 */
package com.welvivel.bangmamatao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.jingjia.adapter.JingJiaFragmentAdapter;
import com.welvivel.bangmamatao.jingjia.entity.JingJiaEntity;
import com.welvivel.bangmamatao.market.MarketFailuresTest;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.secondhand.SecondHandActivity;
import com.welvivel.bangmamatao.secondhand.adapter.SecondHandFragmentAdapterNew;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandDetailActivity;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandReplyDetailActivity;
import com.welvivel.bangmamatao.secondhand.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.secondhand.entity.SecondHandEntity;
import com.welvivel.bangmamatao.secondhand.mysecond.MySecondHandActivity;
import com.welvivel.bangmamatao.secondhand.mysecond.adapter.MySecondHandAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

/** The second-hand screens when a list is refreshed, a load fails or a reply cannot be read, and their rows. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandFailuresTest {

	/**
	 * The server has to run before any screen opens, because each screen starts loading as soon as
	 * it is set up.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * ListView.getCount includes header and footer views, so the sum waits for exactly rows data
	 * rows. For example, with one header, one footer and rows = 2, it waits for a count of 4.
	 */
	private static ListView list(Activity screen, int id, int rows) {
		ListView list = (ListView) screen.findViewById(id);
		TestSupport.waitUntil(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + rows);
		return list;
	}

	/**
	 * Both the detail screen and the reply screen use the same etSendMsg and btnSendMsg ids, so
	 * one helper serves both.
	 */
	private static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.etSendMsg)).setText(text);
		screen.findViewById(R.id.btnSendMsg).performClick();
	}

	/**
	 * Each call opens a separate detail activity for post "s3", so two screens can show the same
	 * post side by side.
	 */
	private static SecondHandDetailActivity post() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondHandDetailActivity.class);
		return Screens.open(SecondHandDetailActivity.class, intent.putExtra("SecondHandId", "s3"));
	}

	@Test
	public void theCommentListReloadsFromThePostAndAFailedReplyClosesItsDialog() {
		TestSupport.login("13800000002", "123456");
		SecondHandDetailActivity detail = post();
		// The list is cast to PullToRefreshView so that initRefresh can be called on it later; the
		// post starts with 2 comments.
		PullToRefreshView comments = (PullToRefreshView) list(detail, R.id.pull_refresh_list, 2);
		SecondHandDetailActivity other = post();
		list(other, R.id.pull_refresh_list, 2);
		// The other screen's list grows to 3 after it sends, but the first screen keeps 2 until it
		// is refreshed.
		send(other, "还在吗");
		list(other, R.id.pull_refresh_list, 3);
		// Refreshing the first screen must bring it to 3. Later, after a fourth comment,
		// initRefresh(1) must bring it to 4, so both argument values are exercised on a growing
		// list.
		comments.initRefresh(0);
		list(detail, R.id.pull_refresh_list, 3);
		send(other, "能送货吗");
		list(other, R.id.pull_refresh_list, 4);
		comments.initRefresh(1);
		list(detail, R.id.pull_refresh_list, 4);

		// A comment entity with only its id set is enough for the reply screen to load that
		// comment's replies.
		CommentEntity comment = new CommentEntity();
		comment.setId("c119");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondHandReplyDetailActivity.class);
		SecondHandReplyDetailActivity replies = Screens.open(SecondHandReplyDetailActivity.class,
				intent.putExtra("Reply_entity", comment));
		TestSupport.waitShown(replies.getWindow().getDecorView(), "谢谢支持");
		// The network goes offline only after the replies have loaded, so only the send fails.
		TestSupport.offline();
		send(replies, "我也想要");
		TestSupport.waitToast(replies.getString(R.string.get_info_fail));
		// After the failure toast, the most recently created dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theBoardAndMyPostsSurviveFailedAndUnreadableLoads() {
		// The board is opened without logging in and must first load 10 data rows.
		SecondHandActivity board = Screens.open(SecondHandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SecondHandActivity.class));
		MarketFailuresTest.failuresKeepTheList(board.getWindow().getDecorView(),
				list(board, R.id.pull_to_refresh_listview, 10));

		// My-posts needs a logged-in account and must load 4 rows before the failure checks run.
		TestSupport.login("13800000001", "123456");
		MySecondHandActivity mine = Screens.open(MySecondHandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySecondHandActivity.class));
		MarketFailuresTest.failuresKeepTheList(mine.getWindow().getDecorView(), list(mine, R.id.comment_listview, 4));
	}

	/**
	 * Builds an entity with only the birthday and picture fields set, which are the fields the
	 * adapters under test read.
	 */
	private static SecondHandEntity row(String birthday, String pics) {
		SecondHandEntity row = new SecondHandEntity();
		row.setBirthday(birthday);
		row.setPics(pics);
		return row;
	}

	@Test
	public void rowsShowTheAgeSinceBirthAndNoPictureThatIsNotTheirs() {
		// A plain Activity serves as the context for all three adapters.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The birth day is 14 months back on day 9. If today is the 20th, Period.between gives 1
		// year, 2 months and 11 days, and the expected text concatenates those three numbers.
		LocalDate birth = LocalDate.now().minusMonths(14).withDayOfMonth(9);
		Period age = Period.between(birth, LocalDate.now());
		SecondHandFragmentAdapterNew board = new SecondHandFragmentAdapterNew(activity);
		// The birthday is formatted as BASIC_ISO_DATE, for example eight digits year-month-day.
		// The pictures string "," has no file names in it, and the row must still draw.
		board.setEntities(new ArrayList<>(Arrays.asList(row(birth.format(DateTimeFormatter.BASIC_ISO_DATE), ","))));
		assertEquals(age.getYears() + "岁" + age.getMonths() + "月" + age.getDays() + "天",
				((TextView) board.getView(0, null, null).findViewById(R.id.tv_birth)).getText().toString());

		JingJiaEntity item = new JingJiaEntity();
		item.setPics(",");
		JingJiaFragmentAdapter market = new JingJiaFragmentAdapter(activity);
		market.setEntities(new ArrayList<>(Arrays.asList(item)));
		// Only that drawing a market row with the same "," pictures completes without throwing is
		// checked.
		market.getView(0, null, null);

		MySecondHandAdapter mine = new MySecondHandAdapter(activity);
		// The first row has three pictures and the second has one.
		mine.setEntities(new ArrayList<>(Arrays.asList(row("0", "/img/a.png,/img/b.png,/img/c.png"), row("0", "/img/d.png"))));
		// The first row's view is passed as convertView for the second, so the recycled view must
		// hide the second and third image views that the three-picture row had used.
		View recycled = mine.getView(1, mine.getView(0, null, null), null);
		assertEquals(View.GONE, recycled.findViewById(R.id.secondImageView).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.threeImageView).getVisibility());
	}
}
