package net.eldazo.ewant_ydd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import storeserver.StoreServer;

/** Base of the job tests: a fresh store service stand-in per test, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestCase {
	protected StoreServer server;

	@Before
	public void startServer() throws Exception {
		server = StoreServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a login of the stand-in's account as LoginActivity does. */
	protected void loggedIn(String loginName) {
		String token = server.login(loginName);
		PreferenceUtils.commitInt("isStoreAdm", "admin".equals(loginName) ? 1 : 2);
		PreferenceUtils.commitString("storeID", "101");
		PreferenceUtils.commitString("loginToken", token);
		PreferenceUtils.commitString("loginName", loginName);
		PreferenceUtils.commitString("id", "admin".equals(loginName) ? "1" : "2");
		PreferenceUtils.commitString("name", "康宁大药房(王府井店)");
	}

	/** A layout pass of the given size in pixels, so that a list lays out its rows. */
	protected static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper until the condition holds (service answers arrive on it), a frame of
	 * 16 ms at a time, so that views that post themselves again at once (pull-refresh scrolling)
	 * see the clock move as on a device.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			for (int i = 0; i < 50 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			Thread.sleep(5);
		}
	}
}
