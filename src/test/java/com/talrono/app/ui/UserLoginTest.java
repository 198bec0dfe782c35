/*
 * Logs the seeded user 13800138000 in through the login screen, once with the right password and
 * once with a wrong one, and checks the stored session each time.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.AppTest;

import org.junit.Test;

public class UserLoginTest extends AppTest {

	@Test
	public void seededUserLogsInAgainstTheServer() {
		UserLoginActivity login = login("13800138000", "123456");
		assertTrue(waitFor(login::isFinishing));
		assertEquals("1001", PreferencesUtils.getUser().user_id);
		assertTrue(PreferencesUtils.isLogin());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		UserLoginActivity login = login("13800138000", "1234567");
		// The toast carries the server's refusal; the screen stays open and no session is stored.
		assertTrue(waitForToast("密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(PreferencesUtils.isLogin());
	}
}
