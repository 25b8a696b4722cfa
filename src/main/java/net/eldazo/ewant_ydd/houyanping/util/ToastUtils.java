/*
 * Shows a short toast using the app context from App, so no activity is needed.
 */
package net.eldazo.ewant_ydd.houyanping.util;

import android.widget.Toast;

import net.eldazo.ewant_ydd.houyanping.app.App;

public class ToastUtils {
	public static void showShort(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
