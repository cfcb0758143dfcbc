/*
 * When a broadcast arrives and the stored flag is set, reads today's step, distance and calorie
 * totals for the current user from the local database, turns them into JSON and sends them in a
 * URL on a pooled worker thread. onReceive runs Init before SendRequest because SendRequest reads
 * the adapter, date fields, mapper and pool that Init fills. The worker and the Handler share
 * urls, result and the volatile thred_flag. The worker loops while the flag is true, and the
 * Handler clears it once the reply message arrives, then shows a toast on success.
 */
package com.example.bsksporthealth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.common.ThreadPoolManager;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.db.datamonitor.StepDbAdapter;
import com.example.bsksporthealth.utils.CommUtil;

import java.io.IOException;
import java.util.Calendar;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AlarmReceive extends BroadcastReceiver {
	// 上下文
	private Context context;
	private CommUtil commUtil;
	// 用户共享数据
	private UserSharedData userShare;
	// 日历对象
	private Calendar c;
	// 线程池
	private ThreadPoolManager threadPoolManager;
	private String urls;
	private String result;
	// 当前日期中的年
	private int mYear;
	// 当前日期中的月
	private int mMonth;
	// 当前日期中的日
	private int mDay;
	private SportUploadBean uploadBean;
	// 数据库适配器
	private StepDbAdapter dbAdapter;
	// 类型转换对象
	private ObjectMapper mapper;
	private String TAG = "AlarmReceive";
	/**
	 * Set true just before the task is queued and cleared by the Handler; volatile so the worker's
	 * loop sees the Handler's write.
	 */
	private volatile boolean thred_flag;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		userShare = new UserSharedData(context);
		Log.e("AlarmReceive", "AlarmReceive-------" + userShare.GetFlag());
		if (userShare.GetFlag()) {
			Init();
			SendRequest();
		}

	}

	public void Init() {
		/** 初始化数据库操作适配器对象 */
		dbAdapter = new StepDbAdapter(context);
		/** 打开数据库 */
		dbAdapter.openDataBase();
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reads 0 and is stored as 1; month and day are
		// later written without zero padding, so month 3 and day 5 appear as 3-5 rather than
		// 03-05.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		uploadBean = new SportUploadBean();
		mapper = new ObjectMapper();
		commUtil = new CommUtil();
		threadPoolManager = ThreadPoolManager.getInstance();
	}

	public void SendRequest() {
		/** 判断数据库中是否存在该天数据，如果存在则记录该天数据*/
		
			if (dbAdapter.checkTime(mYear, mMonth, mDay,userShare.GetUserID())) {
				uploadBean.setClientId(userShare.GetUserID());
				uploadBean.setId(0);
				uploadBean.setLightestSleep(0);
				uploadBean.setLightSleep(0);
				uploadBean.setPoorSleep(0);
				uploadBean.setDeepSleep(0);
				// 开始时间
				uploadBean.setTestDate(mYear + "-" + mMonth + "-" + mDay
						+ " 00:00:00");
				// 设置步数
				uploadBean.setSteps(dbAdapter.getStepByTime(mYear, mMonth, mDay,userShare.GetUserID()));
				// 设置距离
				uploadBean.setDistance(dbAdapter.getDistenceByTime(mYear, mMonth, mDay,userShare.GetUserID()));
				// 设置卡路里
				uploadBean.setCalorie(dbAdapter.getCalorieByTime(mYear, mMonth, mDay,userShare.GetUserID()));
				
				uploadBean.setUploadDate(mYear + "-" + mMonth + "-" + mDay
						+ " 00:00:00");
				uploadBean.setStepPlan(0);
				String data = null;
				// If serialization throws, data stays null and string concatenation puts the text
				// null inside the brackets of the URL.
				try {
					data = mapper.writeValueAsString(uploadBean);
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 上传步数
				urls = Urls.SPORT_URL;
				urls += "mobile=";
				urls += userShare.GetPhone();
				urls += "&cid=";
				urls += userShare.GetUserID();
				urls += "&data=[";
				urls += data;
				urls += "]";
				thred_flag = true;
				// Only quotes, braces and spaces are percent-escaped, so a payload like {"id":0}
				// becomes %7b%22id%22:0%7d; colons, commas and other characters pass through
				// unchanged.
				urls = urls.replace("\"", "%22").replace("{", "%7b")
						.replace("}", "%7d").replace(" ", "%20");
				Log.e(TAG, urls);
				/**获取网络信息*/
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
				NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
				// With no active or available network, only a toast is shown and no upload task is
				// queued.
				if(networkinfo==null || !networkinfo.isAvailable()){
					Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
				}else {
					threadPoolManager.addTask(new MyThread());
				}
				
			}
	
	}

	class MyThread implements Runnable {
		public void run() {
			// 调用Handler控制方法，根据传值控制相应操作
			taskHandler(1);
		}

		/**
		 * Sends the request once and posts its result once, then keeps looping without further
		 * work until the Handler sets thred_flag false; the threadId argument is not read.
		 */
		private synchronized void taskHandler(int threadId) {
			boolean send_once = true;
			boolean send_url = true;
			Message msg = new Message();
			while (thred_flag) {
				CommUtil commtuil = new CommUtil();
				if (send_url) {
					send_url = false;
					result = commtuil.GetUrlResult(urls);
				}
				if (send_once) {
					send_once = false;
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Built with the no-argument constructor, so it delivers messages to the looper of the thread
	 * that constructs this receiver.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 收到结果（含超时或无结果）即结束上传线程
			thred_flag = false;
			Log.e(TAG, String.valueOf(msg.obj));
			// 进行页面控制的响应操作
			if (msg.obj != null && !msg.obj.toString().equals("time_out")) {
				switch (msg.what) {
				case 1:
					thred_flag = false;
					Toast.makeText(context, "今日运动数据上传成功",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

}
