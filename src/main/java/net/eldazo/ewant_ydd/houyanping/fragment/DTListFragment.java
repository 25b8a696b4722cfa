/*
 * Lists pushed prescriptions from the local store, grouped by day. On view creation it shows up to
 * 100 stored rows at once. A pull-to-refresh is then triggered automatically, and on every resume
 * getData calls the getPushPreList web service. Each returned record is saved through
 * PrescriptionDao, then the list is re-read from the database and a new adapter is set.
 * getAllItems adds marker rows: type 1 before the first entry and type 3 at each change of day,
 * while real entries carry type 2.
 */
package net.eldazo.ewant_ydd.houyanping.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.adapter.DTListAdapter;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.dal.PrescriptionDao;
import net.eldazo.ewant_ydd.houyanping.entity.Prescription;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class DTListFragment extends Fragment {

    private PrescriptionDao dao;
    private List<Prescription> items;
    private List<Prescription> allItems;
    private DTListAdapter adapter;
    private ListView dt_list;

	private PtrClassicFrameLayout mPtrFrame;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.dt_list_fragment, null);
		dt_list = (ListView) contentView.findViewById(R.id.dt_list);
		
		initData();
		// initData must run before this line, because the adapter is built over the allItems list
		// that initData fills.
		adapter = new DTListAdapter(App.getContext(), allItems);
		dt_list.setAdapter(adapter);
		initPtrFrame(contentView);
		return contentView;
	}

	// Sends the stored login name, token and store ID as one JSON string in parameter "in0". The
	// callback handles both success and error.
	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> paramstrings = new HashMap<String, String>();
		paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
		paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
		params.put("in0", GetParams.getParamsJSON(paramstrings));

		WebServiceUtils.callWebService("http://service.example/webservices/storeApp",
				"getPushPreList", params,
				new WebServiceUtils.WebServiceCallBack() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void callBack(Object result) {
						if(App.getInstance().getPoints().size()!=0){
							App.getInstance().getPoints().get(3).setVisibility(View.INVISIBLE);
							App.getInstance().getPoints().get(1).setVisibility(View.INVISIBLE);
						}
						// Runs before any parsing, so the pull header collapses even when the
						// response is null or fails to parse.
						mPtrFrame.refreshComplete();
						if (result != null) {
							Log.e("getPushPreList-------------------", result.toString());
							try {
								JSONObject jo = new JSONObject(result.toString());
								// A flag of 0 means success; any other flag goes to the error
								// branch below.
								if (jo.getInt("flag") == 0) {
									 JSONArray array = jo.getJSONObject("data").getJSONArray("dataList");


									for(int i=0;i<array.length();i++){
										JSONObject pre = array.getJSONObject(i);
										Prescription pro = new Prescription();
										pro.setId(pre.getString("preID"));
										pro.setUserName(pre.getString("userName"));
										// Converts the server's text time to epoch milliseconds. A
										// ParseException ends up in the generic Exception catch
										// and shows the -1 message.
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										pro.setTime(sdf.parse(pre.getString("time")).getTime());
										// The address arrives URL-encoded and is decoded as UTF-8
										// before it is stored.
										pro.setAddress(URLDecoder.decode(pre.getString("address"),"utf-8"));
										pro.setDistance(pre.getString("distance"));
										// Each record is written to the database one at a time;
										// the returned row id is not checked.
										dao.addPrescription(pro);										
									}
									// Re-reads from the database instead of using the parsed
									// array, so the list shows earlier stored rows together with
									// new ones, capped at the newest 100.
									items = dao.getPrescriptions(1,100);
									for (Prescription prescription : items) {
										prescription.setType(2);
									}
									
									allItems = getAllItems(items);		
									adapter = new DTListAdapter(App.getContext(), allItems);		
									dt_list.setAdapter(adapter);
								} else {
									
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));	
									// Flag 4 clears the five saved login keys and opens
									// LoginActivity. FLAG_ACTIVITY_NEW_TASK is needed because it
									// is started from the application context rather than from an
									// Activity.
									if(jo.getInt("flag")==4){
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
							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(-1));
							} catch (Exception e1) {
								e1.printStackTrace();
								ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(-1));
							}

						}else{
							ToastUtils.showShort("连接服务器失败,请重试");
						}
					}
				});
	}
	
	private void initPtrFrame(View contentView) {
		mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
		// The 100 ms delay lets the view attach before autoRefresh runs, and autoRefresh then
		// calls onRefreshBegin and so updateData.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	
	
	
	// Must run before the adapter is created in onCreateView; it creates the DAO that getData
	// later uses to save records.
	private void initData(){
		dao = new PrescriptionDao(getActivity());
		items = dao.getPrescriptions(1,100);
		for (Prescription prescription : items) {
			prescription.setType(2);
		}
		allItems = getAllItems(items);
	}

	protected void updateData() {
		// A delay of 0 still defers getData to a later pass of the UI message queue instead of
		// running it inside the refresh callback.
		mPtrFrame.postDelayed(new Runnable() {		
			@Override
			public void run() {			
				getData();		
			}
		}, 0);
		
	}

	// Builds the display list from entries sorted newest first, adding a marker row wherever the
	// calendar day (yyyy-MM-dd in the default time zone) changes. For example, entries on days A,
	// A, B give [type 1 at A, A, A, type 3 at B, B]. An empty input gives an empty list.
	private List<Prescription> getAllItems(List<Prescription> items) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		List<Prescription> allItems = new ArrayList<Prescription>();
		Prescription before = null;
		for (int i = 0; i < items.size(); i++) {
			Prescription pre = items.get(i);		

			// The type 1 marker takes the time of the first (newest) entry.
			if (i == 0) {
				Prescription today = new Prescription();
				today.setTime(pre.getTime());
				today.setType(1);
				allItems.add(today);
			}
			
			// Compares each entry only with the one before it, so the type 3 marker appears once
			// per day boundary and takes the time of the first entry of the new day.
			if(before != null && !sdf.format(new Date(before.getTime())).equals(sdf.format(new Date(pre.getTime())))){
				Prescription date = new Prescription();
				date.setType(3);
				date.setTime(pre.getTime());
				allItems.add(date);
			}
			
			allItems.add(pre);
			before = pre;
		}
		return allItems;
	}


		@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a fetch as well, on top of the automatic refresh scheduled in
		// initPtrFrame.
		updateData();
		
	}

}
