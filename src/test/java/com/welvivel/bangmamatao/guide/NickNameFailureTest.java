/*
 * Opens the nickname screen with the server started and then taken offline, posts a valid
 * nickname, and checks that the failure shows the get_info_fail toast and leaves the latest dialog
 * closed.
 */
package com.welvivel.bangmamatao.guide;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The nickname step on a lost network. */
@RunWith(RobolectricTestRunner.class)
public class NickNameFailureTest {

	@Test
	public void aFailedSaveClosesItsDialog() {
		TestSupport.startServer();
		TestSupport.offline();
		SetBabyNickNameActivity nick = Robolectric.buildActivity(SetBabyNickNameActivity.class).setup().get();
		((EditText) nick.findViewById(R.id.feed_back_text)).setText("小豆芽");
		nick.findViewById(R.id.post_button).performClick();
		// The failure arrives after the request is tried, so the test waits for the toast before
		// checking the dialog.
		TestSupport.waitToast(nick.getString(R.string.get_info_fail));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
