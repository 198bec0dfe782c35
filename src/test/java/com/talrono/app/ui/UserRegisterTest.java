/*
 * Registers a new phone through the three register screens opened from login, using the SMS code
 * read from the server, a password and a referrer phone. It then checks the user the server
 * created and the stored session. A second test checks that bad phones are refused without any SMS
 * sent, and that a wrong code creates no user.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.R;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register 1-3 (jobs 7, 8, 9): phone, SMS code, password and referrer, from the login screen. */
public class UserRegisterTest extends AccountTestBase {

	/**
	 * Opens the first register screen from the login screen's register link.
	 */
	private UserRegisterActivity1 phoneScreen(UserLoginActivity login) {
		click(login, R.id.phone_register);
		return (UserRegisterActivity1) next(login);
	}

	@Test
	public void newPhoneRegistersWithReferrerAndIsLoggedIn() {
		// This stored community id becomes the new user's housing_id.
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		UserLoginActivity login = open(UserLoginActivity.class);
		UserRegisterActivity1 r1 = phoneScreen(login);
		type(r1, R.id.et_phone_register, "13700137000");
		click(r1, R.id.bt_register);
		UserRegisterActivity2 r2 = nextAfterReply(r1);
		assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		assertEquals("137****7000", text(r2, R.id.tv_phone));

		type(r2, R.id.et_pwd_code, server.lastSmsCode("13700137000"));
		click(r2, R.id.bt_pwd_code_submit);
		UserRegisterActivity3 r3 = nextAfterReply(r2);
		// Submitting with no password is refused on the screen.
		click(r3, R.id.bt_pwd_submit);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// The referrer field stays hidden until the switch is turned on.
		click(r3, R.id.switch_recommend);
		assertEquals(View.VISIBLE, r3.findViewById(R.id.et_register_recommend).getVisibility());
		// The referrer is entered as a phone; the server stores that user's id, 1001.
		type(r3, R.id.et_register_recommend, "13800138000");
		type(r3, R.id.et_pwd_pwd, "abc123");
		click(r3, R.id.bt_pwd_submit);

		assertTrue(waitFor(r3::isFinishing));
		// On success every screen of the flow finishes, login included.
		assertTrue(r1.isFinishing() && r2.isFinishing() && login.isFinishing());
		State.User u = server.state.userByPhone("13700137000");
		assertEquals("abc123", u.password);
		assertEquals("1001", u.introducer_id);
		assertEquals("11", u.housing_id);
		assertEquals(u.user_id, PreferencesUtils.getUser().user_id);
		// The push token is sent on registration as well as on login.
		assertEquals(PreferencesUtils.get_XG_Token(), u.device_tocken);
	}

	@Test
	public void badPhonesAndAWrongCodeAreRefused() {
		UserRegisterActivity1 r1 = phoneScreen(open(UserLoginActivity.class));
		click(r1, R.id.bt_register);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(r1, R.id.et_phone_register, "23700137000");
		click(r1, R.id.bt_register);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(r1, R.id.et_phone_register, "1370013700");
		click(r1, R.id.bt_register);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// No refused phone caused an SMS to be sent.
		assertTrue(server.state.sms.isEmpty());

		type(r1, R.id.et_phone_register, "13700137000");
		click(r1, R.id.bt_register);
		UserRegisterActivity2 r2 = nextAfterReply(r1);
		// Picks a code that cannot match the real one: 111111 if the real one happens to be
		// 000000, otherwise 000000.
		String wrong = server.lastSmsCode("13700137000").equals("000000") ? "111111" : "000000";
		type(r2, R.id.et_pwd_code, wrong);
		click(r2, R.id.bt_pwd_code_submit);
		assertTrue(waitForToast("验证码错误"));
		assertFalse(r2.isFinishing());
		assertEquals(null, server.state.userByPhone("13700137000"));
	}
}
