/*
 * Tests the statistics screen (TJFragment) and the pie chart it uses, against the store server
 * started by StoreTestCase. The first test edits the server's prescriptions and replies. It then
 * logs in as admin, opens the screen from the slide menu and waits for today's figures. After that
 * it uses the date dialogs to switch to one day and then to one month, checking the three counts
 * and the employee rows each time. The second test draws a BudgetPieChart into a bitmap and checks
 * the pixel colour at the middle of each slice against the renderer that the chart built.
 */
package net.eldazo.ewant_ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.entity.Employee;
import net.eldazo.ewant_ydd.houyanping.fragment.TJFragment;
import net.eldazo.ewant_ydd.houyanping.view.BudgetPieChart;

import org.achartengine.renderer.DefaultRenderer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest extends StoreTestCase {
	/**
	 * Root view of the TJFragment. statsOfADayAndAMonth sets it before text or pick reads through
	 * it.
	 */
	private View root;

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Unfolds the panel, picks a date in the dialog of its button, waits for the reload and the panel folding (frames drawn by waitFor). */
	private void pick(int button, int y, int m, int d, final String shown) throws Exception {
		// Clicking changeType unfolds the panel. The assert makes sure the date buttons are shown
		// before one is clicked.
		root.findViewById(R.id.changeType).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.expandable).getVisibility());
		root.findViewById(button).performClick();
		// The latest dialog is the one the button just opened. The cast fails if the button opened
		// anything other than a date picker.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based as in Calendar, so (2025, 2, 10) is 10 March 2025.
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait also requires the panel to be folded again, so the next pick's changeType click
		// starts from a folded panel, as its visibility assert needs.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.date).equals(shown) && root.findViewById(R.id.expandable).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void statsOfADayAndAMonth() throws Exception {
		// a reply sent today by the clerk; 303 and 305 (both read) and the reply to 305 moved to March 2025
		JSONObject reply = new JSONObject();
		reply.put("preID", "301");
		// userID 2 matches the id that loggedIn stores for any login other than admin.
		reply.put("userID", "2");
		// Formatted from the current time so the reply falls on today, the date the screen opens
		// with.
		reply.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		server.state.getJSONArray("replies").add(reply);
		// getJSONObject takes zero-based positions in the server's prescription array.
		server.state.getJSONArray("prescriptions").getJSONObject(2).put("time", "2025-03-10 16:20:00");
		server.state.getJSONArray("prescriptions").getJSONObject(4).put("time", "2025-03-11 10:00:00");
		server.state.getJSONArray("replies").getJSONObject(0).put("time", "2025-03-11 10:30:00");
		loggedIn("admin");
		final HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.slideMenu.findViewById(R.id.tj).performClick();
		// Runs the fragment transaction started by the menu click right away, so getFragments
		// already lists the TJFragment.
		home.getFragmentManager().executePendingTransactions();
		TJFragment tj = null;
		// Keeps the last TJFragment found. If there is none, tj stays null and getView below
		// throws NullPointerException.
		for (Fragment f : home.getFragmentManager().getFragments()) {
			tj = f instanceof TJFragment ? (TJFragment) f : tj;
		}
		root = tj.getView();
		Calendar c = Calendar.getInstance();
		// Built the way the screen writes a date, without zero padding. Calendar.MONTH is
		// zero-based, hence the +1: 5 July 2025 gives "2025年7月5日".
		final String today = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.date).equals(today);
			}
		});
		// The three counts are joined into one string, so a failure shows all of them at once.
		assertEquals("2 0 1", text(R.id.count) + " " + text(R.id.count2) + " " + text(R.id.count3));
		ListView list = (ListView) root.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the third row. A null convertView makes the adapter build a fresh row
		// view.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("李药师", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.num)).getText().toString());

		pick(R.id.buttonA, 2025, 2, 10, "2025年3月10日");
		assertEquals("1 1 0", text(R.id.count) + " " + text(R.id.count2) + " " + text(R.id.count3));
		// The same date through buttonB switches to a whole month, so the expected text drops the
		// day.
		pick(R.id.buttonB, 2025, 2, 10, "2025年3月");
		assertEquals("2 2 1", text(R.id.count) + " " + text(R.id.count2) + " " + text(R.id.count3));
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("王店长 1", ((TextView) first.findViewById(R.id.name)).getText() + " "
				+ ((TextView) first.findViewById(R.id.num)).getText());

		// With the SlidingMenu stub, isMenuShowing is true once the menu layer behind the content
		// is visible.
		root.findViewById(R.id.ic_menu).performClick();
		assertTrue(home.slideMenu.isMenuShowing());
	}

	@Test
	public void pieChartDrawsOneSlicePerEmployee() {
		List<Employee> emps = new ArrayList<Employee>();
		for (String[] e : new String[][] { { "共计", "40" }, { "王店长", "3" }, { "李药师", "1" } }) {
			Employee emp = new Employee();
			emp.setName(e[0]);
			emp.setOrder_num(Integer.parseInt(e[1]));
			emps.add(emp);
		}
		// A one-element array, so the anonymous subclass can hand out the renderer it builds. A
		// captured local variable cannot be reassigned.
		final DefaultRenderer[] renderer = new DefaultRenderer[1];
		View chart = new BudgetPieChart(emps) {
			@Override
			protected DefaultRenderer buildCategoryRenderer() {
				// Records the renderer that super builds and returns it unchanged, so the chart
				// draws as usual.
				return renderer[0] = super.buildCategoryRenderer();
			}
		}.execute(RuntimeEnvironment.getApplication());
		// A fixed 400×400 layout puts the centre at (200, 200). The sample points 60 px out lie
		// inside any slice whose drawn radius exceeds that.
		chart.layout(0, 0, 400, 400);
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// weights 1 (共计), 3, 1 of 5: slices from 0° clockwise, 0-72°, 72-288°, 288-360°
		double[] middles = { 36, 180, 324 };
		for (int i = 0; i < 3; i++) {
			double a = Math.toRadians(middles[i]);
			// Canvas angles run clockwise because y grows downward. At 36°: x = 200 +
			// (int)(0.809·60) = 248 and y = 200 + (int)(0.588·60) = 235.
			int x = 200 + (int) (Math.cos(a) * 60), y = 200 + (int) (Math.sin(a) * 60);
			// The pixel must match exactly, so each point has to lie away from anti-aliased slice
			// edges and from the labels.
			assertEquals(renderer[0].getSeriesRendererAt(i).getColor(), bitmap.getPixel(x, y));
		}
	}
}
