/*
 * Shared base for the app's screens. onCreate inflates the layout named by the subclass's
 * getLayoutResouce, registers the activity with the App singleton, and looks up the common title
 * text and menu icon. Subclasses must therefore call super.onCreate before touching titleView or
 * menu, and onDestroy removes the activity from App again.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.app.App;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends Activity {
	private Toast toast;
	protected ImageView menu;
	protected TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResouce());
		App.getInstance().addActivity(this);

		// 初始化titleView和menu
		titleView = (TextView) findViewById(R.id.txt_title);
		menu = (ImageView) findViewById(R.id.ic_menu);
	}

	/**
	 * 获取内容布局Resouce
	 */
	protected abstract int getLayoutResouce();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().finishActivity(this);
	}

	/**
	 * 显示Toast
	 */
	protected void showToastMessage(String str) {
		// Cancelling the previous toast lets a new message replace it at once instead of queuing
		// behind it.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
}
