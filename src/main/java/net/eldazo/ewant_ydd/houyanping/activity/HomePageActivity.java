/*
 * Runs the main screen: a left sliding menu whose entries switch fragments in one shared
 * container, a check that compares the store's stored position with the device position, a check
 * for a newer app version, and a menu entry that opens CaptureActivity. onCreate adds the default
 * fragment, builds the menu, looks up views, registers the red-dot markers with App, wires
 * listeners and then starts the asynchronous version request. Fragments are kept in fields once
 * created, and each menu click hides all known fragments before showing or adding the chosen one.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.fragment.DTListFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.HFListFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.TJFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.XTXXFragment;
import net.eldazo.ewant_ydd.houyanping.fragment.YDZLFragment;
import net.eldazo.ewant_ydd.houyanping.service.UpdateService;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;
import net.eldazo.ewant_ydd.zhanghao.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomePageActivity extends BaseActivity implements OnClickListener {

	/**
	 * Owns the inflated menu layout, so every menu-side view must be looked up through it rather
	 * than through the activity.
	 */
	public SlidingMenu slideMenu;
	private View title;
	private RelativeLayout getMedicalRL;
	private ImageView point, touxiang;
	/**
	 * Red-dot markers; together with point they are registered with App in a fixed order that the
	 * xtxx handler relies on.
	 */
	private ImageView point_ydxx, point_dt, point_xtxx;
	private View ydxx,dt,xtxx,hf,tj,location;
	/**
	 * Fragments are created on first selection and then kept, so later selections show the
	 * existing instance and keep its state instead of rebuilding it.
	 */
	private YDZLFragment ydzlFragment;
	private DTListFragment dtFragment;
	private XTXXFragment xtxxFragment;
	private HFListFragment hfFragment;
	private TJFragment tjFragment;
	@Override
	protected int getLayoutResouce() {
		return R.layout.homepage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The opening title matches the DT fragment that setDefaultFragment puts on screen.
	    titleView.setText(getResources().getString(R.string.cfdt));
		// Order matters: setViews searches the menu layout that initSlidingMenu sets, and
		// setListeners needs the views that setViews fills.
		setDefaultFragment();
	    initSlidingMenu();
	    setViews();
	    // An empty stored avatar address means there is no avatar, so the default drawable from
	    // the layout stays.
	    if(!"".equals(PreferenceUtils.getString("touxiang","")))
	    {
	    	// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; the default avatar covers
	    	// both loading and failure.
	    	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.touxiang)
			.showImageOnFail(R.drawable.touxiang)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(PreferenceUtils.getString("touxiang",""), touxiang, options);
	    }
		// Added in this order, so the list holds point_ydxx, point_dt, point_xtxx and point at
		// indices 0 to 3.
		App.getInstance().addPoint(point_ydxx);
		App.getInstance().addPoint(point_dt);
		App.getInstance().addPoint(point_xtxx);
		App.getInstance().addPoint(point);
		// yd_name is assigned in setViews, so this line must follow it.
		yd_name.setText(PreferenceUtils.getString("name", ""));
		setListeners();
		checkUpdate();
	}
	
	private void setViews(){
		title = findViewById(R.id.title);
		point = (ImageView) findViewById(R.id.xiaohongdian);
		ydxx = slideMenu.findViewById(R.id.ydxx);
		dt = slideMenu.findViewById(R.id.dt);
		xtxx = slideMenu.findViewById(R.id.xtxx);
		hf = slideMenu.findViewById(R.id.hf);
		tj = slideMenu.findViewById(R.id.tj);
		getMedicalRL = (RelativeLayout)slideMenu.findViewById(R.id.id_Get_Medical);
		yd_name = (TextView)slideMenu.findViewById(R.id.txt_yaodian);
		point_ydxx = (ImageView) slideMenu.findViewById(R.id.xiaohongdian_ydxx);
		point_dt = (ImageView) slideMenu.findViewById(R.id.xiaohongdian_dt);
		point_xtxx = (ImageView) slideMenu.findViewById(R.id.xiaohongdian_xtxx);
		touxiang = (ImageView) slideMenu.findViewById(R.id.touxiang);
		location = findViewById(R.id.txt_location);
	}
	private void setListeners() {
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the menu only when it is closed, so repeated taps change nothing.
				if(slideMenu != null && !slideMenu.isMenuShowing()){
					slideMenu.showMenu();
				}
			}
		});
		
		ydxx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setVisibility(View.VISIBLE);
				// Only the ydzl page shows the location button; every other entry hides it.
				location.setVisibility(View.VISIBLE);
				titleView.setText(getResources().getString(R.string.ydzl));
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Hides every existing fragment first, so only the chosen one stays visible in the
				// shared container.
				hideFragments(transaction);
				if(ydzlFragment != null){
					transaction.show(ydzlFragment);
				}else{
					ydzlFragment = new YDZLFragment();
					transaction.add(R.id.id_fragment_title, ydzlFragment);
				}
				transaction.commit();
				// Slides the menu away to reveal the newly selected content.
				slideMenu.showContent();
			}
		});
		
		dt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setVisibility(View.VISIBLE);
				location.setVisibility(View.INVISIBLE);
				titleView.setText(getResources().getString(R.string.cfdt));
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				hideFragments(transaction);
				if(dtFragment != null){
					transaction.show(dtFragment);
				}else{
					dtFragment = new DTListFragment();
					transaction.add(R.id.id_fragment_title, dtFragment);
				}
				transaction.commit();
				slideMenu.showContent();
			}
		});
		
		xtxx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setVisibility(View.VISIBLE);
				location.setVisibility(View.INVISIBLE);
				// Index 2 is point_xtxx; when its dot was visible, the title-bar dot is cleared
				// too. The check runs before hiding, because isShown is false afterwards.
				if(App.getInstance().getPoints().get(2).isShown())
				{
					point.setVisibility(View.INVISIBLE);
				}
				App.getInstance().getPoints().get(2).setVisibility(View.INVISIBLE);
				titleView.setText(getResources().getString(R.string.xtxx));
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				hideFragments(transaction);
				// Unlike the other entries, a new instance is added on every click rather than
				// showing the cached one.
				xtxxFragment = new XTXXFragment();
				transaction.add(R.id.id_fragment_title, xtxxFragment);
				transaction.commit();
				slideMenu.showContent();
			}
		});
		
		hf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setVisibility(View.VISIBLE);
				location.setVisibility(View.INVISIBLE);
				titleView.setText(getResources().getString(R.string.huifu));
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				hideFragments(transaction);
				if(hfFragment != null){
					transaction.show(hfFragment);
				}else{
					hfFragment = new HFListFragment();
					transaction.add(R.id.id_fragment_title, hfFragment);
				}
				transaction.commit();
				slideMenu.showContent();
			}
		});
		
		// findViewById returns null when the selected menu layout has no tj view, so the listener
		// is only set when it exists.
		if(tj != null)
		{
			tj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					title.setVisibility(View.GONE);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					hideFragments(transaction);
					if(tjFragment != null){
						transaction.show(tjFragment);
					}else{
						tjFragment = new TJFragment();
						transaction.add(R.id.id_fragment_title, tjFragment);
					}
					transaction.commit();
					slideMenu.showContent();
				}
			});
		}
		
		location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocation();
			}
		});
		// Handled by this activity's onClick below.
		getMedicalRL.setOnClickListener(this);
	}
	
	private LocationClient mLocationClient;
	private ProgressDialog mProgressDialog;
	/**
	 * Because of LatLng(y, x) below, x is used as longitude and y as latitude.
	 */
	private void getDistance(final float x, final float y)
	{
		mLocationClient = new LocationClient(App.getContext()); // 声明LocationClient类
        // InitLocation configures the mLocationClient field, so it must run after the assignment
        // above.
        InitLocation();
        mLocationClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Closes the progress dialog that getLocation opened, on the first location fix.
				mProgressDialog.dismiss();
				LatLng p1 = new LatLng(location.getLatitude(),location.getLongitude()); 
			    LatLng p2 = new LatLng(y,x);
			    // The distance is divided by 1000 to give kilometres, e.g. 1234.5678 m becomes
			    // 1.2345678, which the formatter with at most 3 fraction digits shows as 1.235.
			    Double distance = DistanceUtil.getDistance(p1, p2)/1000;
			    NumberFormat nf = NumberFormat.getNumberInstance();

			    nf.setMaximumFractionDigits(3);
				AlertDialog.Builder alert = new AlertDialog.Builder(HomePageActivity.this);
				alert.setTitle("地址校验")
				.setMessage("系统中的药店地址与您当前位置相差"+nf.format(distance)+"千米,请确保您当前正在药店所在位置.或者到网站后台修改系统中的药店位置.")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}	
				});
				alert.create().show();
				// Stops after the first fix; with the 5000 ms scan span the client would otherwise
				// keep reporting and open a new dialog every time.
				mLocationClient.stop();
			}
        	
        });
        // Locating is asynchronous; the result arrives only in the listener above.
        mLocationClient.start();
	}
	
	private void InitLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        mLocationClient.setLocOption(option);
	}
	
	private void getLocation()
	{
		
		// Opened before the request and closed on every failure path below or, on success, in
		// getDistance's listener; it can be cancelled so the user can back out.
		mProgressDialog = ProgressDialog.show(HomePageActivity.this, null, "获取地理位置中...");
		mProgressDialog.setCancelable(true);
		
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> paramstrings = new HashMap<String, String>();
		paramstrings.put("loginName", PreferenceUtils.getString("loginName", ""));
		paramstrings.put("loginToken", PreferenceUtils.getString("loginToken", ""));
		paramstrings.put("storeID", PreferenceUtils.getString("storeID", ""));
		// The login fields are sent together as one JSON string under the single argument in0.
		params.put("in0", GetParams.getParamsJSON(paramstrings));
		
		WebServiceUtils.callWebService("http://www.service.example/webservices/storeApp", "getDrugStore", params, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack(Object result) {
				// A null result means the call itself failed, which is reported as a connection
				// error.
				if(result != null){
					Log.e("getDrugStore-------------------",result.toString());
					JSONObject jo;
					try {
						jo = new JSONObject(result.toString());
						// A flag of 0 means success; any other flag is turned into a message by
						// ReturnMsgUtil.
						if(jo.getInt("flag") == 0){
							JSONObject info = jo.getJSONObject("data");
							// The doubles are narrowed to float, which keeps about 7 significant
							// digits, e.g. 116.4041234 becomes about 116.40412.
							getDistance((float)info.getDouble("x"),(float)info.getDouble("y"));
						}else{
							mProgressDialog.dismiss();
							ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(jo.getInt("flag")));
						}
					} catch (JSONException e) {
						mProgressDialog.dismiss();
						e.printStackTrace();
					}
				}else{
					mProgressDialog.dismiss();
					ToastUtils.showShort("连接服务器失败,请重试");
				}
			}
		});
	}
	
	private void initSlidingMenu(){
		slideMenu = new SlidingMenu(this);
	    slideMenu.setShadowWidthRes(R.dimen.shadow_width);
	    slideMenu.setShadowDrawable(R.drawable.shadow);
	    slideMenu.setMode(SlidingMenu.LEFT);
	    slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	    slideMenu.setBehindOffsetRes(R.dimen.menu_slidewidth);
	    slideMenu.setFadeDegree(0.55f);
	    slideMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
	    // An unset value counts as 2 and gives layout_menu; any other value selects
	    // layout_menu_dz.
	    if(PreferenceUtils.getInt("isStoreAdm",2)==2)
	    	slideMenu.setMenu(R.layout.layout_menu);
	    else
	    	slideMenu.setMenu(R.layout.layout_menu_dz);
	}
	
	@SuppressLint("NewApi")
	private void setDefaultFragment()
	{
	    FragmentTransaction transaction = getFragmentManager().beginTransaction();
	    dtFragment = new DTListFragment();
	    // replace clears whatever is already in the container before adding the DT fragment.
	    transaction.replace(R.id.id_fragment_title, dtFragment);
	    transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction){
		if(dtFragment != null){
			transaction.hide(dtFragment);
		}
		if(ydzlFragment != null){
			transaction.hide(ydzlFragment);
		}
		if(xtxxFragment != null){
			transaction.hide(xtxxFragment);
		}
		if(hfFragment != null){
			transaction.hide(hfFragment);
		}
		if(tjFragment != null){
			transaction.hide(tjFragment);
		}
	}
	private TextView yd_name;
	private long lastTime;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// lastTime starts at 0, so the first press always shows the hint. A press at 10000 ms
			// followed by one at 11500 ms is within 2000 ms and exits.
			if(System.currentTimeMillis() - lastTime > 2000) {
				lastTime = System.currentTimeMillis();
				ToastUtils.showShort("再按一次退出医万通药店端");
			} else {
				App.getInstance().finishAllActivity();
				// The registered dots are dropped together with the finished activities.
				App.getInstance().removeAllPoints();
			}
			// Consumes the back key, so the default behaviour of finishing this activity never
			// runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void checkUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		WebServiceUtils.callWebService("http://www.service.example/webservices/storeApp", "getVersion", params, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							Log.e("getVersion-------------------",result.toString());
							JSONObject jo;
							try {
								jo = new JSONObject(result.toString());
								if (jo.getInt("flag") == 0) {
									JSONObject info = jo.getJSONObject("data");
									String pkName = getPackageName();
									String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
									// Any difference in version strings triggers the prompt,
									// whether the server version is older or newer.
									if (!versionName.equals(info.getString("version"))) {
										if(PreferenceUtils.getBoolean("needUpdateWindow", true)) {
											// The flag is cleared before the dialog appears, so
											// later checks skip the prompt for as long as the flag
											// stays false.
											PreferenceUtils.commitBoolean(
													"needUpdateWindow", false);
											toUpdate(getResources().getString(R.string.app_name) + "_"
													+ info.getString("version"), info.getString("url"));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * appname and url are passed to UpdateService through the intent extras app_name and url.
	 */
	protected void toUpdate(final String appname, final String url) {
		AlertDialog.Builder alert = new AlertDialog.Builder(HomePageActivity.this);
		alert.setTitle("版本更新")	
			.setMessage("发现新版本,建议立即更新使用.")
			.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent updateIntent = new Intent(
							HomePageActivity.this,
							UpdateService.class);
					updateIntent.putExtra("app_name", appname);
					updateIntent.putExtra("url", url);
					startService(updateIntent);
				}
			}).setNegativeButton("以后再说",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		alert.create().show();
	}
	@Override
	public void onClick(View v) {
		// Only id_Get_Medical is registered with this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.id_Get_Medical:
			startActivity(new Intent(HomePageActivity.this, CaptureActivity.class));
			break;

		default:
			break;
		}
	}
}
