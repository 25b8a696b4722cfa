/*
 * Shows the details of one message, picked by the msgID intent extra, by calling the getAdMsgInfo
 * web service. The reply fills the title, HTML body, issue time, organisation and an optional
 * picture. The request carries the stored login name, token and store ID read through
 * PreferenceUtils, packed with msgID into one JSON string by GetParams. Views are bound before the
 * request starts because the asynchronous callback writes into them. The callback also dismisses
 * the loading dialog and shows server or connection messages.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**系统消息详情
 */
public class AdvertiseActivity extends BaseActivity {
	private TextView title, time, office;
	private WebView content;
	private ImageView img;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.xtxx);
		menu.setImageResource(R.drawable.ic_back);

		setViews();
		initData();
		setListeners();
	}

	private void initData() {
		mProgressDialog = ProgressDialog.show(this, null, "加载中");
		mProgressDialog.setCancelable(true);
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("loginName",
				PreferenceUtils.getString("loginName", ""));
		map1.put(
				"loginToken",
				PreferenceUtils.getString("loginToken", ""));
		map1.put("storeID",
				PreferenceUtils.getString("storeID", ""));
		// msgID comes from the launching intent; if that extra is absent, getStringExtra returns
		// null and the map holds null for it.
		map1.put("msgID", getIntent().getStringExtra("msgID"));
		// All parameters travel as one JSON string under the single in0 key.
		map.put("in0", GetParams.getParamsJSON(map1));
		WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp",
				"getAdMsgInfo", map, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// The dialog is dismissed first so it closes on every path, including a
						// null result and a JSON parse error.
						mProgressDialog.dismiss();
						if (result != null) {
							Log.e("getAdMsgInfo-------------------",
									result.toString());
							try {
								JSONObject jo = new JSONObject(result.toString());
								if(jo.getInt("flag")==0){
								JSONObject info = jo.getJSONObject("data");
								title.setText(info.getString("title"));
								// The body passes through Html.fromHtml and its toString before
								// the WebView loads it as UTF-8 text/html. With a null base URL,
								// relative links have no base to resolve against.
								content.loadDataWithBaseURL(null,
										Html.fromHtml(info
												.getString("content")).toString(),
										"text/html", "UTF-8", null);
								time.setText(info.getString("issueTime"));
								office.setText(info.getString("orgName"));
								// An empty pic string hides the image view entirely. Otherwise
								// Universal Image Loader fetches the picture, shows the loading
								// drawable both while waiting and on failure, caches on disk, and
								// decodes as RGB_565, which takes two bytes per pixel instead of
								// four.
								if (!"".equals(info
										.getString("pic"))) {
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageOnLoading(
													R.drawable.img_loading)
											.showImageOnFail(
													R.drawable.img_loading)
											.cacheOnDisk(true)
											.bitmapConfig(
													Bitmap.Config.RGB_565)
											.build();
									ImageLoader
											.getInstance()
											.displayImage(
													info.getString("pic"),
													img, options);
								} else {
									img.setVisibility(View.GONE);
								}
								
								}else {
									// Nonzero flags show the message ReturnMsgUtil maps them to.
									// Flag 4 also routes to LoginActivity and finishes this
									// activity.
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
			    					if(jo.getInt("flag")==4){
			    						Intent i=new Intent(AdvertiseActivity.this,LoginActivity.class);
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
		content = (WebView) findViewById(R.id.content);
		img = (ImageView) findViewById(R.id.img);
		time = (TextView) findViewById(R.id.time);
		office = (TextView) findViewById(R.id.office);
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.advertise;
	}
}
