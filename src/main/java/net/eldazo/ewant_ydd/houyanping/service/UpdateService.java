/*
 * Started service that downloads an installer package from the url extra, shows progress in an
 * ongoing notification, and then offers to install it. onStartCommand builds the notification and
 * starts a worker thread. That thread downloads the file, checks that it is a package with this
 * app's package name, and posts the result to the main thread, where finish updates the
 * notification, opens the installer on success and stops the service. Progress updates are also
 * posted to the main thread, so the notification fields are only changed there.
 */
package net.eldazo.ewant_ydd.houyanping.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.eldazo.ewant_ydd.R;

/**
 * 下载新版本安装包,通知栏显示进度,完成后提示安装
 */
public class UpdateService extends Service {
	/**
	 * Every start reuses this id, so a later download replaces the earlier notification instead of
	 * adding a second one.
	 */
	private static final int NOTIFY_ID = 1001;
	private static final String CHANNEL_ID = "update";
	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no url, so the service stops at once.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		String appName = intent.getStringExtra("app_name");
		final String url = intent.getStringExtra("url");
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		views.setTextViewText(R.id.notificationTitle, appName + "正在下载");
		views.setTextViewText(R.id.notificationPercent, "0%");
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		// Android 8 and later need a channel before the notification can be shown, and low
		// importance keeps it silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(true);
		manager.notify(NOTIFY_ID, builder.build());

		// getExternalFilesDir returns null when external storage is unavailable, and internal
		// storage is used in that case.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// getName drops any directory part of the app name, so the file is always created directly
		// in dir.
		final File file = new File(dir, new File(appName + ".apk").getName());
		new Thread() {
			@Override
			public void run() {
				final boolean ok = download(url, file) && isOwnPackage(file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(ok, file);
					}
				});
			}
		}.start();
		// If the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}

	private boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length, and progress then stays at 0 until
			// finish.
			long total = conn.getContentLength();
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int n, last = 0;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Integer percent: for example, 1,048,576 of 4,194,304 bytes gives 25. A post
					// is made only when the percent grows, so there are at most about 100
					// notification updates.
					final int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent > last) {
						last = percent;
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			} finally {
				conn.disconnect();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 只提示安装本应用的包:同一包名的更新,系统安装时会核对签名 */
	private boolean isOwnPackage(File file) {
		PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		return info != null && getPackageName().equals(info.packageName);
	}

	private void showProgress(int percent) {
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		manager.notify(NOTIFY_ID, builder.build());
	}

	private void finish(boolean ok, File file) {
		builder.setOngoing(false).setAutoCancel(true);
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setTextViewText(R.id.notificationTitle, "下载完成,点击安装");
			views.setTextViewText(R.id.notificationPercent, "100%");
			views.setProgressBar(R.id.notificationProgress, 100, 100, false);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, install,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
			manager.notify(NOTIFY_ID, builder.build());
			// The installer opens right away as well as through a tap on the notification.
			startActivity(install);
		} else {
			views.setTextViewText(R.id.notificationTitle, "下载失败");
			views.setTextViewText(R.id.notificationPercent, "下载失败");
			manager.notify(NOTIFY_ID, builder.build());
		}
		stopSelf();
	}
}
