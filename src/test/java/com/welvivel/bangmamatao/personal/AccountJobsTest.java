/*
 * Walks the account screens: login, three ways to register, two password reset flows, a password
 * change and feedback. Each test opens a screen, enters values, clicks, and waits on TestSupport
 * for the toast the screen shows on the server reply before checking which activity was started
 * next. Whether a password really changed is proven with loginWorks, which performs a fresh login
 * and reports whether a user was stored.
 */
package com.welvivel.bangmamatao.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;
import com.welvivel.bangmamatao.login.ForgetPassByPhoneActivity;
import com.welvivel.bangmamatao.login.ForgetPassByPhoneNextActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.login.NewRestPassWordNextActivity;
import com.welvivel.bangmamatao.login.NewRestPasswordActivity;
import com.welvivel.bangmamatao.personal.duihuan.DuiHuanListActivity;
import com.welvivel.bangmamatao.register.BindPhoneNextActivity;
import com.welvivel.bangmamatao.register.RegisterActivity;
import com.welvivel.bangmamatao.register.RegisterMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login, registration, password reset, password change, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Logged out, then the login screen with the phone and password given. */
	static LoginActivity tryLogin(String phone, String pwd) {
		Ui.logout();
		LoginActivity login = Ui.open(LoginActivity.class);
		Ui.type(login, R.id.editAccount, phone);
		Ui.type(login, R.id.passwordAccount, pwd);
		// Returns right after the click while the reply may still be pending, so callers wait for
		// either the screen finishing or a toast.
		Ui.click(login, R.id.post_button);
		return login;
	}

	static boolean loginWorks(String phone, String pwd) {
		LoginActivity login = tryLogin(phone, pwd);
		// Waits for either outcome, the screen finishing or the wrong-password toast, then answers
		// by whether the application now holds user info.
		TestSupport.waitUntil(() -> login.isFinishing() || "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		return BangMaMaTaoApplication.getUserInfo() != null;
	}

	@Test
	public void loginKeepsTheUserAndLinksToRegistrationAndReset() {
		LoginActivity wrong = tryLogin("13800000002", "654321");
		TestSupport.waitToast("帐号或密码错误");
		// A wrong password leaves the login screen open.
		assertFalse(wrong.isFinishing());

		LoginActivity login = tryLogin("13800000002", "123456");
		TestSupport.waitUntil(() -> login.isFinishing());
		assertEquals("10002", BangMaMaTaoApplication.getUserInfo().getUid());
		// A successful login stores the uid in the application and the phone in preferences under
		// login_phone. The next login screen prefills that phone.
		assertEquals("13800000002", SharedPreferenceTool.getInstance().getString("login_phone", ""));
		// the next user-bound read knows the session
		DuiHuanListActivity list = Ui.open(DuiHuanListActivity.class);
		// The message view going GONE is taken as the exchange list having loaded for this
		// session.
		TestSupport.waitUntil(() -> list.findViewById(R.id.msgInfoTv).getVisibility() == android.view.View.GONE);

		LoginActivity links = Ui.open(LoginActivity.class);
		assertEquals("13800000002", Ui.text(links, R.id.editAccount));
		Ui.click(links, R.id.forget_password);
		Ui.started(links, NewRestPasswordActivity.class);
		Ui.click(links, R.id.tv_edit);
		Ui.started(links, RegisterMainActivity.class);
		// After the registration link, the login screen is finishing.
		assertTrue(links.isFinishing());
	}

	@Test
	public void registrationByPhoneTaobaoAndSms() {
		Ui.home();
		RegisterMainActivity main = Ui.open(RegisterMainActivity.class);
		Ui.click(main, R.id.register_taobao);
		Intent taobao = Ui.started(main, AuthorizeActivity.class);
		assertEquals("淘宝登录", taobao.getStringExtra("actity_name"));
		// The authorization intent carries its title and is_register set to true. It is reused
		// below for the sign-in.
		assertTrue(taobao.getBooleanExtra("is_register", false));
		Ui.click(main, R.id.register_mamatao);

		// by phone: index/reg, then the guide
		RegisterActivity reg = Ui.follow(main, RegisterActivity.class);
		Ui.type(reg, R.id.editAccount, "13900000001");
		Ui.type(reg, R.id.passwordAccount, "abcdef");
		Ui.type(reg, R.id.sure_passwordAccount, "abcdef");
		Ui.click(reg, R.id.post_button);
		Ui.confirm();
		TestSupport.waitToast("注册成功");
		Ui.started(reg, PickBirthDayActivity.class);
		// Registering by phone leads to the birthday guide and closes the form.
		assertTrue(reg.isFinishing());
		assertTrue(loginWorks("13900000001", "abcdef"));

		// Taobao: the redirect with the token signs in through index/oauth
		Ui.logout();
		AuthorizeActivity auth = Ui.open(AuthorizeActivity.class, taobao);
		assertEquals("淘宝登录", Ui.text(auth, R.id.tv_title));
		WebView web = (WebView) auth.findViewById(R.id.introduce_webview);
		// Feeds the web client a finished page whose URL fragment carries the token, user id,
		// nickname and expiry. The assertions below show the activity reads them from that URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.redirect.example/#access_token=t1"
				+ "&taobao_user_id=2088001&taobao_user_nick=淘宝妈妈&expires_in=86400");
		TestSupport.waitToast("登录成功");
		Ui.started(auth, BangMaMaTaoHomeActivity.class);
		assertEquals("淘宝妈妈", BangMaMaTaoApplication.getUserInfo().getNickname());
		assertEquals("2088001", SharedPreferenceTool.getInstance().getString("token_id", ""));
		assertEquals("淘宝妈妈", SharedPreferenceTool.getInstance().getString("token_nickname", ""));
		// The user id is also kept as a long in a static field of the application, next to the
		// string copies in preferences.
		assertEquals(2088001L, BangMaMaTaoApplication.token_user_id);

		// SMS: the code sent to the phone, verified, then index/reg
		Ui.logout();
		Intent sms = new Intent(RuntimeEnvironment.getApplication(), BindPhoneNextActivity.class);
		sms.putExtra("phone_num", "13900000002");
		sms.putExtra("password_num", "abcdef");
		BindPhoneNextActivity bind = Ui.open(BindPhoneNextActivity.class, sms);
		TestSupport.waitToast("验证码已发送");
		Ui.type(bind, R.id.messagecode, Ui.smsCode("13900000002"));
		Ui.click(bind, R.id.finish_button);
		TestSupport.waitToast("注册成功");
		// SMS registration goes straight to the home screen instead of the guide.
		Ui.started(bind, BangMaMaTaoHomeActivity.class);
		assertTrue(bind.isFinishing());
		assertTrue(loginWorks("13900000002", "abcdef"));
	}

	@Test
	public void passwordResetBySmsAndTheOlderFlow() {
		Ui.home();
		NewRestPasswordActivity reset = Ui.open(NewRestPasswordActivity.class);
		assertEquals("重置密码", Ui.text(reset, R.id.tv_title));
		Ui.type(reset, R.id.editAccount, "13800000002");
		Ui.type(reset, R.id.passwordAccount, "abcdef");
		Ui.type(reset, R.id.sure_passwordAccount, "abcdef");
		Ui.click(reset, R.id.post_button);
		Ui.confirm();

		NewRestPassWordNextActivity next = Ui.follow(reset, NewRestPassWordNextActivity.class);
		// The send-code button starts its countdown at 60 and is disabled meanwhile.
		assertEquals("发送验证码(60)", Ui.text(next, R.id.code));
		assertFalse(next.findViewById(R.id.code).isEnabled());
		TestSupport.waitToast("验证码已发送");
		// Advancing the main looper 62 seconds runs the whole 60-second countdown, so the button
		// shows its plain label again and is enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("发送验证码", Ui.text(next, R.id.code));
		assertTrue(next.findViewById(R.id.code).isEnabled());
		Ui.type(next, R.id.messagecode, Ui.smsCode("13800000002"));
		Ui.click(next, R.id.finish_button);
		TestSupport.waitToast("密码重置成功");
		Ui.started(next, BangMaMaTaoHomeActivity.class);
		assertTrue(loginWorks("13800000002", "abcdef"));
		// The new password works and the old one no longer does.
		assertFalse(loginWorks("13800000002", "123456"));

		// the older flow: phone, SMS code, verify, then the password change
		Ui.logout();
		ForgetPassByPhoneActivity forget = Ui.open(ForgetPassByPhoneActivity.class);
		Ui.type(forget, R.id.editAccount, "13800000005");
		Ui.click(forget, R.id.post_button);
		Ui.confirm();
		ForgetPassByPhoneNextActivity verify = Ui.follow(forget, ForgetPassByPhoneNextActivity.class);
		TestSupport.waitToast("验证码已发送");
		Ui.type(verify, R.id.messagecode, Ui.smsCode("13800000005"));
		Ui.click(verify, R.id.finish_button);
		TestSupport.waitToast("验证成功");
		ChangePassWordActivity change = Ui.follow(verify, ChangePassWordActivity.class);
		// The old-password field is given an arbitrary value. In this flow the change still
		// succeeds, as the toast and the login check show.
		Ui.type(change, R.id.oldpassword, "x");
		Ui.type(change, R.id.newpassword, "qwerty");
		Ui.type(change, R.id.comfirm, "qwerty");
		Ui.click(change, R.id.change_button);
		TestSupport.waitToast("修改成功");
		assertTrue(loginWorks("13800000005", "qwerty"));
	}

	@Test
	public void passwordChangeFromTheAccountScreen() {
		TestSupport.login("13800000002", "123456");
		Ui.home();
		ChangePassWordFirstActivity first = Ui.open(ChangePassWordFirstActivity.class);
		// The first screen shows the signed-in user's phone.
		assertEquals("13800000002", Ui.text(first, R.id.phone_num));
		Ui.click(first, R.id.post_button);
		ChangePassWordActivity change = Ui.follow(first, ChangePassWordActivity.class);
		Ui.type(change, R.id.oldpassword, "000000");
		Ui.type(change, R.id.newpassword, "abcdef");
		Ui.type(change, R.id.comfirm, "abcdef");
		Ui.click(change, R.id.change_button);
		// A wrong old password is refused with a toast and the screen stays open. Only the old
		// field is retyped before the second try.
		TestSupport.waitToast("原密码不正确");
		Ui.type(change, R.id.oldpassword, "123456");
		Ui.click(change, R.id.change_button);
		TestSupport.waitToast("修改成功");
		Ui.started(change, BangMaMaTaoHomeActivity.class);
		assertTrue(change.isFinishing());
		// After the change, the old password fails and the new one works.
		assertFalse(loginWorks("13800000002", "123456"));
		assertTrue(loginWorks("13800000002", "abcdef"));
	}

	@Test
	public void feedbackChecksLengthsAndPosts() {
		FeedBackActivity feedback = Ui.open(FeedBackActivity.class);
		assertEquals("意见反馈", Ui.text(feedback, R.id.tv_title));
		Ui.type(feedback, R.id.feed_back_text, "太好用了");
		Ui.type(feedback, R.id.feed_back_contact, "13800000002");
		Ui.click(feedback, R.id.post_button);
		// Text shorter than ten characters is refused first. The contact is checked only once the
		// text passes.
		TestSupport.waitToast("你输入的内容过少于10字符");
		Ui.type(feedback, R.id.feed_back_text, "希望能多一些纸尿裤的特卖活动");
		Ui.type(feedback, R.id.feed_back_contact, "1234");
		Ui.click(feedback, R.id.post_button);
		// A four-digit contact is refused as too short.
		TestSupport.waitToast("你输入的联系方式过短");
		Ui.type(feedback, R.id.feed_back_contact, "13800000002");
		Ui.click(feedback, R.id.post_button);
		TestSupport.waitToast("提交成功,我们会尽快处理你拉反馈");
		// On success, both fields are cleared.
		assertEquals("", Ui.text(feedback, R.id.feed_back_text));
		assertEquals("", Ui.text(feedback, R.id.feed_back_contact));
	}
}
