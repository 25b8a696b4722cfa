/*
 * Settings screen whose rows open the about, agreement and feedback screens, place a phone call,
 * or check for a new version. The red dot appears only when the launching intent carries "ishow"
 * set to true. The version check asks getVersion for the server version and compares it with the
 * installed versionName. When they differ, a dialog offers to start UpdateService with a file name
 * and a download URL. A flag of 4 clears the saved login keys and opens the login screen.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.service.UpdateService;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SettingActivity
 * @Description: 设置界面
 */
public class SettingsActivity extends BaseActivity {
	private View aboutus;// 关于我们
	private View agreement;// 用户协议
	private View call;// 电话客服
	private View feedback;//意见反馈
	/**
	 * INVISIBLE, used when "ishow" is absent or false, hides the dot but keeps its space in the
	 * layout.
	 */
	private View point;// 小红点
	private View update;// 检查更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 titleView.setText(R.string.shezhi);
		 menu.setImageResource(R.drawable.ic_back);
		 setViews();
		 if (getIntent().getBooleanExtra("ishow", false)) {
				point.setVisibility(View.VISIBLE);
			}else {
				point.setVisibility(View.INVISIBLE);
			}
		 setListeners();
	}

	private void setListeners() {
		 menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingsActivity.this.finish();
				}
			});
		aboutus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						AboutUsActivity.class);
				startActivity(intent);
			}
		});
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						UserAgreementActivity.class);
				startActivity(intent);
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        // ACTION_CALL places the call at once instead of opening the dialer, and Android
		        // requires the CALL_PHONE permission for it.
		        intent.setAction("android.intent.action.CALL");
		        intent.addCategory("android.intent.category.DEFAULT");
		        intent.setData(Uri.parse("tel:"+"4000000000"));
		        startActivity(intent);
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});
	}

	/**
	 * Created fresh on each update() call and dismissed at the start of its callback.
	 */
	private ProgressDialog mProgressDialog;//进度对话框
	
	/**
	 * @Description: 检查更新
	 */
	protected void update() {
		mProgressDialog = ProgressDialog.show(SettingsActivity.this, null, "加载中");
		mProgressDialog.setCancelable(true);
		HashMap<String, String> params = new HashMap<String, String>();
		// getVersion is sent with an empty parameter map, with no in0 or credentials.
		WebServiceUtils.callWebService("http://www.storeapp.example/webservices/storeApp","getVersion", params,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						mProgressDialog.dismiss();
						if (result != null) {
							Log.e("getVersion-------------------", result.toString());
							try {
								JSONObject jo = new JSONObject(result.toString());
								if (jo.getInt("flag") == 0) {
									JSONObject info = jo.getJSONObject("data");
									String pkName = getPackageName();
									String vName = getPackageManager().getPackageInfo(pkName, 0).versionName;
									// An exact string match, not an ordering: "1.2" against
									// "1.2.0" counts as different, and any mismatch prompts for an
									// update, even when the server version is older.
									if (vName.equals(info.getString("version"))) {
										Toast.makeText(SettingsActivity.this, getResources().getString(R.string.zuixinbanben)+info.getString("version"), Toast.LENGTH_LONG).show();
									} else {
										// The file name passed on is the app name, an underscore
										// and the server version, e.g. a server version "1.3"
										// gives app_name plus "_1.3".
										toUpdate(getResources().getString(R.string.app_name)+ "_"+ info.getString("version"), info.getString("url"));
									}
								} else {
									ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
									// Clears the login keys, including storeID, so LoginActivity's
									// onCreate check fails and it shows the form.
									if(jo.getInt("flag") == 4){
										PreferenceUtils.removeKey("isStoreAdm");
										PreferenceUtils.removeKey("storeID");
										PreferenceUtils.removeKey("loginToken");
										PreferenceUtils.removeKey("loginName");
										PreferenceUtils.removeKey("id");
										// The application context is not an activity, so
										// FLAG_ACTIVITY_NEW_TASK is needed to start an activity
										// from it.
										Intent intent = new Intent(App.getContext(),
												LoginActivity.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														App.getContext().startActivity(intent);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							ToastUtils.showShort("连接服务器失败,请重试");
						}
					}
				});
	}

	protected void toUpdate(final String appname, final String url) {
		AlertDialog.Builder alert = new AlertDialog.Builder(SettingsActivity.this);
		alert.setTitle("版本更新").setMessage("发现新版本,建议立即更新使用.")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // 开启更新服务UpdateService，传入软件名和下载路径
			           
			            Intent updateIntent = new Intent(SettingsActivity.this, UpdateService.class);
			            // UpdateService reads these two extras by the keys "app_name" and "url".
			            updateIntent.putExtra("app_name", appname);
			            updateIntent.putExtra("url", url);
			            startService(updateIntent);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

	private void setViews() {
		aboutus = findViewById(R.id.rel_about_us);
		agreement = findViewById(R.id.rel_user_agreement);
		feedback = findViewById(R.id.rel_feedback);
		call = findViewById(R.id.rel_callback);
		point = findViewById(R.id.xiaohongdian);
		update = findViewById(R.id.rel_update);
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.setting;
	}
}
