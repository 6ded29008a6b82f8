/*
 * Checks how the bao-liao list screens and the reply screen behave when a request fails or its
 * reply cannot be parsed. TestSupport switches the net layer between the stub server, a closed
 * port and the server's picture path. The shared failures helper runs one fixed sequence on any
 * PullToRefreshView: failed load-more, unreadable reload, good reload, failed reload. Two tests
 * feed it a screen built as an activity and then as a fragment hosted in a bare FragmentActivity.
 * A switch made before a request starts decides how that request fails, so the order of switches
 * and waits matters.
 */
package com.welvivel.bangmamatao.baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.shaiwu.ShaiWuActivity;
import com.welvivel.bangmamatao.shaiwu.ShaiWuFragment;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuReplyDetailActivity;
import com.welvivel.bangmamatao.shaiwu.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;
import com.welvivel.bangmamatao.shaiwu.myshaiwu.MyShaiWuActivity;
import com.welvivel.bangmamatao.shaiwu.myshaiwu.adapter.MyShaiWuAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashSet;

/** The bao-liao lists and the reply screen when a request fails or its reply cannot be read. */
@RunWith(RobolectricTestRunner.class)
public class BaoLiaoFailuresTest {

	@Before
	public void setUp() {
		// startServer also points the net layer back at the server. replyScreenClosesItsDialog
		// ends offline, and so does failures if an assertion stops it midway.
		TestSupport.startServer();
	}

	/**
	 * The adapter's count includes header and footer views, so they are taken off. For example, 10
	 * posts with one header and one footer give a count of 12 and 10 rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final ListView list, final int n) {
		TestSupport.waitUntil(() -> rows(list) == n);
	}

	private static View root(android.app.Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	/**
	 * commit only schedules the transaction. Idling the main looper runs it, so the fragment's
	 * view exists when getView is called.
	 */
	private static View host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment.getView();
	}

	private static PullToRefreshView list(View root, int id) {
		return (PullToRefreshView) root.findViewById(id);
	}

	/**
	 * A failed load-more keeps the n rows shown; an unreadable reload hides the list and ends the
	 * refresh, and the next good reload shows the list again; a failed reload empties the list and
	 * tells the ListView.
	 */
	private static void failures(View root, final PullToRefreshView list, final int n) {
		// Each run starts from a settled first page of n rows, which the later counts compare
		// against.
		waitRows(list, n);
		TestSupport.offline();
		// While offline, tapping the footer asks for the next page and fails. The error text must
		// show and the n rows must stay.
		root.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitShown(root, root.getContext().getString(R.string.get_info_fail));
		assertEquals(n, rows(list));

		// The reload's reply is then a picture that the JSON callback cannot parse. Waiting for
		// GONE first means the header progress is read only after the request has ended.
		TestSupport.unreadable();
		list.initRefresh(0);
		TestSupport.waitUntil(() -> list.getVisibility() == View.GONE);
		assertEquals(View.GONE, list.findViewById(R.id.pull_header_progress).getVisibility());

		// Back online, a reload must make the list visible again with the same n rows.
		TestSupport.online();
		list.initRefresh(0);
		TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) == n);

		// A one-element array lets the anonymous observer count. Registering it only now means
		// only the failed reload below is counted, and it must notify exactly once.
		final int[] told = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0]++;
			}
		});
		TestSupport.offline();
		list.initRefresh(0);
		waitRows(list, 0);
		assertEquals(1, told[0]);
		// Leaves the net layer online for whatever the caller does next.
		TestSupport.online();
	}

	/** The bao-liao list screens; the baby's age in days. */
	@Test
	public void shaiWuListsAfterFailuresAskPageOneAgain() {
		ShaiWuActivity screen = Robolectric.buildActivity(ShaiWuActivity.class).setup().get();
		View root = root(screen);
		PullToRefreshView list = list(root, R.id.pull_to_refresh_listview);
		waitRows(list, 10);
		// Screens.row returns the row holding this text; its baby_age field is checked next.
		View row = Screens.row(list, "用了半年，防胀气效果不错，推荐给大家！");
		// The expected text is the Period from the fixed birth date to today in years, months and
		// days, so it changes daily. For example, 11 years, 2 months and 5 days gives 11岁2月5天.
		Period age = Period.between(LocalDate.of(2013, 5, 20), LocalDate.now());
		assertEquals(age.getYears() + "岁" + age.getMonths() + "月" + age.getDays() + "天",
				((TextView) row.findViewById(R.id.baby_age)).getText().toString());
		failures(root, list, 10);

		// the failed reload left no row, so the next load-more asks page 1 again, then page 2
		root.findViewById(R.id.pull_footer_content).performClick();
		// The first click restores page 1's 10 rows; the second appends page 2, making 12.
		waitRows(list, 10);
		root.findViewById(R.id.pull_footer_content).performClick();
		waitRows(list, 12);
		// Items are read past the header views. Twelve distinct ids show that page 1 was not
		// appended twice.
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			ids.add(((ShaiWuEntity) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getId());
		}
		assertEquals(12, ids.size());

		// The same sequence runs on the fragment form of the list.
		View tab = host(new ShaiWuFragment());
		failures(tab, list(tab, R.id.pull_to_refresh_listview), 10);
	}

	/** The feed screen and the home's feed tab. */
	@Test
	public void baoLiaoListsAfterFailures() {
		View root = root(Robolectric.buildActivity(BaoLiaoActivity.class).setup().get());
		failures(root, list(root, R.id.pull_to_refresh_listview), 10);
		View tab = host(new BaoLiaoFragment());
		failures(tab, list(tab, R.id.pull_to_refresh_listview), 10);
	}

	/** One's own posts show their comment counts and keep their rows. */
	@Test
	public void myPostsShowCommentCountsAndAfterFailures() {
		// The list shows the logged-in user's posts, so login comes first. That user has 3 seeded
		// posts.
		TestSupport.login("13800000001", "123456");
		View root = root(Robolectric.buildActivity(MyShaiWuActivity.class).setup().get());
		PullToRefreshView list = list(root, R.id.comment_listview);
		waitRows(list, 3);
		assertEquals("2", ((TextView) Screens.row(list, "贝亲宽口奶瓶").findViewById(R.id.tv_reviewcount)).getText()
				.toString());
		failures(root, list, 3);
	}

	/**
	 * A picture counts as shown only when the view is VISIBLE and holds a drawable. Either hiding
	 * the view or clearing it makes the checks below pass.
	 */
	private static boolean showsPicture(ImageView view) {
		return view.getVisibility() == View.VISIBLE && view.getDrawable() != null;
	}

	/** A recycled row of one picture shows none of the three pictures of the row before. */
	@Test
	public void aRecycledRowShowsNoPictureOfTheRowBefore() {
		String img = TestSupport.startServer().url() + "/img/";
		ArrayList<ShaiWuEntity> posts = new ArrayList<ShaiWuEntity>();
		// The first post joins three picture URLs from the server's /img path with commas; the
		// second has one.
		for (String pics : new String[] { img + "bask1.png," + img + "bask2.png," + img + "bask3.png", img + "bask4.png" }) {
			ShaiWuEntity post = new ShaiWuEntity();
			post.setPics(pics);
			posts.add(post);
		}
		// The adapter is driven directly without a ListView, so recycling is controlled by passing
		// the old row back as convertView.
		MyShaiWuAdapter adapter = new MyShaiWuAdapter(RuntimeEnvironment.getApplication());
		adapter.setEntities(posts);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		final ImageView second = (ImageView) row.findViewById(R.id.secondImageView);
		final ImageView third = (ImageView) row.findViewById(R.id.threeImageView);
		// Pictures load asynchronously. Waiting for them ensures the later checks see pictures
		// removed, not merely not yet loaded.
		TestSupport.waitUntil(() -> showsPicture(second) && showsPicture(third));

		// Binds the one-picture post into the row that showed three pictures, the way a ListView
		// recycles it.
		adapter.getView(1, row, parent);
		assertFalse(showsPicture(second));
		assertFalse(showsPicture(third));
	}

	/** A failed reply send closes the screen's dialog; so does an unreadable reply list. */
	@Test
	public void replyScreenClosesItsDialog() {
		// Comment c101 is handed to the reply screen as the Reply_entity extra.
		TestSupport.login("13800000002", "123456");
		CommentEntity comment = new CommentEntity();
		comment.setId("c101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShaiWuReplyDetailActivity.class);
		intent.putExtra("Reply_entity", comment);
		// Set before the screen is built, so its first reply-list request already gets the
		// unparseable reply.
		TestSupport.unreadable();
		ShaiWuReplyDetailActivity reply = Robolectric.buildActivity(ShaiWuReplyDetailActivity.class, intent).setup()
				.get();
		// Right after setup, the latest dialog is the screen's loading dialog. It must close even
		// though the reply could not be read.
		final Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> !loading.isShowing());

		// While offline, sending a reply fails with the error toast, and the dialog shown last
		// must be closed again.
		TestSupport.offline();
		((TextView) reply.findViewById(R.id.etSendMsg)).setText("谢谢，已下单");
		reply.findViewById(R.id.btnSendMsg).performClick();
		TestSupport.waitToast(reply.getString(R.string.get_info_fail));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
