/*
 * Drives the launch intent through the app's screens the way a first-time user would. On each
 * screen it runs the main looper and yields real time. Then it asks for the next started activity,
 * pressing the guide's start button or picking a community only when a screen starts nothing by
 * itself. The last screen reached is drawn into screen.png, and every visible non-empty text is
 * printed.
 */
package com.talrono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrono.app.ui.CommunitySelectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app the way a phone does, against the server
 * stand-in, acting as a first-time user where a screen waits for one; saves screen.png and prints the
 * texts shown. Kept out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// screen always holds the latest opened activity, so after the loop it is the last screen,
		// the one that started nothing.
		Activity screen = open(SplashActivity.class, launch);
		for (Activity n = screen; n != null; ) {
			screen = n;
			System.out.println("screen: " + screen.getClass().getSimpleName());
			// Fifty rounds of 100 ms looper time plus 20 ms of real sleep give about 5 s of fake
			// time and about 1 s of wall time. Background threads can reply in that time before
			// the started activity is checked.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			n = next(screen);
			if (n == null && screen instanceof GuideActivity) {
				click(screen, R.id.bt_guide_start);
				n = next(screen);
			} else if (n == null && screen instanceof CommunitySelectActivity) {
				// Clicks the list item at position 1, the same way performItemClick would for a
				// user tap.
				list(screen, R.id.lv_commnuity_select).performItemClick(null, 1, 0);
				n = next(screen);
			}
		}
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the w360dp-h640dp-xhdpi
		// qualifiers set. NATIVE graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved screen.png of " + screen.getClass().getSimpleName() + "; texts shown:");
		printTexts(root);
	}

	private static void printTexts(View v) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped as a whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
