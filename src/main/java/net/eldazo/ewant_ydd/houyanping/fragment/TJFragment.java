/*
 * Shows store statistics for a chosen day or month, fetched from a web service. onCreateView binds
 * the views and seeds mYear, mMonth and mDay from today. It then loads in day mode ("1") and wires
 * the listeners. initData sends the stored login values plus the type and date, then fills the
 * list, three counters and the date label from the reply. The two date buttons overwrite the
 * shared date fields and reload in day or month mode, and a reply flag of 4 clears the stored
 * session and opens LoginActivity.
 */
package net.eldazo.ewant_ydd.houyanping.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.adapter.TJListAdapter;
import net.eldazo.ewant_ydd.houyanping.animation.ViewExpandAnimation;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.entity.Employee;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单统计Fragment
 *
 */
@SuppressLint("NewApi")
public class TJFragment extends Fragment {

	private ListView tongji;
	private List<Employee> emps;
	private View changeType;
	private View hide;
	private TextView count;
	private ImageView menu;
	private Button day;
	private Button month;
	private TextView date;
	private int mYear;
	private int mMonth;
	private int mDay;
	private Calendar c;
	private TextView count2;
	/**
	 * Stays true until the first successful load, so the expand animation on hide is skipped for
	 * the initial data and runs only on later reloads.
	 */
	private boolean init = true;
	private TextView count3;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.tongji_fragment,  null);
		setViews(contentView);
		// The Calendar is only used here to seed the three date fields; afterwards they change
		// only through the date pickers.
		c = Calendar.getInstance();// 获取当前年月日
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so mMonth holds 0 to 11 and every place that formats it
		// adds 1.
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Must run after the date fields are set, because statsTime is built from them.
		initData("1");
		setListeners();
		return contentView;
	}
	
	private void initData(final String type) {
		HashMap<String, String> params = new HashMap<String, String>();//私有参数
		HashMap<String, String> paramstrings = new HashMap<String, String>();
		paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
		paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
		paramstrings.put("statsType", type);
		// No zero padding is added: mMonth 2 and mDay 5 give a value ending in "-3-5".
		paramstrings.put("statsTime", mYear+"-"+(mMonth+1)+"-"+mDay);
		
		// All private parameters travel as one JSON string under the single key "in0".
		params.put("in0", GetParams.getParamsJSON(paramstrings));
		
		WebServiceUtils.callWebService("http://www.storeservice.example/webservices/storeApp", "Stats", params, new WebServiceUtils.WebServiceCallBack(){

			@Override
			public void callBack(Object result) {
				// A null result is treated as a connection failure and only shows a toast.
				if (result != null){
					Log.e("Stats-------------------", result.toString());
					try {
						JSONObject jo = new JSONObject(result.toString());
						// Flag 0 means success; any other flag is turned into a message by
						// ReturnMsgUtil.
						if (jo.getInt("flag") == 0){
							JSONObject info = jo.getJSONObject("data");
							JSONArray array = info.getJSONArray("replyItems");
							emps = new ArrayList<Employee>();
							// An empty Employee is placed at index 0, so the adapter gets one more
							// item than replyItems has; with an empty array the list holds only
							// this entry.
							emps.add(new Employee());
							int huifu_num = 0;
							for (int i = 0; i < array.length(); i++){
								JSONObject jso = array.getJSONObject(i);
								Employee emp = new Employee();
								emp.setName(jso.getString("name"));
								emp.setOrder_num(jso.getInt("num"));
								emps.add(emp);
								// Sums "num" over all reply items. For items with num 3 and 4 the
								// total is 7, and an empty array gives 0.
								huifu_num += jso.getInt("num");
							}
							// A new adapter is built on every successful load, replacing the
							// previous list.
							tongji.setAdapter(new TJListAdapter(getActivity(), emps));
							count.setText(info.getString("total"));
							count2.setText(info.getString("readNum"));
							// count and count2 come straight from the server, while count3 shows
							// the locally computed sum.
							count3.setText(huifu_num+"");
							
							// Day mode shows the full date; month mode shows only year and month,
							// although statsTime still carries the day.
							if ("1".equals(type)){
								date.setText(mYear + "年" + (mMonth + 1) + "月" + mDay
										+ "日");
							}else{
								date.setText(mYear + "年" + (mMonth + 1) + "月");
							}
							if (!init)
								hide.startAnimation(new ViewExpandAnimation(hide,
										100));
							init = false;
						}else{
						  	ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
						  // Flag 4 clears the same stored session keys that the logout in
						  // YDZLFragment removes. It then starts LoginActivity from the
						  // application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
						  if(jo.getInt("flag")==4){//重新登录
							  PreferenceUtils.removeKey("isStoreAdm");
							  PreferenceUtils.removeKey("storeID");
							  PreferenceUtils.removeKey("loginToken");
							  PreferenceUtils.removeKey("loginName");
							  PreferenceUtils.removeKey("id");
							  Intent intent = new Intent(App.getContext(), LoginActivity.class);
							  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							  App.getContext().startActivity(intent);
						  	}
						}
					} catch (JSONException e) {
						// Any parse or UI exception is only printed, so the views keep whatever
						// they held or had already been updated to.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else
					ToastUtils.showShort("连接服务器失败,请重试");
			}
		});
	}

	private void setViews(View contentView) {
		changeType=contentView.findViewById(R.id.changeType);
		tongji=(ListView) contentView.findViewById(R.id.listView);
		hide=contentView.findViewById(R.id.expandable);
		count=(TextView) contentView.findViewById(R.id.count);
		count2=(TextView) contentView.findViewById(R.id.count2);
		count3=(TextView) contentView.findViewById(R.id.count3);
		menu = (ImageView)contentView.findViewById(R.id.ic_menu);
		day=(Button) contentView.findViewById(R.id.buttonA);
		month=(Button) contentView.findViewById(R.id.buttonB);
		date=(TextView) contentView.findViewById(R.id.date);
	}

	private void setListeners() {

		changeType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the same animation on hide that successful reloads run.
				hide.startAnimation(new ViewExpandAnimation(hide, 100));
			}
		});
		
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the host activity to be a HomePageActivity. Its slideMenu is
				// opened only when it exists and is not already showing.
				HomePageActivity activity = (HomePageActivity)getActivity();
				SlidingMenu slideMenu = activity.slideMenu;
		    	 if(slideMenu != null){
				        if (!slideMenu.isMenuShowing()) {
				        	slideMenu.showMenu();
				        }
		    	 }
			}
		});

		day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the stored date, and picking a date overwrites all three
				// fields before reloading in day mode.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						initData("1");
					}}, mYear, mMonth, mDay);
				dialog.show();
			}
		});

		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same picker as the day button, but it reloads in month mode; the chosen day is
				// still stored and sent.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						initData("2");
					}}, mYear, mMonth, mDay);
				dialog.show();
			}
		});
	}

}
