/*
 * Shows one prescription request, picked by the preID intent extra, and lets the store send one
 * reply to it. initData calls getPrescriptionInfo, and GetRecipeDataCallback hands the data object
 * to handleRecipeData, which fills user details, an optional note, an optional voice recording and
 * a paged set of photos. reply calls sendPrescriptionReply; on success ReplyCallback swaps the
 * input area for the sent reply and deletes the local Prescription record. Playback state lives in
 * tapePlayFlag, read by both playTape and the animation Handler, and the MediaUtils listeners
 * reset the UI when playback ends or fails.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.adapter.DTDetailPagerAdapter;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.dal.PrescriptionDao;
import net.eldazo.ewant_ydd.houyanping.entity.Prescription;
import net.eldazo.ewant_ydd.houyanping.util.GetParams;
import net.eldazo.ewant_ydd.houyanping.util.PreferenceUtils;
import net.eldazo.ewant_ydd.houyanping.util.ReturnMsgUtil;
import net.eldazo.ewant_ydd.houyanping.util.WebServiceUtils;
import net.eldazo.ewant_ydd.houyanping.view.MyScrollView;
import net.eldazo.ewant_ydd.zhanghao.util.MediaUtils;

/**
 * 点药点详情界面
 */
public class DTDetailActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private MyScrollView scrollView;
	private TextView total_page, curPage, messageTV;
	private TextView username, date, position, chakan, huifu, yaodian_name,
			send;
	private EditText edit_text;
	private ProgressDialog mProgressDialog;
	private LinearLayout tapeLL;
	private RelativeLayout rel2;
	private LinearLayout tapePlay;
	private ImageView tapePlayImg;
	private ImageButton tapePlayBtn;
	private View send_before, send_after;
	private String tapeUrl;
	/**
	 * Photo URLs from the pics array, in array order; filled only when that array is non-empty and
	 * handed to DTDetailPagerAdapter.
	 */
	protected String[] urls;
	private ViewGroup rel_main;
	/**
	 * Discount label read by reply to build disRate; it starts as the original-price text.
	 */
	private String cur_zhekou = "原价";
	private MediaUtils mediaUtils;
	/**
	 * Delay in milliseconds between animation frames, so one full cycle through the three signal
	 * images takes 1500 ms.
	 */
	private static final int TAPE_PLAY_IMG_TIME = 500;
	/**
	 * True while the UI is in the playing state. playTape reads it to choose between starting and
	 * stopping, and the Handler only schedules further frames while it is true.
	 */
	private boolean tapePlayFlag = false;

	// 录音播放动效图片切换的handler
	private Handler tapePlayImgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (tapePlayFlag) {
				switch (msg.what) {
				case 1:
					tapePlayImg.setImageResource(R.drawable.ico_tape_signal1);
					sendEmptyMessageDelayed(2, TAPE_PLAY_IMG_TIME);
					break;

				case 2:
					tapePlayImg.setImageResource(R.drawable.ico_tape_signal2);
					sendEmptyMessageDelayed(3, TAPE_PLAY_IMG_TIME);
					break;

				case 3:
					tapePlayImg.setImageResource(R.drawable.ico_tape_signal3);
					sendEmptyMessageDelayed(1, TAPE_PLAY_IMG_TIME);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.cfxq);
		menu.setImageResource(R.drawable.ic_back);

		setViews();
		// The store name kept under the name preference labels the reply section.
		yaodian_name.setText(PreferenceUtils.getString(
				"name", "") + "已回复");
		initData();
		setListeners();
		// When opened with type huifu, the screen shows an existing reply: the input block is
		// removed from the layout and the reply text from the content extra is shown instead.
		if ("huifu".equals(getIntent().getStringExtra("type"))) {
			rel_main.removeView(send_before);
			send_after.setVisibility(View.VISIBLE);
			huifu.setText(getIntent().getStringExtra("content"));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// mediaUtils is created only when the prescription has a voice URL, so this check skips
		// screens without a recording. Leaving the screen closes playback and resets the play
		// button and signal icon.
		if (mediaUtils != null) {
			mediaUtils.closePlay();
			setTapeStop();
		}
	}

	private void setViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		total_page = (TextView) findViewById(R.id.txt_total_page);
		curPage = (TextView) findViewById(R.id.txt_curpage);
		edit_text = (EditText) findViewById(R.id.edit_text);
		send = (TextView) findViewById(R.id.send);
		send_before = findViewById(R.id.rel_4);
		send_after = findViewById(R.id.rel_5);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		rel_main = (ViewGroup) findViewById(R.id.rel_main);
		username = (TextView) findViewById(R.id.txt_username);
		date = (TextView) findViewById(R.id.txt_date);
		position = (TextView) findViewById(R.id.txt_position);
		chakan = (TextView) findViewById(R.id.txt_chakan);
		huifu = (TextView) findViewById(R.id.txt_huifu);
		yaodian_name = (TextView) findViewById(R.id.txt_yhf);
		messageTV = (TextView) findViewById(R.id.id_DTDetail_Message);
		tapeLL = (LinearLayout) findViewById(R.id.id_DT_Tape_LL);
		tapePlay = (LinearLayout) findViewById(R.id.id_DT_Tape_Play);
		tapePlayImg = (ImageView) findViewById(R.id.id_DT_Tape_PlayImg);
		tapePlayBtn = (ImageButton) findViewById(R.id.id_DT_Tape_PlayBtn);
		rel2 = (RelativeLayout) findViewById(R.id.rel_2);
	}

	@SuppressLint("NewApi")
	private void setListeners() {
		// 后退
		menu.setOnClickListener(this);
		// 切换照片
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page positions are zero-based, so selecting the first page shows 1 beside the
				// /size total, for example 1/3.
				curPage.setText((arg0 + 1) + "");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 发送
		send.setOnClickListener(this);

		tapePlay.setOnClickListener(this);
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.dt_detail;
	}

	/**
	 * 获取数据
	 */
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
		map1.put("preID", getIntent().getStringExtra("preID"));
		map.put("in0", GetParams.getParamsJSON(map1));
		WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp",
				"getPrescriptionInfo", map, new GetRecipeDataCallback());
	}

	/**
	 * 回复
	 */
	private void reply() {
		// Empty input only shows a toast and sends no request; text made only of spaces passes
		// this check.
		if (edit_text.getText().toString().length() == 0) {
			showToastMessage("回复不能为空");
		} else {
			mProgressDialog = ProgressDialog.show(this, null, "加载中");
			mProgressDialog.setCancelable(true);
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> map1 = new HashMap<String, String>();

			map1.put(
					"loginName",
					PreferenceUtils.getString("loginName",
							""));
			map1.put(
					"loginToken",
					PreferenceUtils.getString(
							"loginToken", ""));
			map1.put("storeID",
					PreferenceUtils.getString("storeID",
							""));
			map1.put("preID", getIntent().getStringExtra("preID"));
			map1.put("userID",
					PreferenceUtils.getString("id", ""));
			map1.put("content", edit_text.getText().toString());
			// For the original-price text disRate is empty; any other label sends only its first
			// character, so a label "8折" sends "8".
			map1.put("disRate",
					cur_zhekou.equals("原价") ? "" : cur_zhekou.substring(0, 1));

			map.put("in0", GetParams.getParamsJSON(map1));
			WebServiceUtils.callWebService("http://www.store-service.example/webservices/storeApp",
					"sendPrescriptionReply", map, new ReplyCallback());
		}
	}

	private void playTape() {
		// Toggles the UI between playing and stopped. Starting shows the pause icon and queues
		// animation frame 3 after 500 ms.
		if (tapePlayFlag) {
			setTapeStop();
		} else {
			tapePlayBtn.setImageResource(R.drawable.ico_tape_pause);
			tapePlayFlag = true;
			tapePlayImgHandle.sendEmptyMessageDelayed(3, TAPE_PLAY_IMG_TIME);
		}

		// Both branches pass the same URL to playOrPauseByUrl on a new background thread, which
		// keeps the media work off the UI thread.
		new Thread() {
			@Override
			public void run() {
				mediaUtils.playOrPauseByUrl(tapeUrl);
			}
		}.start();
	}

	/**
	 * Resets only the button, the signal icon and the flag. Closing the player is done by callers
	 * such as onPause and the completion listener.
	 */
	private void setTapeStop() {
		tapePlayBtn.setImageResource(R.drawable.ico_tape_play);
		tapePlayImg.setImageResource(R.drawable.ico_tape_signal3);
		tapePlayFlag = false;
	}

	private void handleRecipeData(JSONObject info) {
		username.setText("用户名:" + info.getString("userName"));
		// Keeps only the text before the first space, so a date and time separated by a space
		// shows just the date.
		date.setText(info.getString("upDate").split(" ")[0]);
		try {
			// The address is URL-decoded as UTF-8, so %20 becomes a space. UTF-8 is a standard
			// charset, so the catch is not expected to run.
			position.setText("地址:"
					+ URLDecoder.decode(info.getString("address"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String addition = info.getString("addition");
		chakan.setText("已有" + info.getString("replyNums") + "人回复");
		// TextUtils.isEmpty treats null and empty alike, so the note line is hidden in both cases.
		if (TextUtils.isEmpty(addition)) {
			messageTV.setVisibility(View.GONE);
		} else {
			messageTV.setText("订药说明:" + addition);
			messageTV.setVisibility(View.VISIBLE);
		}

		tapeUrl = info.getString("voice");
		// Without a voice URL, the recording block is hidden and mediaUtils stays null. With one,
		// a fresh MediaUtils is created whose listeners reset the play UI when playback completes
		// or fails.
		if (TextUtils.isEmpty(tapeUrl)) {
			tapeLL.setVisibility(View.GONE);
		} else {
			tapeLL.setVisibility(View.VISIBLE);
			mediaUtils = new MediaUtils();
			mediaUtils.setPlayCompleteListener(new TapePlayCompleteListener());
			mediaUtils.setPlayErrorListener(new TapePlayErrorListener());
		}

		JSONArray imgurls = info.getJSONArray("pics");
		int size = imgurls.size();
		// With photos, the photo block is shown, the total is written as /size and the pager gets
		// an adapter over urls. With none, the block is hidden and no adapter is set.
		if (size != 0) {
			rel2.setVisibility(View.VISIBLE);
			urls = new String[size];
			total_page.setText("/" + size);
			for (int i = 0; i < size; i++) {
				urls[i] = imgurls.getString(i);
			}
			DTDetailPagerAdapter adapter = new DTDetailPagerAdapter(
					DTDetailActivity.this, urls);
			pager.setAdapter(adapter);
		} else {
			rel2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_DT_Tape_Play:
			playTape();
			break;
		case R.id.send:
			reply();
			break;
		case R.id.ic_menu:
			finish();
			break;
		default:
			break;
		}
	}

	private class GetRecipeDataCallback implements WebServiceUtils.WebServiceCallBack {
		@Override
		public void callBack(Object result) {
			// Dismissing first closes the dialog on every outcome. fastjson parses the result,
			// then flag 0 shows the data, flag 4 hands over to App.otherLogin and closes this
			// screen, and any other flag shows its ReturnMsgUtil message.
			mProgressDialog.dismiss();
			if (null == result) {
				showToastMessage("连接服务器失败,请重试");
			} else {
				Log.e("getPrescriptionInfo-------------------", result.toString());
				JSONObject jo = JSONObject.parseObject(result.toString());
				switch (jo.getIntValue("flag")) {
				case 0:
					handleRecipeData(jo.getJSONObject("data"));
					break;

				case 4:
					App.getInstance().otherLogin(DTDetailActivity.this);
					finish();
					break;
					
				default:
					showToastMessage(ReturnMsgUtil.getReturnMsg(jo
							.getIntValue("flag")));
					break;
				}
			}
		}
	}

	private class ReplyCallback implements WebServiceUtils.WebServiceCallBack {
		@Override
		public void callBack(Object result) {
			mProgressDialog.dismiss();
			if (result == null) {
				showToastMessage("连接服务器失败,请重试");
			} else {
				Log.e("sendPrescriptionReply-------------------", result.toString());
				JSONObject jo = JSONObject.parseObject(result.toString());
				switch (jo.getIntValue("flag")) {
				case 0:
					// On success the input block is removed and the local Prescription record with
					// this preID is deleted through PrescriptionDao. The text that was sent is
					// then shown in the reply area.
					rel_main.removeView(send_before);
					PrescriptionDao dao = new PrescriptionDao(
							DTDetailActivity.this);
					Prescription pro = new Prescription();
					pro.setId(getIntent().getStringExtra("preID"));
					dao.removePrescription(pro);
					huifu.setText(edit_text.getText().toString());
					send_after.setVisibility(View.VISIBLE);
					break;

				case 4:
					App.getInstance().otherLogin(DTDetailActivity.this);
					finish();
					break;
					
				default:
					showToastMessage(ReturnMsgUtil.getReturnMsg(jo
							.getIntValue("flag")));
					break;
				}
			}
		}
	}

	private class TapePlayCompleteListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// When the recording finishes, the player is closed and the button and icon return to
			// the stopped state. This also clears tapePlayFlag, which ends the animation loop.
			mediaUtils.closePlay();
			setTapeStop();
		}
	}

	private class TapePlayErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Only the UI is reset here; returning false tells MediaPlayer this listener did not
			// handle the error.
			setTapeStop();
			return false;
		}
	}

}
