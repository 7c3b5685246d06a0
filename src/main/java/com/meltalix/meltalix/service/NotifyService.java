/*
 * Background service that polls the order endpoint once a minute and posts a notification counting
 * order numbers not seen before. onStartCommand starts one worker thread that reads uid and token
 * from SharedPreferences and calls post2Server, which parses the reply and records each order_sn
 * in notified; the count of new ones goes to myHandler so the notification is built on the main
 * thread. onDestroy interrupts the worker.
 */
package com.meltalix.meltalix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.activity.MainActivity;
import com.meltalix.meltalix.util.HttpRequestUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新订单提醒：每分钟查询一次未处理订单，有新订单号时发一条通知
 */
public class NotifyService extends Service {
	private static final long INTERVAL = 60 * 1000;

	Thread worker;
	// 已经提醒过的订单号
	Set<String> notified = new HashSet<String>();

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(NotifyService.this, MainActivity.class);
				PendingIntent pi = PendingIntent.getActivity(NotifyService.this, 0, intent, 0);
				Notification notification = new Notification.Builder(NotifyService.this)
						.setSmallIcon(R.drawable.ic_notify)
						.setContentTitle(getString(R.string.app_name))
						.setContentText("您有" + msg.arg1 + "个新订单")
						.setContentIntent(pi)
						.setAutoCancel(true)
						.build();
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The fixed id 1 makes a newer notification replace the previous one instead of
				// stacking.
				manager.notify(1, notification);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start requests reuse the running worker, so one polling loop exists per service
		// instance.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (!Thread.currentThread().isInterrupted()) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("uid", SharedPreferencesUtil.getData(NotifyService.this, "uid", "1").toString());
							params.put("token", SharedPreferencesUtil.getData(NotifyService.this, "token", "1").toString());
							params.put("state", "1");
							post2Server(params);
							// An interrupt during this sleep throws InterruptedException and
							// leaves the loop; one during the request sets the flag, which the
							// while check or the next sleep then notices.
							Thread.sleep(INTERVAL);
						}
					} catch (InterruptedException e) {
						// onDestroy 结束线程
					}
				}
			});
			worker.start();
		}
		return START_STICKY;
	}

	protected void post2Server(HashMap<String, String> params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/order", params, null);
			InputStream is = conn.getInputStream();
			JSONObject jsonObject = new JSONObject(HttpRequestUtil.read2String(is));
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				JSONArray array = new JSONArray(jsonObject.getString("result"));
				int count = 0;
				for (int i = 0; i < array.length(); i++) {
					// Set.add returns false for a number already seen, so each order is counted
					// once for the life of the service; e.g. a reply with A, B and C after A was
					// seen gives count 2.
					if (notified.add(array.getJSONObject(i).getString("order_sn"))) {
						count++;
					}
				}
				if (count > 0) {
					Message.obtain(myHandler, 1, count, 0).sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (worker != null) {
			worker.interrupt();
		}
		super.onDestroy();
	}
}
