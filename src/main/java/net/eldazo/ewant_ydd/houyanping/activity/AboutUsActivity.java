/*
 * Shows an about-us screen whose title and body come from the getAboutMe web-service call.
 * BaseActivity's onCreate inflates the layout and finds the title bar. This onCreate then binds
 * the two text views, starts the request under a cancelable progress dialog, and wires the back
 * button. The asynchronous callback dismisses the dialog and does one of three things: fills the
 * views, shows a server message, or moves to the login screen.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

/**关于我们界面
 */
public class AboutUsActivity extends BaseActivity {
	private TextView title, content;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.aboutus);
		menu.setImageResource(R.drawable.ic_back);

		// setViews must run before initData, because the web-service callback writes into title
		// and content.
		setViews();
		initData();
		setListeners();
	}

	private void initData() {
		mProgressDialog = ProgressDialog.show(this, null, "加载中");
		mProgressDialog.setCancelable(true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("in0", "");
		WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp",
				"getAboutMe", map, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// A null result means the call itself failed. A non-null result is parsed
						// as a JSON object whose integer flag picks the branch. A JSONException is
						// only printed, so the views stay unchanged while the dialog is already
						// gone.
						mProgressDialog.dismiss();
						if (result != null) {
							Log.e("getAboutMe-------------------",
									result.toString());
							try {
								JSONObject jo = new JSONObject(result.toString());
								if(jo.getInt("flag")==0){
								JSONObject info = jo.getJSONObject("data");
								title.setText(info.getString("title"));
								content.setText(info.getString("content"));
								}else {
									// Any nonzero flag is turned into a user message by
									// ReturnMsgUtil. Flag 4 also opens LoginActivity and finishes
									// this activity.
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
			    					if(jo.getInt("flag")==4){
			    						Intent i=new Intent(AboutUsActivity.this,LoginActivity.class);
			    						startActivity(i);
			    						finish();
			    					}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.showShort("连接服务器失败,请重试");
						}
					}
				});
	}

	private void setListeners() {
		// 后退
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setViews() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.about_us;
	}
}
