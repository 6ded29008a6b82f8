/*
 * Checks the baby info screen against the local server, and the WeChat entry activity's handling
 * of requests and responses. The info test edits the nickname, sex and birthday, saves, then
 * checks the stored preferences and the in-memory user. It logs in again to show the server kept
 * the values, and checks the about screen last. The WeChat test sends an invite with no WeChat
 * installed, feeds onResp one success and three error codes, and feeds onReq an app-extend message
 * that opens the check-in. The register receiver is finally called with an empty intent.
 */
package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.jack.utils.SharedPreferenceTool;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.personal.myinfo.MyInfoActivity;
import com.welvivel.bangmamatao.wxapi.AppRegister;
import com.welvivel.bangmamatao.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Baby info, about, and the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndWeChatTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void babyInfoIsShownChangedAndKept() {
		TestSupport.login("13800000002", "123456");
		MyInfoActivity info = Ui.open(MyInfoActivity.class);
		assertEquals("宝宝信息", Ui.text(info, R.id.tv_title));
		assertEquals("乐乐妈", Ui.text(info, R.id.nickname_et));
		assertTrue(((RadioButton) info.findViewById(R.id.sex_boy)).isChecked());
		// The nickname and sex come from the login but no birthday does, so saving is refused
		// until one is picked.
		assertEquals("请选择", Ui.text(info, R.id.birthday_tv));
		Ui.click(info, R.id.post_button);
		TestSupport.waitToast("请选择出生日期");

		Ui.type(info, R.id.nickname_et, "乐乐");
		Ui.click(info, R.id.sex_girl);
		Ui.click(info, R.id.birthday_tv);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 2 is written back as 03.
		picker.updateDate(2014, 2, 8);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's listener work is posted, and idling lets the field update before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2014-03-08", Ui.text(info, R.id.birthday_tv));
		Ui.click(info, R.id.post_button);
		TestSupport.waitToast("修改成功");
		assertTrue(info.isFinishing());
		assertEquals("2014-03-08", SharedPreferenceTool.getInstance().getString("birth_date", ""));
		// Sex is stored as text, and the girl choice is "2". The next login's getSex returns the
		// same 2.
		assertEquals("2", SharedPreferenceTool.getInstance().getString("sex_string", ""));
		assertEquals("乐乐", BangMaMaTaoApplication.getUserInfo().getNickname());

		// the server kept it: a new login brings it back, and the screen shows it
		Ui.logout();
		TestSupport.login("13800000002", "123456");
		LoginUserEntity user = BangMaMaTaoApplication.getUserInfo();
		assertEquals("乐乐", user.getNickname());
		assertEquals(2, user.getSex());
		MyInfoActivity again = Ui.open(MyInfoActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.sex_girl)).isChecked());
		assertEquals("2014-03-08", Ui.text(again, R.id.birthday_tv));

		AboatActivity about = Ui.open(AboatActivity.class);
		assertEquals("关于我们", Ui.text(about, R.id.tv_title));
		assertEquals("帮妈妈淘", Ui.text(about, R.id.app_name_tv));
		assertEquals("版本号：1.0", Ui.text(about, R.id.version_tv));
	}

	@Test
	public void weChatInviteAndItsAnswers() {
		TestSupport.login("13800000002", "123456");
		Intent send = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		send.putExtra("weixin_send", true);
		WXEntryActivity invite = Ui.open(WXEntryActivity.class, send);
		TestSupport.waitToast("没有安装微信");
		// Without WeChat, the entry screen toasts and stays open.
		assertFalse(invite.isFinishing());

		// WeChat's answer: success reports the invite task, whose coins the next read shows
		WXEntryActivity answer = Ui.open(WXEntryActivity.class);
		// An anonymous BaseResp keeps errCode at the int default 0, which is the SDK's success
		// code.
		BaseResp ok = new BaseResp() {
		};
		answer.onResp(ok);
		assertTrue(ShadowToast.showedToast(answer.getString(R.string.errcode_success)));
		assertTrue(answer.isFinishing());
		// Success also reports the invite task to the server. The check-in then shows 50 coins and
		// the task as claimed.
		TestSupport.waitToast("成功邀请");
		CheckInActivity checkin = CheckInTest.openCheckIn("50金币").get();
		assertEquals("已领取", Ui.text(CheckInTest.task(checkin, "邀请好友"), R.id.status_tv));

		// Each pair is an error code and the string resource the entry must toast for it; -1 must
		// give the unknown text.
		int[][] answers = { { BaseResp.ErrCode.ERR_USER_CANCEL, R.string.errcode_cancel },
				{ BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.errcode_deny }, { -1, R.string.errcode_unknown } };
		for (int[] a : answers) {
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = a[0];
			// A fresh entry is opened for each code, so one answer's finish cannot affect the
			// next.
			WXEntryActivity entry = Ui.open(WXEntryActivity.class);
			entry.onResp(resp);
			assertEquals(entry.getString(a[1]), ShadowToast.getTextOfLatestToast());
		}

		// WeChat showing our invite opens the check-in
		ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
		show.message = new WXMediaMessage();
		WXAppExtendObject ext = new WXAppExtendObject();
		ext.extInfo = "bangmamatao:123321";
		// onReq reads the media object as an app-extend object carrying the extension info.
		show.message.mediaObject = ext;
		WXEntryActivity shown = Ui.open(WXEntryActivity.class);
		shown.onReq(show);
		Ui.started(shown, CheckInActivity.class);
		// The request starts the check-in and closes the entry.
		assertTrue(shown.isFinishing());

		// Only checks that the receiver takes an empty intent without throwing.
		new AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
	}
}
