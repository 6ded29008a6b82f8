/*
 * Exercises the client-side input checks of login, register, password reset and password change,
 * then the check-in and coin rules against the local server. A shared submit helper types the
 * phone, the password and an optional confirmation, clicks, and compares the latest toast. It
 * resets toasts first, so an earlier message cannot satisfy the check. Check-in is tested as one
 * grant per day. The exchange is tested as refused below the needed coins, both by the client and
 * by the server.
 */
package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.login.NewRestPasswordActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanAddressActivity;
import com.welvivel.bangmamatao.register.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account and check-in screens rest on: phone pattern, password lengths and match, check-in once a day, coins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Toasts are cleared before typing so the assertion sees only this click's message. The
	 * assertion message joins the three inputs, so a failing case names itself.
	 */
	private static void submit(Activity screen, int button, String phone, String pwd, String again, String toast) {
		ShadowToast.reset();
		Ui.type(screen, R.id.editAccount, phone);
		Ui.type(screen, R.id.passwordAccount, pwd);
		// A null confirmation skips the third field, which the login screen is never asked to
		// fill.
		if (again != null) {
			Ui.type(screen, R.id.sure_passwordAccount, again);
		}
		Ui.click(screen, button);
		assertEquals(phone + "/" + pwd + "/" + again, toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phonePatternAndPasswordLengthsAndMatch() {
		LoginActivity login = Ui.open(LoginActivity.class);
		submit(login, R.id.post_button, "1380000000", "123456", null, "请输入手机号");
		submit(login, R.id.post_button, "138000000021", "123456", null, "请输入手机号");
		submit(login, R.id.post_button, "1380000000a", "123456", null, "请输入手机号");
		// Both the phone and the password are bad here, yet the password toast shows, so on login
		// the length rule is reported ahead of the phone pattern.
		submit(login, R.id.post_button, "+86138", "12345", null, "请输入6位以上密码");
		submit(login, R.id.post_button, "13800000002", "12345", null, "请输入6位以上密码");

		Activity[] screens = { Ui.open(RegisterActivity.class), Ui.open(NewRestPasswordActivity.class) };
		for (Activity screen : screens) {
			// On register and reset, an invalid phone with valid, matching passwords yields the
			// phone prompt.
			submit(screen, R.id.post_button, "+8", "123456", "123456", "请输入手机号");
			submit(screen, R.id.post_button, "13900000003", "12345", "12345", "请输入6位以上密码与确认密码");
			submit(screen, R.id.post_button, "13900000003", "123456", "123457", "两次密码输入不相同");
		}

		ChangePassWordActivity change = Ui.open(ChangePassWordActivity.class);
		// An empty form first asks for the old password, before any length check.
		Ui.click(change, R.id.change_button);
		TestSupport.waitToast("请输入原来的密码");
		Ui.type(change, R.id.oldpassword, "123456");
		Ui.type(change, R.id.newpassword, "abcde");
		Ui.type(change, R.id.comfirm, "abcde");
		Ui.click(change, R.id.change_button);
		TestSupport.waitToast("请输入6位以上密码与确认密码");
		// Only the confirmation changes, to six characters, so the length rule now passes and the
		// mismatch is what gets reported.
		Ui.type(change, R.id.comfirm, "abcdeg");
		Ui.click(change, R.id.change_button);
		TestSupport.waitToast("两次密码输入不相同");
	}

	@Test
	public void checkInOnlyOnceADay() {
		TestSupport.login("13800000005", "123456");
		// The balance starts at 10 coins. One check-in raises it to 15, a gain of 5.
		CheckInActivity checkin = CheckInTest.openCheckIn("10金币").get();
		Ui.click(checkin, R.id.checkin_circle);
		Ui.waitText(checkin, R.id.user_gold_count, "15金币");
		TestSupport.waitToast("成功签到");
		ShadowToast.reset();
		// A second tap on the same day must leave the reopened screen at 15 coins and show no
		// toast at all.
		Ui.click(checkin, R.id.checkin_circle);
		CheckInActivity again = CheckInTest.openCheckIn("15金币").get();
		assertEquals("明天继续+5金币", Ui.text(again, R.id.checkindes_tv));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void exchangeNeedsEnoughCoins() {
		TestSupport.login("13800000001", "123456");
		// With 120 coins against an item needing 300, the client refuses before any request.
		CheckInActivity checkin = CheckInTest.openCheckIn("120金币").get();
		CheckInTest.tapRow((ListView) checkin.findViewById(R.id.listview), "儿童保温杯");
		TestSupport.waitToast("你的金币不足300,兑换失败");

		// the server holds to it too, whatever the client let through
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuiHuanAddressActivity.class);
		intent.putExtra("coins_num_key", "e3");
		DuiHuanAddressActivity address = Ui.open(DuiHuanAddressActivity.class, intent);
		Ui.type(address, R.id.address_et, "上海市浦东新区世纪大道100号");
		Ui.type(address, R.id.name_et, "李娜");
		Ui.type(address, R.id.phone_et, "13800000001");
		Ui.type(address, R.id.qq_et, "88888");
		Ui.type(address, R.id.youbian_et, "200120");
		Ui.click(address, R.id.iv_send);
		Ui.confirm();
		TestSupport.waitToast("你的金币不足300,兑换失败");
		// The server refusal keeps the address screen open. The check-in reopened afterwards must
		// still show 120, so no coins were taken.
		assertFalse(address.isFinishing());
		CheckInTest.openCheckIn("120金币");
	}
}
