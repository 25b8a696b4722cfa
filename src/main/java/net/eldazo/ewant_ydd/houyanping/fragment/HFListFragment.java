/*
 * Shows a paged list of replies from the getReplyPreList web service. Pull-to-refresh, triggered
 * automatically at start, reloads page 1, and scrolling to the bottom loads the next page. The
 * refreshable flag gates paging so that one page request is outstanding at a time and paging stops
 * after an empty page. cur_page holds the last page requested. The items list is shared with the
 * adapter, and later pages are appended to it.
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
import android.widget.AbsListView;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.adapter.HFListAdapter;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.entity.Response;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HFListFragment extends Fragment {

	protected HFListAdapter adapter;
	private List<Response> items;
	private ListView hf_list;
	private View footview;
	/**
	 * Last page number requested. updateData resets it to 1, and each scroll-triggered load
	 * increments it.
	 */
	private int cur_page;
	/**
	 * Gate for scroll paging. It is cleared when a page request starts and when an empty page
	 * arrives, and set again after a non-empty page or a manual refresh.
	 */
	protected boolean refreshable = true; 
	private PtrClassicFrameLayout mPtrFrame;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.hf_list_fragment, null);
		hf_list = (ListView) contentView.findViewById(R.id.hf_list);
		// The loading footer is inflated here but added to the list only when the first adapter is
		// created.
		footview = inflater.inflate(R.layout.loadingview, null);		
		initPtrFrame(contentView);
		setListeners();	
		return contentView;		
	}
	
	
	private void setListeners(){
		hf_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The condition is true whenever the last row is on screen. onScroll fires often,
				// so refreshable keeps one scroll from sending repeated requests. A totalItemCount
				// of 0 means nothing has loaded yet, so no page is requested.
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					if(totalItemCount != 0&&refreshable){
						refreshable = false;
						footview.setVisibility(View.VISIBLE);
						try {
							// Pre-increment requests the page after the last one, for example 2
							// when cur_page is 1.
							getData(++cur_page);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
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
		
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	/**
	 * The request body is JSON with the login fields and pageInfo {currentPage: page, pageSize:
	 * 10}, sent as a string in parameter "in0".
	 */
	private void getData(final int page) throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject jsonparams = new JSONObject();
		jsonparams.put("loginName", PreferenceUtils.getString("loginName", ""));
		jsonparams.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		jsonparams.put("storeID", PreferenceUtils.getString("storeID", ""));
		JSONObject jso = new JSONObject();
		jso.put("currentPage", page);
		jso.put("pageSize", 10);
		jsonparams.put("pageInfo", jso);
		params.put("in0", jsonparams.toString());
		Log.e("getReplyPreList-------------------cur_page", "->" + page);

		WebServiceUtils.callWebService("http://service.example/webservices/storeApp",
				"getReplyPreList", params,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// Runs first, so the refresh header and the loading footer are cleared
						// even on failure. Only a successful response sets refreshable again, so
						// after an error scroll paging waits for a manual refresh.
						mPtrFrame.refreshComplete();
						footview.setVisibility(View.GONE);
						if (result != null) {
							Log.e("getReplyPreList-------------------", result.toString());
							try {
								JSONObject jo = new JSONObject(result.toString());
								if (jo.getInt("flag") == 0) {
									JSONArray array = jo.getJSONObject("data").getJSONArray("dataList");
									
									Log.e("getReplyPreList-------------------length", "->"+array.length());
									// Page 1 starts a new list, and later pages append to the
									// existing one, so page 1 must have been loaded first.
									if(page==1){
										items = new ArrayList<Response>();
									}
									for(int i=0;i<array.length();i++){
										JSONObject jso = array.getJSONObject(i);
										Response res = new Response();
										res.setId(jso.getString("preID"));
										// Keeps the text before the first space, so a "date time"
										// string keeps only its date part.
										res.setRes_time(jso.getString("replyDate").split(" ")[0]);
										res.setUpload_time(jso.getString("upDate").split(" ")[0]);
										res.setZhekou(jso.getString("disRate"));
										res.setUsername(jso.getString("userName"));
										res.setContent(jso.getString("replyContent"));
										items.add(res);
									}
									// On the first successful load the footer is added before
									// setAdapter, because older Android versions reject
									// addFooterView after an adapter is set.
									if(adapter == null){
										adapter= new HFListAdapter(App.getContext(), items);
										hf_list.addFooterView(footview);
										hf_list.setAdapter(adapter);
									}else{
										
										if(page==1){
											// A reload replaces items with a new list, so the old
											// adapter would still hold the old list; a new adapter
											// is set instead.
											adapter= new HFListAdapter(App.getContext(), items);
											hf_list.setAdapter(adapter);
										}else{
											// Later pages were appended to the list the adapter
											// already holds, so a change notice is enough.
											adapter.notifyDataSetChanged();
										}
										
									}
										
														
									// An empty page stops further scroll loading, and a non-empty
									// page allows it again.
									if(array.length()==0){
										refreshable = false;
									}else{
										refreshable = true;
									}
								}else {				
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));	
									// Flag 4 clears the saved login keys and starts LoginActivity
									// in a new task from the application context.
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
							} 
						}else{
							ToastUtils.showShort("连接服务器失败,请重试");
						}
					}
				});
	}
	
	
	protected void updateData() {
		mPtrFrame.postDelayed(new Runnable() {			
			@Override
			public void run() {
				try {
					// Reopens the paging gate and hides the footer before page 1 is reloaded.
					refreshable = true;
					footview.setVisibility(View.GONE);
					getData(1);
					// Set after the request is sent, so the next scroll load requests page 2.
					cur_page = 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, 0);
		
	}
	
	
}
