package com.welvivel.bangmamatao.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.favor.entity.WebProductEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My favourites: a failed next page, and a delete batch in which one delete fails. */
@RunWith(RobolectricTestRunner.class)
public class FavorFailuresTest {
	private ListView list;

	/** The shown favourites' ids, after the list's header and up to its footer. */
	private List<String> open() {
		FavorActivity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
		list = (ListView) favor.findViewById(R.id.lv_fav_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			ids.add(((WebProductEntity) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	private void tap(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void aFailedNextPageKeepsTheRowsAndAFailedDeleteSpoilsNoLaterBatch() {
		TestSupport.startServer();
		TestSupport.login("13800000001", "123456");
		List<String> ids = open();
		assertEquals(10, ids.size());
		View screen = list.getRootView();

		TestSupport.offline();
		screen.findViewById(R.id.pull_footer_content).performClick();
		TestSupport.waitUntil(() -> screen.findViewById(R.id.pull_footer_progress).getVisibility() == View.GONE);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		TestSupport.online();

		// the 10th favourite is deleted elsewhere first: here its delete, the batch's last reply, fails
		// and the 9th's goes through
		final boolean[] done = new boolean[1];
		RequestInformation elsewhere = new RequestInformation("http://x/fav/del?id=" + ids.get(9), "GET");
		elsewhere.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				done[0] = true;
			}

			@Override
			public void onFailure(AppException e) {
			}
		}.setReturnType(BaseEntity.class));
		elsewhere.execute();
		TestSupport.waitUntil(() -> done[0]);
		screen.findViewById(R.id.tv_edit).performClick();
		tap(9);
		tap(10);
		screen.findViewById(R.id.tv_delete).performClick();
		TestSupport.waitToast("没有这个收藏");
		assertEquals(10, list.getAdapter().getCount());

		// the next batch deletes just the row checked for it, and says so
		tap(1);
		screen.findViewById(R.id.tv_delete).performClick();
		TestSupport.waitToast("删除成功");
		List<String> left = open();
		assertEquals(12 - 3, left.size());
		assertFalse(left.contains(ids.get(0)) || left.contains(ids.get(8)) || left.contains(ids.get(9)));
	}
}
