/*
 * Starts the local store service and routes the app's HTTP through it. It then launches the app's
 * launcher activity under Robolectric and prints the visible texts of the first screen. The server
 * is stopped in finally, whatever happens in between.
 */
package net.eldazo.ewant_ydd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/**
 * The start: runs the store service stand-in and launches the app as Android would
 * (Robolectric creates the manifest's Application; this opens the manifest's launcher
 * activity), then prints the texts the first screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The port comes from the store.port system property, or 0 when unset; server.port() gives
		// the port actually in use.
		StoreServer server = StoreServer.start(Integer.getInteger("store.port", 0));
		// The standard http proxy properties send the app's plain HTTP requests to the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.out.println("store service stand-in on 127.0.0.1:" + server.port());
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first activity that answers MAIN with LAUNCHER in this package; get(0)
			// throws if there is none.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume, so the screen is laid
			// out before printing.
			Activity activity = Robolectric.buildActivity(cls, main).setup().get();
			System.out.println("screen: " + cls.getSimpleName());
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first and skips a hidden view together with all its children. A
	 * TextView prints its text, or its hint when the text is empty, and prints nothing if both are
	 * empty.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
