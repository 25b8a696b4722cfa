/*
 * Tests how JPush notifications are handled and the system message list, using broadcasts shaped
 * like the push service's. push builds the broadcast. received waits until a type 2 message is
 * stored, or until the dot for another type is lit. home logs in as a clerk and waits until the
 * home page has settled. messages opens the list and lays it out. The tests check that adverts are
 * stored, listed newest first and open AdvertiseActivity, that a left swipe reveals a delete
 * button that removes a message from the list and the database, and that types 1 and 3 light their
 * dots without being stored and open their own screens.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.AdvertiseActivity;
import net.eldazo.ewant_ydd.houyanping.activity.FeedbackActivity;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.dal.SysMsgDao;
import net.eldazo.ewant_ydd.houyanping.entity.SysMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SystemMessageTest extends StoreTestCase {
	/**
	 * A one-element array, so the Callable in opened can store the intent it takes.
	 */
	private final Intent[] started = new Intent[1];

	/** Sends a JPush broadcast as the push service does, through the manifest's receiver. */
	private void push(String action, int type, String id, String title, String time) {
		// Built by string concatenation, so id, title and time must not contain quotes or
		// backslashes. For example, id 201 gives {"id":"201",...}.
		String add = "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"officeName\":\"医万通运营中心\",\"time\":\"" + time + "\"}";
		// addContent is a JSON string, not an object: toJSONString quotes and escapes the text, so
		// a receiver has to parse it a second time.
		String extra = "{\"type\":" + type + ",\"addContent\":" + com.alibaba.fastjson.JSON.toJSONString(add) + "}";
		// Delivered to receivers only as the main looper runs, which is why every caller follows
		// with waitFor.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra("cn.jpush.android.ALERT", title));
	}

	private static int stored() {
		// Reads the database again on each call, so the count reflects rows stored since the last
		// call.
		return new SysMsgDao(RuntimeEnvironment.getApplication()).getSysMsgs().size();
	}

	/** A notification arrives; waits until it is stored (type 2) or its section's dot is lit. */
	private void received(final int type, String id, String title, String time) throws Exception {
		// Counted before pushing, so a stored message shows up as growth rather than as a fixed
		// total.
		final int before = stored();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, type, id, title, time);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Type 2 waits for storage. Type 1 waits for dot 1, and any other type for dot 0.
				return type == 2 ? stored() > before
						: App.getInstance().getPoints().get(type == 1 ? 1 : 0).getVisibility() == View.VISIBLE;
			}
		});
	}

	private Intent opened(int type, String id) throws Exception {
		// Only type and id matter here. Title and time are fixed filler.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, type, id, "t", "2025-07-01 09:00:00");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each call of opened
				// sees only the activity its own push started.
				return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
			}
		});
		return started[0];
	}

	/** The home page with both loads of its prescription feed handled (they clear dots 1 and 3). */
	private HomePageActivity home() throws Exception {
		loggedIn("clerk");
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		final PtrFrameLayout frame = (PtrFrameLayout) home.findViewById(R.id.rotate_header_list_view_frame);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two log entries under that tag mean both feed loads have finished. Waiting for
				// the frame to stop refreshing and the looper to go idle keeps that late work from
				// clearing dots the test lights afterwards.
				return ShadowLog.getLogsForTag("getPushPreList-------------------").size() == 2
						&& !frame.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
		return home;
	}

	private ListView messages(final HomePageActivity home) throws Exception {
		home.slideMenu.findViewById(R.id.xtxx).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list view is found only once the messages screen has been attached to the
				// activity.
				return home.findViewById(R.id.xtxx_list) != null;
			}
		});
		ListView list = (ListView) home.findViewById(R.id.xtxx_list);
		// An explicit layout makes the list create its row views. An 800 px height fits both rows,
		// so getChildCount counts two.
		layout(list, 320, 800);
		return list;
	}

	@Test
	public void pushedAdvertIsListedAndOpens() throws Exception {
		HomePageActivity home = home();
		received(2, "201", "夏季防暑药品促销", "2025-07-01 09:00:00");
		received(2, "202", "系统维护通知", "2025-07-05 18:30:00");
		List<View> dots = App.getInstance().getPoints();
		// Both adverts light dots 2 and 3.
		assertEquals(View.VISIBLE, dots.get(2).getVisibility());
		assertEquals(View.VISIBLE, dots.get(3).getVisibility());

		ListView list = messages(home);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		// Row 0 holds the later message, so the list is sorted newest first. The list shows time
		// only to the minute.
		assertEquals("系统维护通知", text(row, R.id.title));
		assertEquals("2025-07-05 18:30", text(row, R.id.time));
		assertEquals("医万通运营中心", text(row, R.id.office));
		assertEquals("夏季防暑药品促销", text(list.getChildAt(1), R.id.title));

		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AdvertiseActivity.class.getName(), intent.getComponent().getClassName());
		// Built with the clicked intent so its extras reach the activity, then taken through
		// create, start and resume.
		final AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, intent).create().start().resume().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty title means the advert's detail has been loaded from the server.
				return text(ad.getWindow().getDecorView(), R.id.title).length() > 0;
			}
		});
		assertEquals("2025-07-05 18:30:00", text(ad.getWindow().getDecorView(), R.id.time));
		// This office differs from the officeName in the push, so these fields come from the
		// loaded detail, not from the notification.
		assertEquals("医万通技术部", text(ad.getWindow().getDecorView(), R.id.office));
		assertTrue(shadowOf((WebView) ad.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data
				.contains("本周六凌晨2点至4点系统维护"));
		// The image view is hidden when the detail has no image to show.
		assertEquals(View.GONE, ad.findViewById(R.id.img).getVisibility());
	}

	@Test
	public void swipeShowsDeleteWhichRemovesTheMessage() throws Exception {
		HomePageActivity home = home();
		received(2, "201", "夏季防暑药品促销", "2025-07-01 09:00:00");
		received(2, "202", "系统维护通知", "2025-07-05 18:30:00");
		ListView list = messages(home);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Vertical middle of the first row, in the list's coordinates.
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// x runs from 300 to 60: a 240 px drag to the left, one step every 10 ms.
		float[] xs = { 300, 280, 240, 180, 120, 60 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event shares the down time t, while its event time grows by 10 ms per step.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 60, y, 0));
		// Child 1 of the row holds the delete button; child 0 is the content that slides.
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", ((TextView) delete).getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) delete.getBackground()).getColor());
		// The button stays in place while the content moves left to uncover it.
		assertEquals(0f, delete.getTranslationX(), 0f);
		assertTrue(row.getChildAt(0).getTranslationX() < 0);

		delete.performClick();
		// Deleting the top row (202) leaves only 201, in both the adapter and the database.
		assertEquals(1, list.getAdapter().getCount());
		List<SysMsg> left = new SysMsgDao(RuntimeEnvironment.getApplication()).getSysMsgs();
		assertEquals(1, left.size());
		assertEquals("201", left.get(0).getId());
	}

	@Test
	public void otherPushTypesLightTheirDotsAndOpenedNotificationsOpenTheirScreen() throws Exception {
		home();
		List<View> dots = App.getInstance().getPoints();
		received(1, "1", "新处方", "2025-07-01 09:00:00");
		// A type 1 push lights dots 1 and 3 but leaves dot 0 alone.
		assertEquals(View.VISIBLE, dots.get(1).getVisibility());
		assertEquals(View.VISIBLE, dots.get(3).getVisibility());
		assertEquals(View.INVISIBLE, dots.get(0).getVisibility());
		received(3, "2", "新反馈", "2025-07-01 09:00:00");
		assertEquals(View.VISIBLE, dots.get(0).getVisibility());
		assertEquals(View.INVISIBLE, dots.get(2).getVisibility());
		// Only type 2 messages are stored, so types 1 and 3 leave the database empty.
		assertEquals(0, stored());

		// Opening a notification routes by type: 1 to the home page, 3 to feedback, 2 to the
		// advert with its id in msgID.
		assertEquals(HomePageActivity.class.getName(), opened(1, "1").getComponent().getClassName());
		assertEquals(FeedbackActivity.class.getName(), opened(3, "2").getComponent().getClassName());
		Intent ad = opened(2, "201");
		assertEquals(AdvertiseActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("201", ad.getStringExtra("msgID"));
	}
}
