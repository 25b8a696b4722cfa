/*
 * Shows the store's message history as a paged list and lets the user send new messages. A
 * pull-to-refresh header, also started automatically once after setup, calls updateData, which
 * calls initData to fetch the next page and place it at the top of the list. The send button posts
 * the typed text. On success it clears items, adapter and cur_page and reloads page 1 with type
 * set to 2, so the list scrolls to the bottom. items, adapter, cur_page and type are shared
 * between these paths and their network callbacks, and setViews must run before initPtrFrame and
 * setListeners use the views.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.adapter.FeedbackListAdapter;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.entity.Feedback;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity  {

	/**
	 * Created anew on each send tap and dismissed in that request's callback; it is cancelable, so
	 * the user can close it before the reply arrives.
	 */
	protected Dialog mProgressDialog;
	private ListView feedList;
	private EditText edit;
	private Button send;
	protected FeedbackListAdapter adapter;
	/**
	 * Holds the conversation in the reverse of the order the server returns rows, shared with the
	 * adapter; set to null after a send so the next load rebuilds it.
	 */
	protected ArrayList<Feedback> items;
	private PtrClassicFrameLayout mPtrFrame;// 刷新加载
	private int type = 1; // 1下拉加载,2发送后刷新并滚动到底部
	// 下一页
	private int cur_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.feedback);
		menu.setImageResource(R.drawable.ic_back);
		setViews();
		initPtrFrame();
		setListeners();
	}

	/**
	 * 加载数据
	 * @throws JSONException 
	 */
	private void initData() throws JSONException{
		// Asks for page cur_page of 10 messages, with the stored login name, token and store ID
		// (empty strings when absent), and merges the reply into items.
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject jsonparams = new JSONObject();
		jsonparams.put("loginName", PreferenceUtils.getString("loginName", ""));
		jsonparams.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		jsonparams.put("storeID", PreferenceUtils.getString("storeID", ""));
		JSONObject jso = new JSONObject();
		jso.put("currentPage",cur_page);
		jso.put("pageSize", 10);
		jsonparams.put("pageInfo",jso);
		
		// The whole JSON payload travels as the single string parameter in0.
		params.put("in0", jsonparams.toString());
		WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp", "getHistoryLeaveMessage", params, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack( Object result) {
				
				// Once any reply arrives, hides entries 0 and 3 of the app-wide points list
				// whenever that list is not empty.
				if (App.getInstance().getPoints().size()!=0) {
					App.getInstance().getPoints().get(3).setVisibility(View.INVISIBLE);
					App.getInstance().getPoints().get(0).setVisibility(View.INVISIBLE);
				}
				
				if (result!=null) {

					Log.e("getHistoryLeaveMessage-------------------", result.toString());
					try {
						JSONObject jo = new JSONObject(result.toString());
						if (jo.getInt("flag")==0) {
							JSONArray array = jo.getJSONObject("data").getJSONArray("dataList");
							//有数据时翻到下一页
							if (array.length()!=0) {
								// cur_page advances only when rows came back, so pulling again
								// after the last page re-requests the same page and adds nothing.
								cur_page = cur_page +1;
							}
							if (items == null) {
								items = new ArrayList<Feedback>();
							}else {
								// Reversing before and after appending puts each new page at the
								// top. Example: page 1 gives [a,b], shown as [b,a]; page 2 gives
								// [c,d], so [b,a] reverses to [a,b], grows to [a,b,c,d], then
								// shows as [d,c,b,a].
								Collections.reverse(items);
							}
							//加载数据
							for (int i = 0; i < array.length(); i++) {
								JSONObject jso = array.getJSONObject(i);

								Feedback fed = new Feedback();
								fed.setContent(jso.getString("content"));
								fed.setTime(jso.getString("time"));
								
								// A row whose sendOffId equals this store's stored ID is drawn as
								// sent (type 1); any other row is drawn as received (type 2).
								if (PreferenceUtils.getString("storeID", "").equals(jso.getString("sendOffId"))) {
									//发送的
									fed.setType(1);
								}else {
									//接收的
									fed.setType(2);
								}
								items.add(fed);
								
							}
							Collections.reverse(items);
							// A null adapter, as on the first load or after a send, gets a new one
							// bound to the current items; otherwise the shared list was already
							// changed in place and only a redraw is needed.
							if (adapter==null) {
								adapter = new FeedbackListAdapter(FeedbackActivity.this, items);
								feedList.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
							// After a send the view jumps to the last row; type stays 2 until the
							// next pull resets it to 1.
							if (type == 2) {
								//滚动到底部
								feedList.setSelection(items.size()-1);
							}
						}else {
							ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
							// Flag 4 opens the login screen and closes this one; other non-zero
							// flags only show their message.
							if (jo.getInt("flag")==4) {
								Intent intent = new Intent(FeedbackActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(-1));
					}
				}else {
					ToastUtils.showShort("连接服务器失败,请重试");
				}
			
			}
		});
	}

	private void setListeners() {
		//返回
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//发送内容
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard using the window token of the focused view before the request
				// starts.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mProgressDialog = ProgressDialog.show(FeedbackActivity.this, null, "");
		    	mProgressDialog.setCancelable(true);
				HashMap<String, String> params = new HashMap<String, String>();
				HashMap<String, String> paramstrings = new HashMap<String, String>();
				paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
				paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
				paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
				paramstrings.put("content", edit.getText().toString());
				// Unlike initData, this payload is built from a flat map by GetParams.
				params.put("in0", GetParams.getParamsJSON(paramstrings));
				WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp", "storeLeaveMessage", params, new WebServiceUtils.WebServiceCallBack() {
					
					@Override
					public void callBack( Object result) {
						// Dismissed first so the dialog closes on success, error flags and
						// connection failure alike.
						mProgressDialog.dismiss();
						if (result!=null) {
							Log.e("storeLeaveMessage-------------------", result.toString());
							JSONObject jo;
							try {
								jo = new JSONObject(result.toString());
								if (jo.getInt("flag")==0) {
									try {
										// 0是成功,发送成功,清理环境,从服务器获取
										type = 2;
										items=null;
										adapter=null;
										cur_page=1;
										initData();
										edit.setText("");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else {
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							ToastUtils.showShort("连接服务器失败,请重试");
						}
					}
				});
			}
		});
	}

	private void setViews() {
		feedList = (ListView) findViewById(R.id.feedback_list);
		edit = (EditText) findViewById(R.id.edit);
		send = (Button) findViewById(R.id.send);
	}

	private void initPtrFrame() {
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		// Ties the last-updated time shown in the header to this activity.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				type = 1;
				updateData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// This automatic refresh, 100 ms after setup, triggers onRefreshBegin and so performs the
		// first load.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	
	protected void updateData() {
		// Posted with no delay, it closes the refresh header at once and then sends the request,
		// so the header does not wait for the reply.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.refreshComplete();
				try {
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, 0);
	}


	@Override
	protected int getLayoutResouce() {
		// Supplies the layout holding the list, input box, send button and refresh frame that
		// setViews and initPtrFrame look up.
		return R.layout.feedback;
	}

}
