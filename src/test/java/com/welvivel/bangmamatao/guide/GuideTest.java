/*
 * Walks the three guide screens in order for a logged-in seed user: birthday, then sex, then
 * nickname, each started by the one before through an intent. next() takes the recorded intent,
 * checks its target and that the previous screen is finishing, and that intent is used to build
 * the following screen. At the end ServerUser reads the user back from the server to check what
 * the nickname save sent.
 */
package com.welvivel.bangmamatao.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The guide: birthday, sex and nickname, sent with profile/modify. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private static final String PHONE = "13800000003";

	/**
	 * Each test starts with the server running and PHONE logged in, so the nickname save is made
	 * as that user.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login(PHONE, "123456");
	}

	/**
	 * Robolectric hands out each started intent once, so every call sees only what was started
	 * after the previous one.
	 */
	private static Intent next(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertTrue(from.isFinishing());
		return intent;
	}

	@Test
	public void guideSavesAndSendsBirthDateSexAndNickname() {
		PickBirthDayActivity birthday = Robolectric.buildActivity(PickBirthDayActivity.class).setup().get();
		((DatePicker) birthday.findViewById(R.id.dp_birthday)).updateDate(2014, 7, 1);
		// The picker was set with month 7, which the zero-based DatePicker reads as August, so the
		// stored birth_date is 2014-08-01.
		birthday.findViewById(R.id.bt_sure).performClick();
		assertEquals("2014-08-01", SharedPreferenceTool.getInstance().getString("birth_date", null));

		PickSexActivity sex = Robolectric.buildActivity(PickSexActivity.class,
				next(birthday, PickSexActivity.class)).setup().get();
		// Confirming with no sex chosen shows a toast and starts no screen.
		sex.findViewById(R.id.bt_sure).performClick();
		assertEquals("请选择性别后再确认", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sex).getNextStartedActivity());
		sex.findViewById(R.id.girl_button).performClick();
		sex.findViewById(R.id.bt_sure).performClick();

		final SetBabyNickNameActivity nick = Robolectric.buildActivity(SetBabyNickNameActivity.class,
				next(sex, SetBabyNickNameActivity.class)).setup().get();
		EditText name = (EditText) nick.findViewById(R.id.feed_back_text);
		// A one-character nickname is refused with the 2-10 character toast; the three-character
		// name below passes.
		name.setText("豆");
		nick.findViewById(R.id.post_button).performClick();
		assertEquals("请输入2-10个字的昵称", ShadowToast.getTextOfLatestToast());
		name.setText("小豆芽");
		nick.findViewById(R.id.post_button).performClick();
		// The save goes over the network, so the test waits for the screen to finish before
		// reading its next intent.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nick.isFinishing();
			}
		});
		next(nick, BangMaMaTaoHomeActivity.class);
		// A saved nickname moves step to 1, matching how CoreRulesTest shows setUserInfo working
		// out step.
		assertEquals(1, BangMaMaTaoApplication.step);

		JsonObject user = ServerUser.of(PHONE);
		assertEquals("小豆芽", user.get("nickname").getAsString());
		// The girl button is stored on the server as sex 2.
		assertEquals(2, user.get("sex").getAsInt());
		assertEquals("2014-08-01", user.get("birthday").getAsString());
	}
}
