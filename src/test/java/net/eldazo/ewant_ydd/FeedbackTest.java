/*
 * Checks the feedback chat screen against the local store service. The first page shows the newest
 * ten messages oldest first, pulling down loads the older rest, and sending a message reloads the
 * list and scrolls to the end. Login, server state, waiting and layout come from helpers inherited
 * from StoreTestCase.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.FeedbackActivity;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class FeedbackTest extends StoreTestCase {

	/** Waits until the frame's refresh is over and its header has gone back (and the condition holds). */
	private static void settled(final PtrFrameLayout frame, final Callable<Boolean> condition) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Requires both the refresh to be over and an idle main looper, so work posted by
				// the refresh has run before anything is asserted.
				return condition.call() && !frame.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** A row as shown: "me:" for item_feedback_me (right), "sys:" for item_feedback_sys (left), then the text. */
	private static String row(ListView list, int i) {
		// Builds the row view afresh from the adapter; a right-gravity layout marks the user's own
		// message.
		LinearLayout v = (LinearLayout) list.getAdapter().getView(i, null, list);
		boolean me = (v.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
		return (me ? "me:" : "sys:") + ((TextView) v.findViewById(R.id.content)).getText();
	}

	@Test
	public void historyLoadsOldestFirstPagesUpAndSendingReloads() throws Exception {
		loggedIn("clerk");
		// Adds eight stored messages from the same sender id; with the three the later assertions
		// show are already stored, that makes eleven.
		for (int i = 1; i <= 8; i++) {
			JSONObject m = new JSONObject();
			m.put("sendOffId", "9000");
			m.put("content", "旧消息" + i);
			m.put("time", "2020-01-0" + i + " 08:00:00");
			server.state.getJSONArray("messages").add(m);
		}
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		// Waits until the home page's tagged log has two entries, so its loading is done before
		// the dots are changed.
		settled((PtrFrameLayout) home.findViewById(R.id.rotate_header_list_view_frame), new Callable<Boolean>() {
			public Boolean call() {
				return ShadowLog.getLogsForTag("getPushPreList-------------------").size() == 2;
			}
		});
		List<View> dots = App.getInstance().getPoints();
		// Makes two dots visible so the test can check that opening feedback hides them.
		dots.get(0).setVisibility(View.VISIBLE);
		dots.get(3).setVisibility(View.VISIBLE);

		FeedbackActivity fb = Robolectric.setupActivity(FeedbackActivity.class);
		final ListView list = (ListView) fb.findViewById(R.id.feedback_list);
		final PtrFrameLayout frame = (PtrFrameLayout) fb.findViewById(R.id.rotate_header_list_view_frame);
		settled(frame, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		// Ten of eleven are shown: the oldest, old message 1, is left out, so row 0 is old message
		// 2 and rows 7 to 9 are the stored conversation.
		assertEquals("sys:旧消息2", row(list, 0));
		assertEquals("me:请问赠药活动什么时候结束？", row(list, 7));
		assertEquals("sys:您好，本期活动到年底结束。", row(list, 8));
		assertEquals("me:好的，谢谢", row(list, 9));
		assertEquals(View.INVISIBLE, dots.get(0).getVisibility());
		assertEquals(View.INVISIBLE, dots.get(3).getVisibility());

		// Pulling down loads the remaining older message, bringing the count to eleven with old
		// message 1 on top.
		frame.autoRefresh();
		settled(frame, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 11;
			}
		});
		assertEquals("sys:旧消息1", row(list, 0));
		assertEquals("sys:旧消息2", row(list, 1));
		assertEquals("me:好的，谢谢", row(list, 10));

		EditText edit = (EditText) fb.findViewById(R.id.edit);
		edit.setText("赠药已发完，请补货");
		shadowOf(fb).setCurrentFocus(edit);
		// Sending replaces the adapter, so a new instance shows that the reload is done.
		final ListAdapter before = list.getAdapter();
		fb.findViewById(R.id.send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
		// After sending there are twelve messages; the reload again shows the newest ten, from old
		// message 3 to the sent text.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("sys:旧消息3", row(list, 0));
		assertEquals("me:赠药已发完，请补货", row(list, 9));
		assertEquals("", edit.getText().toString());
		// In a 300 px high list the last row is visible and the first is not, so the list ended at
		// the bottom.
		layout(list, 320, 300);
		assertEquals(9, list.getLastVisiblePosition());
		assertTrue(list.getFirstVisiblePosition() > 0);
	}
}
