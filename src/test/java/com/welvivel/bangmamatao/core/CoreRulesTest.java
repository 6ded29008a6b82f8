/*
 * Checks three app-wide rules: the password hash from Utils.encryption, whole-month counting in
 * DateUtils.getMonth, and how BangMaMaTaoApplication keeps the logged-in user and its static step.
 * monthsAgo builds dates relative to now, so the getMonth assertions hold on whatever day the test
 * runs. The user test relies on onCreate reloading whatever setUserInfo last stored and working
 * out step again from it.
 */
package com.welvivel.bangmamatao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jack.utils.DateUtils;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.entity.LoginUserEntity;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void passwordHashIsMd5HexOfUtf8() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.encryption("123456"));
		// The hash is the same on every call and has 32 characters even for non-ASCII input.
		assertEquals(Utils.encryption("密码"), Utils.encryption("密码"));
		assertEquals(32, Utils.encryption("密码").length());
	}

	/**
	 * Shifts today back by whole months and then forward by days, formatting with Locale.US so the
	 * digits do not follow the default locale; months=1, days=1 gives a date one day less than a
	 * month ago.
	 */
	private static String monthsAgo(int months, int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	@Test
	public void getMonthCountsWholeMonthsAndNeverThrows() {
		assertEquals(27, DateUtils.getMonth(monthsAgo(27, 0, "yyyyMMdd"), "yyyyMMdd"));
		assertEquals(5, DateUtils.getMonth(monthsAgo(5, 0, "yyyy-MM-dd"), "yyyy-MM-dd"));
		// one day short of a whole month
		assertEquals(0, DateUtils.getMonth(monthsAgo(1, 1, "yyyy-MM-dd"), "yyyy-MM-dd"));
		// "0", the empty string and null each give 0 instead of an exception.
		assertEquals(0, DateUtils.getMonth("0", "yyyy-MM-dd"));
		assertEquals(0, DateUtils.getMonth("", "yyyyMMdd"));
		assertEquals(0, DateUtils.getMonth(null, "yyyyMMdd"));
	}

	@Test
	public void userIsKeptAcrossRestartsAndStepFollowsTheNickname() {
		BangMaMaTaoApplication app = (BangMaMaTaoApplication) RuntimeEnvironment.getApplication();
		LoginUserEntity user = new LoginUserEntity();
		user.setUid("7");
		BangMaMaTaoApplication.setUserInfo(user);
		// A user with no nickname leaves step at 0; setting a nickname and storing again moves it
		// to 1.
		assertEquals(0, BangMaMaTaoApplication.step);

		user.setNickname("小宝");
		BangMaMaTaoApplication.setUserInfo(user);
		assertEquals(1, BangMaMaTaoApplication.step);

		// Resetting step first means the later check proves onCreate works step out again from the
		// stored user rather than keeping the old value.
		BangMaMaTaoApplication.step = 0;
		app.onCreate();
		assertEquals("7", BangMaMaTaoApplication.getUserInfo().getUid());
		assertEquals("小宝", BangMaMaTaoApplication.getUserInfo().getNickname());
		assertEquals(1, BangMaMaTaoApplication.step);

		// Storing null and restarting leaves no user and step back at 0.
		BangMaMaTaoApplication.setUserInfo(null);
		app.onCreate();
		assertNull(BangMaMaTaoApplication.getUserInfo());
		assertEquals(0, BangMaMaTaoApplication.step);
	}
}
