package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.DTDetailActivity;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.entity.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReplyListTest extends StoreTestCase {

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows + 1
						&& footer(list).getVisibility() == View.GONE;
			}
		});
	}

	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Scrolls to the footer; returns whether that started loading a page. */
	private static boolean scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		layout(list, 320, 400);
		return footer(list).getVisibility() == View.VISIBLE;
	}

	@Test
	public void loadsPagesAndOpensARowInReplyMode() throws Exception {
		loggedIn("admin");
		for (int i = 0; i < 10; i++) {
			JSONObject r = new JSONObject();
			r.put("preID", "304");
			r.put("userID", "1");
			r.put("content", "回复" + i);
			r.put("disRate", "8");
			r.put("time", "2025-01-1" + i + " 10:00:00");
			server.state.getJSONArray("replies").add(r);
		}
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.slideMenu.findViewById(R.id.hf).performClick();
		home.getFragmentManager().executePendingTransactions();
		final ListView list = (ListView) home.findViewById(R.id.hf_list);
		waitForRows(list, 10);
		layout(list, 320, 400);
		View first = list.getChildAt(0);
		View third = list.getChildAt(2);
		assertEquals("孙先生", text(first, R.id.user_name));
		assertEquals("2025-01-19", text(third, R.id.reply_data));
		assertEquals(server.state.getJSONArray("prescriptions").getJSONObject(3).getString("time").split(" ")[0],
				text(third, R.id.upload_data));
		assertEquals("9", text(first, R.id.discount));
		assertEquals(View.VISIBLE, first.findViewById(R.id.xiang).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.youhui).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.xiang).getVisibility());

		list.getChildAt(1).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DTDetailActivity a = Robolectric.buildActivity(DTDetailActivity.class, open).create().get();
		assertEquals("维生素C片有货，12元一瓶", text(a.findViewById(R.id.rel_5), R.id.txt_huifu));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rel_5).getVisibility());
		assertNull(a.findViewById(R.id.rel_4));

		assertTrue(scrollToEnd(list));
		waitForRows(list, 12);
		assertEquals("回复0", ((Response) list.getAdapter().getItem(11)).getContent());
		scrollToEnd(list); // the empty third page, unless the appended rows' layout already asked for it
		waitForRows(list, 12);
		assertFalse(scrollToEnd(list));
		// A pull starts at the top of the list. Left at its end, any layout while page 1 is on its way
		// would start page 2 beside it, and which answer came last would decide the rows.
		list.setSelection(0);
		layout(list, 320, 400);
		final PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first load's refresh stays refreshing for at least 500 ms of real time, and
				// autoRefresh is only taken once its header is back.
				if (frame.isRefreshing()) {
					return false;
				}
				frame.autoRefresh();
				return frame.isRefreshing();
			}
		});
		waitForRows(list, 10);
		assertEquals("本店有奥美拉唑肠溶胶囊，28元一盒", ((Response) list.getAdapter().getItem(0)).getContent());
		assertTrue(scrollToEnd(list)); // paging starts over: page 2 again
		waitForRows(list, 12);
		assertEquals("回复0", ((Response) list.getAdapter().getItem(11)).getContent());
	}
}
