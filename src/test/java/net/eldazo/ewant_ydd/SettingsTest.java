/*
 * Robolectric tests of the store profile and logout, SettingsActivity's rows, the update check and
 * UpdateService's download. They reuse HomePageTest's static helpers (home, select, dialog, gone,
 * logo, startedService) through a static import. opens() clicks a row and asserts which activity
 * the started intent names. download() runs UpdateService directly until it stops itself and
 * returns its notification, which shown() inflates to read one text view.
 */
package net.eldazo.ewant_ydd;

import static net.eldazo.ewant_ydd.HomePageTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.AboutUsActivity;
import net.eldazo.ewant_ydd.houyanping.activity.FeedbackActivity;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.activity.SettingsActivity;
import net.eldazo.ewant_ydd.houyanping.activity.UserAgreementActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.fragment.YDZLFragment;
import net.eldazo.ewant_ydd.houyanping.service.UpdateService;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends StoreTestCase {

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each opens call consumes exactly
	 * one started activity and later reads see only newer ones.
	 */
	private static Intent opens(Activity a, int row, Class<?> cls) {
		a.findViewById(row).performClick();
		Intent next = app().getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void profileAndLogout() throws Exception {
		HomePageActivity home = home(this, "admin");
		select(home, R.id.ydxx, YDZLFragment.class, "药店资料");
		View profile = home.getFragmentManager().findFragmentById(R.id.id_fragment_title).getView();
		assertEquals("康宁大药房(王府井店)", text(profile, R.id.txt_dianming));
		assertEquals("北京市东城区王府井大街88号", text(profile, R.id.txt_dizhi));
		assertEquals("010-65120088", text(profile, R.id.txt_dianhua));
		logo(profile);
		// With the first point visible, the settings intent carries ishow true.
		App.getInstance().getPoints().get(0).setVisibility(View.VISIBLE);
		assertTrue(opens(home, R.id.rel_5, SettingsActivity.class).getBooleanExtra("ishow", false));

		home.findViewById(R.id.rel_logout).performClick();
		AlertDialog ask = dialog("提示");
		assertEquals("确认退出吗？", shadowOf(ask).getMessage().toString());
		// Declining keeps the login, so storeID is still 101.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		gone(ask);
		assertEquals("101", PreferenceUtils.getString("storeID", null));

		home.findViewById(R.id.rel_logout).performClick();
		// Confirming clears loginToken and storeID and leaves needUpdateWindow removed or true
		// (the default read is true). JPush keeps only the ywt_drugstore tag, with an empty alias,
		// and LoginActivity opens as home finishes.
		dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceUtils.getString("loginToken", null) == null;
			}
		});
		assertNull(PreferenceUtils.getString("storeID", null));
		assertTrue(PreferenceUtils.getBoolean("needUpdateWindow", true));
		assertEquals(Collections.singleton("ywt_drugstore"), JPushInterface.getTags());
		assertEquals("", JPushInterface.getAlias());
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsRowsOpenAboutAgreementFeedbackAndCall() throws Exception {
		// SettingsActivity is set up here without any login.
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// One loop covers both pages: the row id and the server data key, aboutMe or agreement,
		// are chosen by class. The page is built from the opened intent and waits until its
		// content has text.
		for (Class<? extends Activity> cls : new Class[] { AboutUsActivity.class, UserAgreementActivity.class }) {
			final Activity page = Robolectric.buildActivity(cls,
					opens(settings, cls == AboutUsActivity.class ? R.id.rel_about_us : R.id.rel_user_agreement, cls)).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ((TextView) page.findViewById(R.id.content)).length() > 0;
				}
			});
			String data = cls == AboutUsActivity.class ? "aboutMe" : "agreement";
			View v = page.getWindow().getDecorView();
			assertEquals(server.state.getJSONObject(data).getString("title"), text(v, R.id.title));
			assertEquals(server.state.getJSONObject(data).getString("content"), text(v, R.id.content));
		}
		opens(settings, R.id.rel_feedback, FeedbackActivity.class);
		// Only the ACTION_CALL intent and its tel: data are checked; no call is placed.
		settings.findViewById(R.id.rel_callback).performClick();
		Intent call = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void checkForUpdateOffersANewerVersionOnly() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.rel_update).performClick();
		dialog("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent update = startedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("医万通药店端_2.0", update.getStringExtra("app_name"));
		assertEquals("http://www.storeapp.example/files/update.apk", update.getStringExtra("url"));

		// With the server version at 1.0, the next check shows the already-latest toast with 1.0
		// instead of the dialog.
		server.state.getJSONObject("version").put("version", "1.0");
		settings.findViewById(R.id.rel_update).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已是最新版本:1.0".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static Notification download(String url) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
				.putExtra("app_name", "医万通药店端_2.0").putExtra("url", url);
		// create, then one start command with flags 0 and startId 1; the wait ends when the
		// service has called stopSelf.
		final UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read under id 1001, for the finished download and for a failed one
		// alike.
		return shadowOf(nm).getNotification(1001);
	}

	private static String shown(Notification n, int id) {
		// RemoteViews.apply inflates the notification layout into a throwaway FrameLayout parent
		// so its text can be read.
		View view = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadEndsInTheInstallIntentOrAFailure() throws Exception {
		Notification done = download("http://www.storeapp.example/files/update.apk");
		Intent install = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is named after app_name plus .apk and has the byte length of the stub
		// server's update.apk.
		assertTrue(install.getData().getPath().endsWith("医万通药店端_2.0.apk"));
		assertEquals(new File("stubs/server/storeserver/files/update.apk").length(), new File(install.getData().getPath()).length());
		// The notification's contentIntent wraps an intent with the same file URI, and its percent
		// text reads 100%.
		assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
		assertEquals("100%", shown(done, R.id.notificationPercent));

		// A missing file and a PNG both end with the failure title and start no install activity.
		for (String other : new String[] { "none.apk", "logo.png" }) {
			Notification failed = download("http://www.storeapp.example/files/" + other);
			assertEquals("下载失败", shown(failed, R.id.notificationTitle));
			assertNull(app().getNextStartedActivity());
		}
	}
}
