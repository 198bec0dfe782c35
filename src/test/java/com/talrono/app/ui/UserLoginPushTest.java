/*
 * Checks that the push token kept in preferences reaches the server's user record, both on login
 * and on app start with a session already stored. It also checks that a user with no community is
 * sent to the community picker after login. The seeded user starts with an empty device_tocken, so
 * any value there was sent by the app.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.SplashActivity;
import com.talrono.server.State;

import org.junit.Test;

/** Login (job 6) after-effects and the push token (job 63): regTocken, and the community picker. */
public class UserLoginPushTest extends AccountTestBase {

	@Test
	public void loginSendsTheStoredTokenAndOpensThePickerWithNoCommunity() {
		open(SplashActivity.class);
		assertTrue(waitFor(() -> !PreferencesUtils.get_XG_Token().isEmpty()));
		State.User u = server.state.user("1001");
		// Opening the splash with no session leaves the server record untouched, though the token
		// now exists locally.
		assertEquals("", u.device_tocken);

		UserLoginActivity login = login("13800138000", "123456");
		assertTrue(waitFor(() -> PreferencesUtils.get_XG_Token().equals(u.device_tocken)));
		// Device type "1" is recorded along with the token.
		assertEquals("1", u.device_type);
		Activity picker = next(login);
		assertEquals(CommunitySelectActivity.class, picker.getClass());
		// The picker is opened with from set to "guide".
		assertEquals("guide", picker.getIntent().getStringExtra("from"));
	}

	@Test
	public void startWhenLoggedInSendsTheToken() {
		// Stores community 11 before starting, unlike the first test, which has none.
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		login();
		State.User u = server.state.user("1001");
		assertEquals("", u.device_tocken);
		// Neither side has a token yet; opening the splash both obtains it and sends it.
		assertEquals("", PreferencesUtils.get_XG_Token());
		open(SplashActivity.class);
		assertTrue(waitFor(() -> !u.device_tocken.isEmpty()));
		assertEquals(PreferencesUtils.get_XG_Token(), u.device_tocken);
	}
}
