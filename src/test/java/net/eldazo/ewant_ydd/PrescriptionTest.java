/*
 * Robolectric tests of the prescription feed on the home page and of DTDetailActivity. They cover
 * the feed rows and their day labels, opening and replying to a prescription, hiding parts a
 * prescription lacks, paging photos into ZoomImageViewActivity with a pinch and a tap, and voice
 * playback through ShadowMediaPlayer. detail() builds the detail activity with or without the
 * looper idling of Robolectric's visible step. touch() builds one- or two-pointer MotionEvents for
 * TouchImageView. Expected dates come from day(), relative to the day the test runs.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.DTDetailActivity;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.activity.ZoomImageViewActivity;
import net.eldazo.ewant_ydd.houyanping.dal.PrescriptionDao;
import net.eldazo.ewant_ydd.houyanping.view.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PrescriptionTest extends StoreTestCase {

	/** A text of a feed row, after a layout pass that shows every row. */
	private static String text(ListView list, int row, int id) {
		// A 480 by 4000 layout gives every feed row a child view, so getChildAt(row) is the row at
		// that adapter position.
		layout(list, 480, 4000);
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * For example, day(1) is yesterday in the yyyy年MM月dd日 pattern; Calendar.add carries the change
	 * over month and year boundaries.
	 */
	private static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
	}

	/** Opens the detail; without idling the looper (visible()) while a pull-refresh view lives. */
	private DTDetailActivity detail(Intent intent, boolean visible) throws Exception {
		ActivityController<DTDetailActivity> c = Robolectric.buildActivity(DTDetailActivity.class, intent);
		// setup() is create, start, postCreate, resume and visible; the false branch runs the same
		// steps without visible.
		final DTDetailActivity a = (visible ? c.setup() : c.create().start().postCreate(null).resume()).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A filled txt_username is the sign that the detail data has arrived.
				return ((TextView) a.findViewById(R.id.txt_username)).length() > 0;
			}
		});
		return a;
	}

	@Test
	public void feedOpensDetailAndReplyLeavesTheFeed() throws Exception {
		loggedIn("admin");
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		final ListView list = (ListView) home.get().findViewById(R.id.dt_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Seven items; rows 0, 3 and 5 carry day labels in txt_time and row 4 a clock
				// time.
				return list.getAdapter().getCount() == 7;
			}
		});
		assertEquals("今天", text(list, 0, R.id.txt_time));
		assertEquals("用户张先生上传了处方", text(list, 1, R.id.txt_user));
		assertEquals("北京市东城区东单北大街1号", text(list, 1, R.id.txt_position));
		assertEquals("0.8km", text(list, 1, R.id.txt_distance));
		assertEquals("用户刘女士上传了处方", text(list, 2, R.id.txt_user));
		assertEquals(day(1), text(list, 3, R.id.txt_time));
		assertEquals("16:20", text(list, 4, R.id.txt_time));
		assertEquals(day(3), text(list, 5, R.id.txt_time));
		assertEquals("用户赵女士上传了处方", text(list, 6, R.id.txt_user));

		list.getChildAt(1).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Row 1's prescription is 301; its intent is then opened directly through detail().
		assertEquals("301", open.getStringExtra("preID"));
		final DTDetailActivity a = detail(open, false);
		assertEquals("用户名:张先生", ((TextView) a.findViewById(R.id.txt_username)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
				((TextView) a.findViewById(R.id.txt_date)).getText().toString());
		assertEquals("地址:北京市东城区东单北大街1号", ((TextView) a.findViewById(R.id.txt_position)).getText().toString());
		assertEquals("已有0人回复", ((TextView) a.findViewById(R.id.txt_chakan)).getText().toString());
		assertEquals("订药说明:咳嗽三天，需要止咳药，最好是中成药",
				((TextView) a.findViewById(R.id.id_DTDetail_Message)).getText().toString());

		((EditText) a.findViewById(R.id.edit_text)).setText("有止咳糖浆，25元");
		// After sending, rel_5 turns visible and rel_4 is gone from the hierarchy, so findViewById
		// returns null for it.
		a.findViewById(R.id.send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.rel_5).getVisibility() == View.VISIBLE;
			}
		});
		assertNull(a.findViewById(R.id.rel_4));
		assertEquals("康宁大药房(王府井店)已回复", ((TextView) a.findViewById(R.id.txt_yhf)).getText().toString());
		assertEquals("有止咳糖浆，25元", ((TextView) a.findViewById(R.id.txt_huifu)).getText().toString());
		// The new reply is index 2, after the two replies the server state already holds (the
		// empty-reply test counts 2).
		JSONObject r = server.state.getJSONArray("replies").getJSONObject(2);
		// The four fields are joined with spaces; disRate is empty, so two spaces separate userID
		// 1 from the content.
		assertEquals("301 1  有止咳糖浆，25元", r.getString("preID") + " " + r.getString("userID") + " "
				+ r.getString("disRate") + " " + r.getString("content"));
		// The local PrescriptionDao returns 3 entries for getPrescriptions(1, 100) after the
		// reply.
		assertEquals(3, new PrescriptionDao(RuntimeEnvironment.getApplication()).getPrescriptions(1, 100).size());

		// On pause and resume the feed reloads; the count drops from 7 to 6 and row 1 now shows
		// the next user's prescription.
		home.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		});
		assertEquals("用户刘女士上传了处方", text(list, 1, R.id.txt_user));
	}

	@Test
	public void emptyReplyIsRefusedAndMissingPartsAreHidden() throws Exception {
		loggedIn("clerk");
		final DTDetailActivity a = detail(new Intent(RuntimeEnvironment.getApplication(), DTDetailActivity.class)
				.putExtra("preID", "302"), true);
		// Prescription 302 lacks a message, a tape and the rel_2 part, so those views are GONE.
		assertEquals(View.GONE, a.findViewById(R.id.id_DTDetail_Message).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.id_DT_Tape_LL).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rel_2).getVisibility());
		a.findViewById(R.id.send).performClick();
		// The empty reply is refused: a toast, no progress dialog showing, still 2 server replies,
		// and rel_4 still shown.
		assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, server.state.getJSONArray("replies").size());
		assertTrue(a.findViewById(R.id.rel_4).isShown());
	}

	@Test
	public void photosZoomAndVoicePlays() throws Exception {
		loggedIn("admin");
		final String voice = "http://www.store-service.example/files/voice.wav";
		// Registers a 60000 ms voice with no preparation delay, so ShadowMediaPlayer can prepare
		// that data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The create listener captures the player the activity makes; the test has no other handle
		// on it.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
				player[0] = mp;
			}
		});
		final DTDetailActivity a = detail(new Intent(RuntimeEnvironment.getApplication(), DTDetailActivity.class)
				.putExtra("preID", "301"), true);
		// Two photos: txt_total_page reads /2, and moving the pager to item 1 shows page 2.
		assertEquals("/2", ((TextView) a.findViewById(R.id.txt_total_page)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		assertEquals("2", ((TextView) a.findViewById(R.id.txt_curpage)).getText().toString());
		// Clicking the second page starts ZoomImageViewActivity with cur_img 1 and every image
		// URL.
		pager.getChildAt(1).performClick();
		Intent zoom = shadowOf(a).getNextStartedActivity();
		assertEquals(1, zoom.getIntExtra("cur_img", -1));
		assertTrue(zoom.getStringArrayExtra("imgs")[1].endsWith("/files/photo2.png"));

		ZoomImageViewActivity z = Robolectric.buildActivity(ZoomImageViewActivity.class, zoom).setup().get();
		ViewPager zp = (ViewPager) z.findViewById(R.id.zoom_img);
		assertEquals(2, zp.getAdapter().getCount());
		assertEquals(1, zp.getCurrentItem());
		TouchImageView img = (TouchImageView) zp.getChildAt(0);
		touch(img, MotionEvent.ACTION_DOWN, 160, 140);
		// The pinch starts with two pointers at x 160, at heights 140 and 340, 200 apart. The
		// moves put them at 240 minus d/2 and 240 plus d/2, so d = 260, 320, 380, 440 spreads them
		// from 260 to 440 apart. That pinch-out switches the scale type to MATRIX.
		touch(img, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 340);
		for (int d = 260; d <= 440; d += 60) {
			touch(img, MotionEvent.ACTION_MOVE, 240 - d / 2, 240 + d / 2);
		}
		assertEquals(ImageView.ScaleType.MATRIX, img.getScaleType());
		// Lifting both pointers ends the gesture without closing the activity; a later down and up
		// at one point is a tap, and that finishes it.
		touch(img, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 460);
		touch(img, MotionEvent.ACTION_UP, 160, 20);
		assertFalse(z.isFinishing());
		touch(img, MotionEvent.ACTION_DOWN, 100, 100);
		touch(img, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(z.isFinishing());

		ImageView btn = (ImageView) a.findViewById(R.id.id_DT_Tape_PlayBtn);
		// The first click shows ico_tape_pause and starts playback on the captured player; the
		// second shows ico_tape_play and stops it.
		a.findViewById(R.id.id_DT_Tape_Play).performClick();
		assertEquals(R.drawable.ico_tape_pause, shadowOf(btn.getDrawable()).getCreatedFromResId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player[0] != null && player[0].isPlaying();
			}
		});
		assertEquals(DataSource.toDataSource(voice), shadowOf(player[0]).getDataSource());
		a.findViewById(R.id.id_DT_Tape_Play).performClick();
		assertEquals(R.drawable.ico_tape_play, shadowOf(btn.getDrawable()).getCreatedFromResId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !player[0].isPlaying();
			}
		});
	}

	/** A touch event: one pointer at (a, b), or two at x 160 and heights a and b. */
	private static void touch(View v, int action, float a, float b) {
		// The action is masked first, dropping the pointer index in its high bits. Down and up get
		// one pointer; the others (pointer down, pointer up, move) get two.
		int n = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
				|| (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ? 1 : 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// With one pointer it sits at (a, b); with two, both sit at x 160, pointer 0 at height
			// a and pointer 1 at height b.
			coords[i].x = n == 1 ? a : 160;
			coords[i].y = n == 1 || i == 1 ? b : a;
		}
		// Every event has downTime 0 and the current uptime as its event time; meta state, button
		// state, device, edge flags, source and flags are 0, and both precisions are 1.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
