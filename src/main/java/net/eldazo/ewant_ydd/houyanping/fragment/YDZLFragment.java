/*
 * Shows the store profile kept in preferences: name, address, phone and an avatar loaded from a
 * URL stored under "touxiang". The settings row opens SettingsActivity and tells it whether the
 * first point view held by App is visible. Logout asks for confirmation first. It then clears the
 * stored session keys, resets the push tags and alias, finishes every activity tracked by App and
 * starts LoginActivity. setBackground blurs a drawable resource and applies it to rel on the UI
 * thread.
 */
package net.eldazo.ewant_ydd.houyanping.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.Set;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.LoginActivity;
import net.eldazo.ewant_ydd.houyanping.activity.SettingsActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.util.BlurUtil;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;

@SuppressLint("NewApi")
public class YDZLFragment extends Fragment {

	private TextView dianming;
	private TextView dizhi;
	private TextView dianhua;
	private RelativeLayout rel;
	private RelativeLayout settings;
	private View logout;
	private ProgressDialog mProgressDialog;
	private ImageView touxiang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.ydzl_fragment,  null);
		setViews(contentView);
		initData();
		setListeners();
		//设置头像
		if (!"".equals(PreferenceUtils.getString("touxiang", ""))){
			// The default avatar drawable shows both while loading and on failure. Images are
			// cached on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.touxiang)	
			.showImageOnFail(R.drawable.touxiang)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(PreferenceUtils.getString("touxiang", ""), touxiang, options);
		}
		return contentView;
	}

	private void initData() {
		dizhi.setText(PreferenceUtils.getString("address", ""));
		dianming.setText(PreferenceUtils.getString("name", ""));
		dianhua.setText(PreferenceUtils.getString("phone", ""));
	}

	private void setListeners() {
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						App.getContext(),
						SettingsActivity.class);
				// The activity is started from the application context, which requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// get(0) requires App's points list to hold at least one view, and "ishow" is true
				// only when that view is VISIBLE.
				intent.putExtra("ishow", App.getInstance().getPoints().get(0).getVisibility() == View.VISIBLE);
				App.getContext().startActivity(intent);
			}
		});
		
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
	}

	protected void dialog() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
        builder.setMessage("确认退出吗？");  
        builder.setTitle("提示");  
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	// Removes the same keys as the flag-4 path in TJFragment, plus needUpdateWindow.
            	PreferenceUtils.removeKey("isStoreAdm");
    			PreferenceUtils.removeKey("storeID");
    			PreferenceUtils.removeKey("loginToken");
    			PreferenceUtils.removeKey("loginName");
    			PreferenceUtils.removeKey("id");
    			PreferenceUtils.removeKey("needUpdateWindow");
    			//注销时清空别名并重置标签
    			Set<String> tags = new HashSet<String>();
    			// The tag set is replaced with this single tag rather than cleared.
    			tags.add("ywt_drugstore");
    			JPushInterface.setTags(getActivity(), tags, null);
    			JPushInterface.setAlias(getActivity(), "", null);
    			dialog.dismiss();
    			// Every tracked activity is finished before LoginActivity is started.
    			App.getInstance().finishAllActivity();
    			Intent intent = new Intent(getActivity(),LoginActivity.class);
    			getActivity().startActivity(intent);
            }  
        });  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
            }  
        });
        builder.create().show();  
    } 
	
	private void setViews(View contentView) {
		rel=(RelativeLayout) contentView.findViewById(R.id.rel_1);
		settings=(RelativeLayout) contentView.findViewById(R.id.rel_5);
		dianming=(TextView) contentView.findViewById(R.id.txt_dianming);
		dizhi=(TextView) contentView.findViewById(R.id.txt_dizhi);
		dianhua=(TextView) contentView.findViewById(R.id.txt_dianhua);
		touxiang=(ImageView) contentView.findViewById(R.id.touxiang);
		logout=contentView.findViewById(R.id.rel_logout);
	}

	/**
	 * Decodes the resource and blurs it with radius 25. The change is posted to rel, so the
	 * background is set from rel's message queue.
	 */
	private void setBackground(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
		Bitmap blurBmp = BlurUtil.fastblur(App.getContext(), bmp,25);
		final Drawable newBitmapDrawable = new BitmapDrawable(getResources(),
				blurBmp);
		rel.post(new Runnable() {
			@Override
			public void run() {
				// setBackground exists from API 16 (JELLY_BEAN) on; older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rel.setBackground(newBitmapDrawable);
				} else {
					rel.setBackgroundDrawable(newBitmapDrawable);
				}
			}
		});
	}
}
