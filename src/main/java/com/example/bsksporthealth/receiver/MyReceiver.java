/*
 * Handles JPush custom-message broadcasts by parsing the JSON payload and branching on its title
 * field. A chat message copies the sender fields into instance fields, and also into a
 * ContentListBean when the sender matches the stored user ID. showNotificaction then asks
 * getIntent for a target, and getIntent reads those same fields, so parsing must come first.
 * Values reach the next screen as intent extras or through static Constants fields, and a friend
 * request opens AddMoveFriendActivity directly. Notifications use ID 0, which a dynamically
 * registered clearnotification broadcast cancels.
 */
package com.example.bsksporthealth.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.aboutrunning.ContentListBean;
import com.example.bsksporthealth.common.Constants;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.ui.aboutrunning.AddMoveFriendActivity;
import com.example.bsksporthealth.ui.aboutrunning.UserTalkListActivity;
import com.example.bsksporthealth.utils.SPHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Static so the static clear receiver can cancel the last notification posted by any instance.
	 */
	private static NotificationManager notificationManager;
	private Notification notification;

	private int uid;
	private String name;
	private int gender;
	private String rmobile;
	private boolean isExit;
	private int userId;
	private ContentListBean talkItem;
	private boolean isRunning;

	private String nickName;
	private String rnickName;
	private String headPortrait;
	private String rname;
	private int rgender;
	private String rheadPortrait;
	private String title;
	private UserSharedData user_share;
	// 已注册清除通知广播的应用
	private static Context clearContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		user_share = new UserSharedData(context);
		talkItem = new ContentListBean();
		// Both values are read from SPHelper preferences on every broadcast; userId defaults to 0
		// and isRunning to false when not stored.
		userId = SPHelper.make(context).getIntData("userId", 0);
		isRunning = SPHelper.make(context).getBooleanData("isRunning", false);
		// 接收自定义消息并解析
		if (clearContext != context.getApplicationContext()) {
			clearContext = context.getApplicationContext();
			clearContext.registerReceiver(clearnotificationreceiver, new IntentFilter("clearnotification"));
		}
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("----------消息推送：：：---->>");
			if (bundle != null) {
				String newpushmsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.e("HealthInformationReceiver", newpushmsg + "");

				if (newpushmsg != null) {
					String pushTitle = bundle
							.getString(JPushInterface.EXTRA_TITLE);

					try {
						// A malformed payload or a missing rgender, mobile, nickName or
						// headPortrait key, or createTime when the user matches, throws
						// JSONException. It is caught and logged, so no notification is posted,
						// but fields assigned before the failing key keep their new values.
						JSONObject obj = new JSONObject(newpushmsg);
						title = obj.optString("title");
						// 约跑聊天
						if ("约跑聊天".equals(title)) {
							uid = obj.optInt("uid");
							name=obj.optString("name");
							rname = obj.optString("rname");
							gender = obj.optInt("gender");
							// 发送用户性别
							rgender = obj.getInt("rgender");
							rmobile = obj.getString("mobile");
							nickName = obj.getString("nickName");
							headPortrait = obj.getString("headPortrait");
							rnickName = nickName;
							rheadPortrait = headPortrait;
							// Written before the user check, so Constants.userId takes the sender
							// uid for every chat message.
							Constants.userId = uid;
							if (userId == uid) {// 判断接收的自定义信息是否与当前用户匹配，是则添加到集合
								talkItem.setId(uid);
								talkItem.setFlag(true);
								talkItem.setName(name);
								talkItem.setGender(gender);
								talkItem.setNickName(nickName);
								talkItem.setHeadPortrait(headPortrait);
								talkItem.setCreateTime(obj
										.getString("createTime"));
								talkItem.setMsg(obj.optString("msg"));
							}

							showNotificaction(context, title, pushTitle);
						}
						else if ("添加好友".equals(title)) {//添加好友
							Intent i = new Intent(context,
									AddMoveFriendActivity.class);
							i.putExtra("gender", obj.optInt("gender"));
							i.putExtra("rmobile", obj.optString("rmobile"));
							i.putExtra("mobile", obj.optString("mobile"));
							i.putExtra("name", obj.optString("name"));
							i.putExtra("nickname", obj.optString("nickName"));
							i.putExtra("cid", obj.optInt("cid"));
							i.putExtra("receiver", obj.optInt("receiver"));
							// Needed because a receiver's context has no activity task to start
							// the activity into.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	public void showNotificaction(Context context, String msg, String pushTitle) {
		Intent sendIntent = getIntent(context, msg);
		if (sendIntent != null) {
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so its extras
			// are replaced by the latest message's.
			PendingIntent pi = PendingIntent.getActivity(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = R.drawable.ic_logo;// 图标
			notification.tickerText = pushTitle;// 内容
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
			Uri uri = Uri.parse("android.resource://" + context.getPackageName()+ "/" + R.raw.sample_sound);
			notification.sound = uri;
			// Pattern alternates off and on times in milliseconds: wait 0, vibrate 100, pause 200,
			// vibrate 300.
			long[] vibrate = { 0, 100, 200, 300 };
			notification.vibrate = vibrate;
			notification.setLatestEventInfo(context, "动动更健康", pushTitle, pi);
			// Fixed ID 0 means each new notification replaces the previous one.
			notificationManager.notify(0, notification);
		}
	}

	@SuppressWarnings("unused")
	public Intent getIntent(Context context, String msg) {
		// isExit is true only when the top running task belongs to another package; an empty task
		// list counts as foreground.
		isExit = isApplicationBroughtToBackground(context);
		Intent tent = null;
		if (!isExit) {
			if ("约跑聊天".equals(msg) && !isRunning) {//是否为约跑聊天且约跑应用程序是否运行
				tent = new Intent(context, UserTalkListActivity.class);
				tent.putExtra("fromPush", 1);
				tent.putExtra("userId", uid);
				tent.putExtra("name", name);
				tent.putExtra("mname", rname);
				tent.putExtra("gender", gender);
				tent.putExtra("mgender", rgender);
				tent.putExtra("rmobile", rmobile);
				tent.putExtra("nickName", rnickName);
				tent.putExtra("mheadPortrait", rheadPortrait);
				tent.putExtra("isGone", 0);
			} else if ("约跑聊天".equals(msg) && isRunning) {
				if (userId == uid) {
					context.sendBroadcast(new Intent("refresh_about_running_list"));
					Constants.passValueMap.put("userTalk", talkItem);
				} else {
					tent = new Intent(context, UserTalkListActivity.class);
					Constants.userId = uid;
					Constants.name=name;
					Constants.rname = rname;
					Constants.gender = gender;
					Constants.mgender = rgender;
					Constants.rmobile = rmobile;
					Constants.rnickName = rnickName;
					Constants.rheadPortrait = rheadPortrait;
				}
			}
		} else {
			tent = new Intent(Intent.ACTION_MAIN);
			tent.putExtra("fromPush", 1);
			tent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.example.bsksporthealth",
					"com.example.bsksporthealth.LoadingActivity");
			tent.setComponent(cn);
			// tent was just assigned, so the null check always passes and the branch depends on
			// msg alone.
			if (tent != null && "约跑聊天".equals(msg)) {// 是否为约跑聊天
				tent.putExtra("type", 1);
				Constants.userId = uid;
				Constants.name = name;
				Constants.gender = gender;
				// 发送用户性别
				Constants.mgender = rgender;
				Constants.rmobile = rmobile;
				Constants.rnickName = rnickName;
				Constants.rheadPortrait = headPortrait;
			}else{
				tent = null;
			}
		}
		return tent;
	}
	
	/**
	 * Cancels notification 0 and does nothing before the first notification, since
	 * notificationManager is set only in showNotificaction.
	 */
	private static BroadcastReceiver clearnotificationreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(notificationManager!=null){
				notificationManager.cancel(0);
			}
		}
	};
	
	public boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns at most the topmost running task.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
