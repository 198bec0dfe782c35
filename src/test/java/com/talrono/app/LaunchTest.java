/*
 * Launches the app twice through the splash screen. The first run leads to the guide and then on
 * to main. The second launch goes straight to main, which has three tabs.
 */
package com.talrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.time.Duration;

public class LaunchTest extends AppTest {

	private Activity launch() {
		Activity splash = open(SplashActivity.class);
		// Advances the main looper by three seconds so the splash's delayed start of the next
		// screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(splash);
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenWithThreeTabs() {
		Activity guide = launch();
		assertTrue(guide instanceof GuideActivity);
		click(guide, R.id.bt_guide_start);
		assertTrue(guide.isFinishing());
		assertTrue(next(guide) instanceof MainActivity);

		Activity main = launch();
		assertTrue(main instanceof MainActivity);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.home_viewpager)).getAdapter().getCount());
	}
}
