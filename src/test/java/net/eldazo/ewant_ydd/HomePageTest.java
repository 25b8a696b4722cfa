/*
 * Robolectric tests of the home screen: the slide menu switching fragments, two back presses to
 * finish, the start-up version-update dialog, and the location check's distance message. The
 * static helpers are shared, since SettingsTest imports them, and they build on each other. home()
 * stores a login and opens the activity. select() opens the menu and waits on shows() for a
 * fragment. dialog() and gone() follow an AlertDialog by its title. settle() drains the main
 * looper between activities so a later setup starts quiet. Every condition is a Callable handed to
 * waitFor.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.fragment.DTListFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.HFListFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.TJFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.XTXXFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.YDZLFragment;
import net.eldazo.ewant_ydd.houyanping.service.UpdateService;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.zhanghao.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomePageTest extends StoreTestCase {

	/** A login as LoginActivity leaves it (with the store's details), the update window already seen. */
	static HomePageActivity home(StoreTestCase test, String loginName) {
		// The commits follow loggedIn, so if it wrote any of these keys, these values replace them
		// before the activity reads them.
		test.loggedIn(loginName);
		PreferenceUtils.commitString("address", "北京市东城区王府井大街88号");
		PreferenceUtils.commitString("phone", "010-65120088");
		PreferenceUtils.commitString("touxiang", "http://www.storeapp.example/files/logo.png");
		// False keeps the start-up version-update dialog away; updateDialogComesOnceOnStart shows
		// that the dialog does appear when the key is absent.
		PreferenceUtils.commitBoolean("needUpdateWindow", false);
		// setupActivity runs create, start, resume and visible, so the activity is on screen when
		// this returns.
		return Robolectric.setupActivity(HomePageActivity.class);
	}

	/**
	 * The title goes through String.valueOf, so a dialog with no title compares as "null" and does
	 * not match a real title; an older dialog with another title keeps the wait going.
	 */
	static AlertDialog dialog(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
			}
		});
		// Read again after the wait because the Callable has no way to hand out the dialog it
		// found.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the main looper 1.5 s, then until nothing is due (a new activity's setup idles the looper). */
	static void settle() throws Exception {
		// The deadline is wall-clock time, so the wait lasts at least 1.5 s even when the looper
		// is idle at once; after that it ends on the first check that finds nothing due.
		final long end = System.currentTimeMillis() + 1500;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/**
	 * Peeking in the condition leaves the intent queued, so the getNextStartedService below
	 * removes and returns the same intent the wait saw.
	 */
	static Intent startedService() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/**
	 * Returns a condition instead of testing now, so callers can pass it to waitFor; it holds once
	 * any fragment that is an instance of cls (a subclass counts) is visible.
	 */
	static Callable<Boolean> shows(final HomePageActivity home, final Class<? extends Fragment> cls) {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : home.getFragmentManager().getFragments()) {
					if (cls.isInstance(f) && f.isVisible()) {
						return true;
					}
				}
				return false;
			}
		};
	}

	static void select(HomePageActivity home, int item, Class<? extends Fragment> cls, String title) throws Exception {
		// The menu must be open before the item is clicked, and it must close again once the
		// fragment shows; the title check then pins txt_title to the given text.
		home.findViewById(R.id.ic_menu).performClick();
		assertTrue(home.slideMenu.isMenuShowing());
		home.slideMenu.findViewById(item).performClick();
		waitFor(shows(home, cls));
		assertFalse(home.slideMenu.isMenuShowing());
		assertEquals(title, text(home.getWindow().getDecorView(), R.id.txt_title));
	}

	/** Waits until the store's logo (96 px, the placeholder has 48) shows in the view's touxiang. */
	static void logo(View root) throws Exception {
		// The null check comes first because touxiang may have no drawable at all before any image
		// is set.
		final ImageView logo = (ImageView) root.findViewById(R.id.touxiang);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 96;
			}
		});
	}

	/**
	 * Checks isShowing rather than a dialog count, so it also ends when the dialog is closed by
	 * its own button handler after the click.
	 */
	static void gone(final AlertDialog dialog) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	@Test
	public void menuSwitchesFragmentsAndBackTwiceFinishes() throws Exception {
		HomePageActivity home = home(this, "clerk");
		View menu = home.slideMenu;
		// A clerk login has no tj item in the menu; the admin part at the end of this test finds
		// one there.
		assertNull(menu.findViewById(R.id.tj));
		assertEquals("康宁大药房(王府井店)", text(menu, R.id.txt_yaodian));
		// App's points are the same View objects in this order: the three menu dots, then the dot
		// in the home view. View keeps Object's equals, so the list comparison checks identity.
		assertEquals(Arrays.asList(menu.findViewById(R.id.xiaohongdian_ydxx), menu.findViewById(R.id.xiaohongdian_dt),
				menu.findViewById(R.id.xiaohongdian_xtxx), home.findViewById(R.id.xiaohongdian)), App.getInstance().getPoints());
		logo(menu);
		// DTListFragment shows at start, before any menu choice.
		waitFor(shows(home, DTListFragment.class));
		select(home, R.id.ydxx, YDZLFragment.class, "药店资料");
		select(home, R.id.xtxx, XTXXFragment.class, "系统消息");
		select(home, R.id.hf, HFListFragment.class, "回复");
		select(home, R.id.dt, DTListFragment.class, "处方动态");
		// Only the started intent is checked; CaptureActivity itself is never created.
		menu.findViewById(R.id.id_Get_Medical).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press leaves the activity running; only the second finishes it, and that
		// also empties App's points.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		assertTrue(App.getInstance().getPoints().isEmpty());

		// Drains what the finishing activity left on the looper before a second home opens under
		// another login.
		settle();
		HomePageActivity manager = home(this, "admin");
		manager.findViewById(R.id.ic_menu).performClick();
		manager.slideMenu.findViewById(R.id.tj).performClick();
		waitFor(shows(manager, TJFragment.class));
		// With TJFragment shown, the title view is GONE.
		assertEquals(View.GONE, manager.findViewById(R.id.title).getVisibility());
	}

	@Test
	public void updateDialogComesOnceOnStart() throws Exception {
		// loggedIn alone, without home(), so needUpdateWindow is never written and the dialog
		// appears.
		loggedIn("admin");
		Robolectric.setupActivity(HomePageActivity.class);
		AlertDialog dialog = dialog("版本更新");
		// Declining closes the dialog and starts no UpdateService.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		gone(dialog);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// After settling, a second start brings no new dialog: the latest one is still the
		// dismissed instance.
		settle();
		Robolectric.setupActivity(HomePageActivity.class);
		settle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// With the key removed, the next start shows the dialog again; accepting it starts
		// UpdateService with the name and URL extras.
		PreferenceUtils.removeKey("needUpdateWindow");
		Robolectric.setupActivity(HomePageActivity.class);
		dialog("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent update = startedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("医万通药店端_2.0", update.getStringExtra("app_name"));
		assertEquals("http://www.service.example/files/update.apk", update.getStringExtra("url"));
	}

	@Test
	public void locationCheckShowsTheDistanceToTheStore() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS fix is simulated before the activity starts, so the location check can use it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9239);
		here.setLongitude(116.4109);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		HomePageActivity home = home(this, "admin");
		home.findViewById(R.id.txt_location).performClick();
		String message = String.valueOf(shadowOf(dialog("地址校验")).getMessage());
		// The message is passed as the assertion text, so a failure prints it; contains is used
		// because the distance is only part of the message.
		assertTrue(message, message.contains("相差1.112千米"));
	}
}
