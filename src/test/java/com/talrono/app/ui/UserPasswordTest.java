/*
 * Walks the forgotten-password flow across three screens, using the SMS code the server recorded
 * for the phone. It also covers the change-password screen in the user centre. After each, it
 * checks the password the server stored and logs in with the new one. The forgotten flow ends with
 * all three screens finishing, and the server then refuses the old password.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password (jobs 10, 11, 12) and change password from the user centre (job 13). */
public class UserPasswordTest extends AccountTestBase {

	@Test
	public void forgottenPasswordIsSetAnewAndTheOldOneRefused() {
		UserLoginActivity login = open(UserLoginActivity.class);
		click(login, R.id.forget_password);
		UserPasswordActivity1 p1 = (UserPasswordActivity1) next(login);
		type(p1, R.id.et_pwd_phone, "13800138000");
		click(p1, R.id.bt_pwd_code);
		UserPasswordActivity2 p2 = nextAfterReply(p1);
		assertEquals("138****8000", text(p2, R.id.tv_phone));
		// The code is read from the server's record of sent SMS, so the test does not depend on
		// how codes are made.
		type(p2, R.id.et_pwd_code, server.lastSmsCode("13800138000"));
		click(p2, R.id.bt_pwd_code_submit);
		UserPasswordActivity3 p3 = nextAfterReply(p2);
		type(p3, R.id.et_pwd_pwd, "newpw88");
		click(p3, R.id.bt_pwd_submit);
		assertTrue(waitForToast("密码设置成功"));
		// Setting the password finishes all three screens together, leaving the login screen.
		assertTrue(p3.isFinishing() && p2.isFinishing() && p1.isFinishing());
		assertEquals("newpw88", server.state.user("1001").password);

		UserLoginActivity old = login("13800138000", "123456");
		assertTrue(waitForToast("密码错误"));
		assertFalse(old.isFinishing());
		UserLoginActivity fresh = login("13800138000", "newpw88");
		assertTrue(waitFor(fresh::isFinishing));
		assertEquals("1001", PreferencesUtils.getUser().user_id);
	}

	@Test
	public void changePasswordRefusesEmptyAndMismatchedEntries() {
		UserCenterActivity centre = centre().get();
		click(centre, R.id.rl_password);
		UserPasswordActivity_setNew set = (UserPasswordActivity_setNew) next(centre);
		// Only the first field is filled, and the empty confirmation is refused as an empty
		// password. The ids are shared with the forgotten flow: et_pwd_phone holds the new
		// password and et_pwd_phone_check its confirmation.
		type(set, R.id.et_pwd_phone, "secret77");
		click(set, R.id.bt_pwd_code);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_pwd_phone_check, "secret78");
		click(set, R.id.bt_pwd_code);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// Refused entries leave the seeded password 123456 unchanged.
		assertEquals("123456", server.state.user("1001").password);

		type(set, R.id.et_pwd_phone_check, "secret77");
		click(set, R.id.bt_pwd_code);
		assertTrue(waitFor(set::isFinishing));
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("secret77", server.state.user("1001").password);
		UserLoginActivity again = login("13800138000", "secret77");
		assertTrue(waitFor(again::isFinishing));
	}
}
