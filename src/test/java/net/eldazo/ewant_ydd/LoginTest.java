/*
 * Robolectric tests of LoginActivity against the stub server. A good login stores the account in
 * preferences, sets JPush tags and alias, and opens HomePageActivity. Empty fields and a wrong
 * password are refused with toasts. A login whose tag lookup fails is not kept, and after
 * server.login is called again for the same user, the stored token sends the app back to login. A
 * stored login skips the form. Because login() returns right after the click, each test reads the
 * outcome by waiting on finishing, toasts or preferences.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StoreTestCase {

	/**
	 * Each call sets up a fresh activity, types both fields and clicks once; the server request
	 * may still be running when it returns.
	 */
	private LoginActivity login(String name, String pwd) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.name)).setText(name);
		((EditText) activity.findViewById(R.id.pwd)).setText(pwd);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void loginStoresTheAccountAndOpensHome() throws Exception {
		final LoginActivity activity = login("admin", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		// For admin, isStoreAdm is 1 and storeID is 101.
		assertEquals(1, PreferenceUtils.getInt("isStoreAdm", 0));
		assertEquals("101", PreferenceUtils.getString("storeID", null));
		// The stored token must equal the token of the first staff entry in the server state.
		assertEquals(server.state.getJSONArray("staff").getJSONObject(0).getString("token"),
				PreferenceUtils.getString("loginToken", null));
		assertEquals("康宁大药房(王府井店)", PreferenceUtils.getString("name", null));
		assertTrue(PreferenceUtils.getString("touxiang", "").endsWith("/files/logo.png"));
		assertEquals(new HashSet<String>(Arrays.asList("ywt_drugstore", "ywt_101", "ywt_beijing", "ywt_dongcheng")),
				JPushInterface.getTags());
		assertEquals("ywt_admin", JPushInterface.getAlias());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		// The empty-field toast is checked without waiting, so the refusal happens inside the
		// click.
		login("admin", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		final LoginActivity activity = login("admin", "000000");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused login writes no storeID and starts no activity.
		assertNull(PreferenceUtils.getString("storeID", null));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aLoginWhoseTagLookupFailsIsNotKept() throws Exception {
		// Dropping otherTags from the server state makes the tag lookup fail.
		server.state.remove("otherTags");
		login("admin", "123456");
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		// A fresh LoginActivity that starts nothing shows that no login was kept; a kept one would
		// go straight home, as storedLoginGoesStraightHome checks.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void staleTokenSendsTheUserBackToLogin() throws Exception {
		loggedIn("admin");
		server.login("admin");
		Robolectric.setupActivity(HomePageActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A cleared storeID marks the stale token as handled; the toast, the cleared token
				// and the LoginActivity intent are checked after it.
				return PreferenceUtils.getString("storeID", null) == null;
			}
		});
		assertEquals("对不起，您已在别处登录", ShadowToast.getTextOfLatestToast());
		assertNull(PreferenceUtils.getString("loginToken", null));
		// The intent is read from the application shadow, not from the home activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedLoginGoesStraightHome() {
		loggedIn("clerk");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(HomePageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
