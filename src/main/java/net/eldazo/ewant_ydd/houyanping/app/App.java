/*
 * Application subclass that sets up shared services at process start and keeps app-wide state: a
 * static reference to itself and its context, a list of open activities that can be finished
 * together, a list of views, and the image-loader display options. The static context must be set
 * by onCreate before PreferenceUtils or ToastUtils are used, since both read it. otherLogin clears
 * the stored login keys and sends the user to LoginActivity.
 */
package net.eldazo.ewant_ydd.houyanping.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.ToastUtils;

public class App extends Application {
	private static App instance;
	private static Context context;
	private List<Activity> activities = new ArrayList<Activity>();
	private List<View> points = new ArrayList<View>();
	private DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Loading and failure both show the same placeholder, and images are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading).cacheInMemory(true).cacheOnDisk(true).build();
		JPushInterface.init(this);
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// Iterates over a copy so the loop stays valid even if finishing an activity removes it
		// from the list through finishActivity.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		points.clear();
	}

	public void addPoint(View point) {
		points.add(point);
	}

	/**
	 * Returns the live list rather than a copy, so callers' additions and removals change App's
	 * own state.
	 */
	public List<View> getPoints() {
		return points;
	}

	public void removeAllPoints() {
		points.clear();
	}

	public void otherLogin(Activity activity) {
		ToastUtils.showShort(ReturnMsgUtil.getReturnMsg(4));
		PreferenceUtils.removeKey("isStoreAdm");
		PreferenceUtils.removeKey("storeID");
		PreferenceUtils.removeKey("loginToken");
		PreferenceUtils.removeKey("loginName");
		PreferenceUtils.removeKey("id");
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public ImageLoader getLoader() {
		return ImageLoader.getInstance();
	}

	public DisplayImageOptions getLoaderOption() {
		return options;
	}
}
