/*
 * Shows a login form, or skips straight to HomePageActivity when a stored store ID and store name
 * are both present. A login tap chains three web-service calls: login, then getOtherJgTags in
 * initTags, then getDrugStore in initData. Each step saves its reply in PreferenceUtils, and the
 * next step reads it back from there. The key "name" is removed before the chain starts and
 * written only by initData, so the skip in onCreate happens only after all three calls have
 * succeeded. Back must be pressed twice within two seconds to close every activity.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: 登录界面
 */
public class LoginActivity extends BaseActivity{
	private EditText name;
	private EditText pwd;
	private Button login;
	/**
	 * Time of the last back press in milliseconds; starting at 0 means the first press is always
	 * more than 2000 ms later.
	 */
	private long mExitTime = 0;
	/**
	 * Shared by all three chained callbacks: shown on the login tap and dismissed on a login
	 * failure or when a later reply arrives.
	 */
	protected ProgressDialog mProgressDialog;//进度对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both keys are required; since "name" is written only at the end of initData, having it
		// means a full login chain finished.
		if (PreferenceUtils.getString(
				"storeID", null) != null && PreferenceUtils.getString("name", null) != null) {
			Intent intent = new Intent(LoginActivity.this,
					HomePageActivity.class);
			startActivity(intent);
		} else {
			setViews();
			// Refills the form with the saved credentials when the login screen is shown.
			name.setText(PreferenceUtils.getString("last_name", ""));
			pwd.setText(PreferenceUtils.getString("last_pwd", ""));
			setListeners();
		}
	}
	private void setListeners() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only empty text is rejected; a field holding just spaces passes this check.
					if (name.getText().toString().length() != 0&&pwd.getText().toString().length() != 0) {
						mProgressDialog = ProgressDialog.show(LoginActivity.this, null,"正在登录");
						mProgressDialog.setCancelable(true);
						// 药店信息取到后才算登录完成
						PreferenceUtils.removeKey("name");
						HashMap<String, String> params = new HashMap<String, String>();
						HashMap<String, String> paramstrings = new HashMap<String, String>();
						paramstrings.put("loginName", name.getText().toString());
						paramstrings.put("password", pwd.getText().toString());
						// Both credentials travel inside the single "in0" parameter, which
						// GetParams builds from the map.
						params.put("in0", GetParams.getParamsJSON(paramstrings));
						WebServiceUtils.callWebService("http://www.storeapp.example/webservices/storeApp", "login", params, new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(Object result) {
								if (result != null) {
									// 响应中含登录令牌，不记录内容
									Log.e("login-------------------", "response received");
									try {
										JSONObject jo = new JSONObject(result.toString());
										// A flag of 0 means success; any other value is turned
										// into a message by ReturnMsgUtil and ends the chain.
										if(jo.getInt("flag")==0){
											JSONObject info = jo.getJSONObject("data");
											PreferenceUtils.commitInt("isStoreAdm", info.getInt("isStoreAdm"));
											PreferenceUtils.commitString("storeID", info.getString("storeID"));
											PreferenceUtils.commitString("loginToken", info.getString("loginToken"));
											PreferenceUtils.commitString("loginName", info.getString("loginName"));
											PreferenceUtils.commitString("id", info.getString("id"));
											
											// A first push registration with the common tag plus a
											// store tag, e.g. storeID "12" gives "ywt_12";
											// initTags later replaces this set with the full one.
											Set<String> tags = new HashSet<String>();
									         	 tags.add("ywt_drugstore");
											 tags.add("ywt_"+info.getString("storeID"));
											 JPushInterface.setTags(App.getContext(), tags, null);
									         JPushInterface.setAlias(App.getContext(), "ywt_"+info.getString("loginName"), null);
									         
											// Must run after the commits above, because initTags
											// reads loginName, loginToken and storeID back from
											// preferences.
											initTags();
										}else{
											mProgressDialog.dismiss();
											ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									mProgressDialog.dismiss();
									ToastUtils.showShort("连接服务器失败,请重试");
								}
							}
						});
					} else {
						ToastUtils.showShort("用户名或密码不能为空");
					}
			}
		});
	}

	private void setViews() {
		login = (Button) findViewById(R.id.btn_login);
		name = (EditText) findViewById(R.id.name);
		pwd = (EditText) findViewById(R.id.pwd);
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.login;
	}

	/**
	 * @Description: 初始化标签数据
	 */
	private void initTags() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> paramstrings = new HashMap<String, String>();
		paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
		paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
		params.put("in0", GetParams.getParamsJSON(paramstrings));
		WebServiceUtils.callWebService("http://www.storeapp.example/webservices/storeApp", "getOtherJgTags", params, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				// Closes the dialog as soon as the tag reply arrives, so getDrugStore runs with no
				// progress dialog on screen.
				mProgressDialog.dismiss();
				if (result != null) {
					Log.e("getOtherJgTags-------------------", result.toString());
					try {
						JSONObject jo = new JSONObject(result.toString());
						if(jo.getInt("flag")==0){
							JSONArray array = jo.getJSONObject("data").getJSONArray("dataList");
							
							// setTags replaces the whole tag set, so the two base tags are added
							// again here; e.g. storeID "12" with dataList ["a","b"] gives
							// {ywt_drugstore, ywt_12, a, b}, and the HashSet drops duplicates.
							Set<String> tags = new HashSet<String>();
						         	 tags.add("ywt_drugstore");
								 tags.add("ywt_"+PreferenceUtils.getString("storeID", ""));
								for(int i=0;i<array.length();i++){
									 tags.add(array.getString(i));
								 }
								 JPushInterface.setTags(App.getContext(), tags, null);
							
							
							// Reached only on success; any failure here stops the chain with
							// "name" still unset.
							initData();
						}else{
							ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort("连接服务器失败,请重试");
				}
			}
		});
	}
	/**
	 * @Description: 初始化药店信息
	 */
	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> paramstrings = new HashMap<String, String>();
		paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
		paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
		params.put("in0", GetParams.getParamsJSON(paramstrings));
		WebServiceUtils.callWebService("http://www.storeapp.example/webservices/storeApp", "getDrugStore", params, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				mProgressDialog.dismiss();
				if (result != null) {
					Log.e("getDrugStore-------------------", result.toString());
					try {
						JSONObject jo = new JSONObject(result.toString());
						if(jo.getInt("flag")==0){
							JSONObject info = jo.getJSONObject("data");
							PreferenceUtils.commitString("address",info.getString("address"));
							// This is the key onCreate checks, so a later launch skips the login
							// form.
							PreferenceUtils.commitString("name",info.getString("name"));
							PreferenceUtils.commitString("phone",info.getString("phone"));
							PreferenceUtils.commitString("touxiang",info.getString("logo"));
							
							Intent intent = new Intent(LoginActivity.this,
									HomePageActivity.class); 
							startActivity(intent);
							// Finishing removes the login screen, so pressing back on the home
							// page does not return to it.
							finish();
						}else{
							ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort("连接服务器失败,请重试");
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first down event counts; holding the key sends repeats, and those are passed
		// through without counting as presses.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// E.g. a press at 10000 ms shows the hint and stores 10000; a second press at 11500
			// (gap 1500) closes everything; at 12500 (gap 2500) the hint shows again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToastMessage("再按一次退出!");
				mExitTime = System.currentTimeMillis();
			} else {
				App.getInstance().finishAllActivity();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
