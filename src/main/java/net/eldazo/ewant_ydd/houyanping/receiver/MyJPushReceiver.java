/*
 * Handles JPush broadcasts by branching on the intent action. Registration, custom-message,
 * rich-push and connection-change broadcasts are only logged. A received notification goes to
 * addSysMsg, which may save a SysMsg and light home-page red dots. An opened notification starts
 * an activity chosen by the extras' "type". Both paths read the same extras JSON: an integer
 * "type" and an "addContent" string of nested JSON carrying "id".
 */
package net.eldazo.ewant_ydd.houyanping.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.eldazo.ewant_ydd.houyanping.activity.AdvertiseActivity;
import net.eldazo.ewant_ydd.houyanping.activity.FeedbackActivity;
import net.eldazo.ewant_ydd.houyanping.activity.HomePageActivity;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.dal.SysMsgDao;
import net.eldazo.ewant_ydd.houyanping.entity.SysMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Holds the "id" from the last addContent parsed by either the received or the opened path.
	 */
	private String msgId;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// Only received notifications are stored or marked; opened ones never reach addSysMsg.
			addSysMsg(bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			try {
				// Malformed extras JSON throws JSONException, which is caught below, so no
				// activity is started.
				JSONObject jso = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
				// Types 1 and 3 open their screen without reading addContent. Other types parse
				// addContent first, but only type 2 starts an activity.
				if (jso.getInt("type") == 1) {
					Intent i = new Intent(context, HomePageActivity.class);
					// NEW_TASK is required because a receiver's context is not an activity.
					// SINGLE_TOP reuses the activity if it is already on top.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(i);
				} else if (jso.getInt("type") == 3) {
					Intent i = new Intent(context, FeedbackActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(i);
				} else {
					String jsonStr = jso.getString("addContent");
					if (jsonStr != null && jsonStr.startsWith("\ufeff")) {// 去除json问题的StartWith("\ufeff")
						jsonStr = jsonStr.substring(1);
					}
					JSONObject json = new JSONObject(jsonStr);
					msgId = json.getString("id");

					if (jso.getInt("type") == 2) {
						Intent i = new Intent(context, AdvertiseActivity.class);
						// AdvertiseActivity receives the parsed id under the key "msgID".
						i.putExtra("msgID", msgId);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Builds a SysMsg from the alert text and the extras JSON. After a parse error the finally
	 * block still lights the dots of types 1 and 3 read before it; an advert (type 2) that could
	 * not be read whole is neither saved nor marked.
	 */
	private void addSysMsg(Bundle bundle) {
		SysMsg msg = new SysMsg();
		SysMsgDao dao = new SysMsgDao(App.getContext());
		// Stays 0 when there is no extras key or "type" fails, and is set back to 0 for an advert
		// that fails later; then nothing is saved or marked.
		int type = 0;
		try {
			// Keys are visited in any order. ALERT and EXTRA fill separate fields, so the order
			// does not change the result.
			for (String key : bundle.keySet()) {

				if (key.equals("cn.jpush.android.ALERT")) {
					msg.setDetail(bundle.getString(key));
				}
				if (key.equals("cn.jpush.android.EXTRA")) {
					JSONObject jso = new JSONObject(bundle.getString(key));
					Log.e("111111111111111111111111111111111111111", jso.toString());
					// "type" is read before addContent, so a later failure leaves it set. For
					// example, type 3 with a broken "title" still lights dots 0 and 3.
					type = jso.getInt("type");
					String jsonStr = jso.getString("addContent");
					if (jsonStr != null && jsonStr.startsWith("\ufeff")) {// 去除json问题的StartWith("\ufeff")
						jsonStr = jsonStr.substring(1);
					}
					JSONObject jo = new JSONObject(jsonStr);
					msg.setId(jo.getString("id"));
					msgId = jo.getString("id");
					msg.setTitle(jo.getString("title"));
					msg.setOfficeName(jo.getString("officeName"));
					// The time is read in the device's default time zone and stored as epoch
					// milliseconds. A mismatched format throws ParseException, which lands in the
					// generic catch.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date;

					date = sdf.parse(jo.getString("time"));

					msg.setTime(date.getTime());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (type == 2) {
				type = 0;
			}
		} catch (Exception e) {
			// ParseException
			if (type == 2) {
				type = 0;
			}
		} finally {
			if (type == 2) {// 广告
				Log.e("SysMsg", msg.toString());
				// Only adverts are written to the database; types 1 and 3 only light dots.
				dao.addSysMsg(msg);
				/**
				 * 根据App中setPoints()传参传值在home页面打开小红点
				 */
				if (App.getInstance().getPoints().size() != 0) {
					App.getInstance().getPoints().get(2).setVisibility(View.VISIBLE);
					App.getInstance().getPoints().get(3).setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {// 服务心得
				/**
				 * 根据App中setPoints()传参传值在home页面打开小红点
				 */
				if (App.getInstance().getPoints().size() != 0) {
					App.getInstance().getPoints().get(1).setVisibility(View.VISIBLE);
					App.getInstance().getPoints().get(3).setVisibility(View.VISIBLE);
				}
			} else if (type == 3) {// 建议
				/**
				 * 根据App中setPoints()传参传值在home页面打开小红点
				 */
				if (App.getInstance().getPoints().size() != 0) {
					App.getInstance().getPoints().get(0).setVisibility(View.VISIBLE);
					App.getInstance().getPoints().get(3).setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
