package com.talrono.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.ui.UserLoginActivity;
import com.talrono.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: starts the server stand-in in this JVM on a free port and points the app
 * at it with the api.root setting, then drives screens as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("api.root", server.root());
	}

	@After
	public void stopServer() {
		System.clearProperty("api.root");
		server.stop();
	}

	/** Creates, starts and resumes an activity with its intent, as Android does. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** Creates the activity that the intent names, with that intent. */
	protected static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return open(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates the activity that {@code from} started last, with its intent; null when none. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Waits until the server's reply makes {@code from} start a screen, then creates that screen. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T nextAfterReply(Activity from) {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return (T) next(from);
	}

	/** The class name of the screen that {@code a} started next. */
	protected static String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Gives the parent the result the child screen finished with, as Android does. */
	protected static void back(Activity parent, Activity child) {
		assertTrue(waitFor(child::isFinishing));
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for server replies that come from Volley's threads. */
	protected static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Waits until a toast with this text is shown. */
	protected static boolean waitForToast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types phone and password into the login screen and taps login; the server answers later. */
	protected static UserLoginActivity login(UserLoginActivity login, String phone, String password) {
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		click(login, R.id.login_button);
		return login;
	}

	/** Opens the login screen and logs in with phone and password, without waiting for the reply. */
	protected static UserLoginActivity login(String phone, String password) {
		return login(open(UserLoginActivity.class), phone, password);
	}

	/** Logs in as the seeded user and waits until the login screen closes. */
	protected static void login() {
		assertTrue(waitFor(login("13800138000", "123456")::isFinishing));
	}

	/** The list inside a screen's PullToRefreshListView. */
	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** What the library calls when the user pulls down the list that holds {@code v}, to refresh it. */
	@SuppressWarnings("unchecked")
	protected static void pullDown(View v) {
		PullToRefreshBase<?> p = pullView(v);
		refreshListener(p).onPullDownToRefresh(p);
	}

	/** What the library calls when the user pulls up at the end of the list that holds {@code v}. */
	@SuppressWarnings("unchecked")
	protected static void pullUp(View v) {
		PullToRefreshBase<?> p = pullView(v);
		refreshListener(p).onPullUpToRefresh(p);
	}

	private static PullToRefreshBase<?> pullView(View v) {
		while (!(v instanceof PullToRefreshBase)) {
			v = (View) v.getParent();
		}
		return (PullToRefreshBase<?>) v;
	}

	@SuppressWarnings("rawtypes")
	private static PullToRefreshBase.OnRefreshListener2 refreshListener(PullToRefreshBase<?> p) {
		return (PullToRefreshBase.OnRefreshListener2) field(PullToRefreshBase.class, p, "mOnRefreshListener2");
	}

	/** The value in {@code o} of the field {@code name} that {@code type} declares. */
	protected static Object field(Class<?> type, Object o, String name) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The number of data rows, headers and footers not counted. */
	protected static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row pos of the list (headers not counted), as the adapter binds it. */
	protected static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	/** The text of view {@code id} in row pos of the list. */
	protected static String rowText(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	/** Taps data row pos of a list, as the list does. */
	protected static void clickRow(ListView lv, int pos) {
		int p = pos + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, pos), p, lv.getAdapter().getItemId(p));
	}

	/**
	 * Drops the receivers that screens of earlier tests left in support-v4's LocalBroadcastManager,
	 * a static singleton that outlives Robolectric's per-test application.
	 */
	@Before
	public void freshLocalBroadcasts() throws ReflectiveOperationException {
		java.lang.reflect.Field f = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}
}
