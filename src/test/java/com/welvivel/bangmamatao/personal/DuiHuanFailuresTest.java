/*
 * Checks that the exchange screens survive losing the network after a login against the local test
 * server. The list loads its first page, then goes offline. A footer tap for the next page must
 * show the fetch-failure text and keep the rows already loaded. A filled and confirmed address
 * save must then toast that same text and leave its dialog closed.
 */
package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanAddressActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My exchanges and the exchange address on a lost network. */
@RunWith(RobolectricTestRunner.class)
public class DuiHuanFailuresTest {

	@Test
	public void aFailedNextPageKeepsTheExchangesAndAFailedSaveClosesItsDialog() {
		TestSupport.startServer();
		TestSupport.login("13800000001", "123456");
		DuiHuanListActivity mine = Ui.open(DuiHuanListActivity.class);
		ListView rows = (ListView) mine.findViewById(R.id.pull_to_refresh_listview);
		// The wait has to pass before going offline, or the first page itself would fail and the
		// later count would have nothing to compare against.
		TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2 + 2);
		TestSupport.offline();
		Ui.click(mine, R.id.pull_footer_content);
		String fail = mine.getString(R.string.get_info_fail);
		Ui.waitText(mine, R.id.msgInfoTv, fail);
		// An unchanged count shows the failed page neither cleared nor appended rows.
		assertEquals(2 + 2, rows.getAdapter().getCount());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuiHuanAddressActivity.class);
		DuiHuanAddressActivity address = Ui.open(DuiHuanAddressActivity.class, intent.putExtra("coins_num_key", "e1"));
		Ui.fillAddress(address);
		Ui.click(address, R.id.iv_send);
		Ui.confirm();
		TestSupport.waitToast(fail);
		// Once the failure toast has shown, the latest dialog must no longer be on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
