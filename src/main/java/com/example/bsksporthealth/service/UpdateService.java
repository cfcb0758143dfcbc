/*
 * Downloads the intent's requestUrl to savePath/saveName on a new thread while one notification,
 * id 1001, shows the percent. Success cancels it and starts a view intent for the file as an
 * Android package; failure deletes the file and reposts the notification as a dismissible failure.
 * The notification is built on the main thread and then changed from the worker thread, and each
 * started download ends with stopSelf.
 */
package com.example.bsksporthealth.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.bsksporthealth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK（通知栏显示进度），下载完成后打开安装界面
 */
public class UpdateService extends Service {
	private String TAG = "UpdateService";
	private static final int NOTIFY_ID = 1001;

	private NotificationManager notificationManager;
	private Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing requestUrl stops the service at once without touching the
		// notification.
		if (intent == null || intent.getStringExtra("requestUrl") == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		final String requestUrl = intent.getStringExtra("requestUrl");
		final File file = new File(intent.getStringExtra("savePath"),
				intent.getStringExtra("saveName"));
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.anim.anim_app_download;
		notification.tickerText = "开始下载";
		// Ongoing keeps the notification from being swiped away while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification_app_download);
		notification.contentView.setTextViewText(R.id.notificationTitle,
				getString(R.string.app_name) + " 正在下载");
		updateProgress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (download(requestUrl, file)) {
					notificationManager.cancel(NOTIFY_ID);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					// Starting an activity from a service context needs a new task.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					// Removes any partial file left by a failed or interrupted download.
					file.delete();
					notification.icon = R.drawable.ic_logo;
					// Auto-cancel replaces the ongoing flag so the failure notice can be
					// dismissed.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView.setTextViewText(R.id.notificationTitle, "下载失败");
					notificationManager.notify(NOTIFY_ID, notification);
				}
				stopSelf();
			}
		}).start();
		// Not sticky: the system won't recreate the service on its own after killing its process.
		return START_NOT_STICKY;
	}

	private boolean download(String requestUrl, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as failure, and no output stream is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength gives -1 when the length is unknown; the total > 0 check then skips
			// every progress update, leaving the bar at 0%.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long count = 0;
				int len, percent = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// Updates fire only after at least 5 more percent: with total 1,000,000 the
					// first comes at 50,000 bytes, then at 100,000 or later.
					if (total > 0 && count * 100 / total >= percent + 5) {
						percent = (int) (count * 100 / total);
						updateProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void updateProgress(int percent) {
		notification.contentView.setTextViewText(R.id.notificationPercent, percent + "%");
		notification.contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
		notificationManager.notify(NOTIFY_ID, notification);
	}
}
