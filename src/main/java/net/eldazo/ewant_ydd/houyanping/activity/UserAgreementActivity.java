/*
 * Loads the service agreement from getDrugStoreServiceAgreement and shows its title and content in
 * two text views. The content view scrolls on its own, and the back icon closes the screen. A flag
 * of 4 shows its message, opens the login screen and finishes this one.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**  
* @Title: UserAgreementActivity.java
* @Package net.eldazo.ewant_ydd.houyanping.activity
* @Description: 合约协议
*/
public class UserAgreementActivity extends BaseActivity{
	private TextView title;
	private TextView content;
	private ProgressDialog mProgressDialog;//进度对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.user_agreement);
		menu.setImageResource(R.drawable.ic_back);
		setViews();
		// setViews must run first, because the reply callback writes into title and content.
		initData();
		setListeners();
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		mProgressDialog = ProgressDialog.show(UserAgreementActivity.this, null, "加载中");
		mProgressDialog.setCancelable(true);
		HashMap<String, String> params = new HashMap<String, String>();
		// in0 is sent as an empty string; this call carries no login data.
		params.put("in0","");
		WebServiceUtils.callWebService("http://www.storeapp.example/webservices/storeApp","getDrugStoreServiceAgreement" , params,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						mProgressDialog.dismiss();
						if (result != null) {
							Log.e("getDrugStoreServiceAgreement-------------------", result.toString());
							try {
								JSONObject jo = new JSONObject(result.toString());
								if (jo.getInt("flag") == 0) {
									JSONObject info = jo.getJSONObject("data");
									title.setText(info.getString("title"));
									content.setText(info.getString("content"));
								} else {
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
									// For flag 4, the screen opens login and finishes itself, so
									// back does not return here.
									if(jo.getInt("flag") == 4){
										Intent intent = new Intent(UserAgreementActivity.this,
												LoginActivity.class);
														startActivity(intent);
														finish();
									}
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

	private void setListeners() {
		 menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserAgreementActivity.this.finish();
				}
			});
	}

	private void setViews() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		// Lets the TextView scroll long agreement text inside itself.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.useragreement;
	}
}
