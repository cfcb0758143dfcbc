/*
 * Runs the pedometer screen: a toggle button starts and binds StepService, and each step callback
 * goes through mHandler, which adds one to the day's stored total in StepDbAdapter and derives
 * distance and calories from it. On stop it writes the day's totals back to the views and uploads
 * them as JSON. After login, initVariable fetches the health file (request 0) and then today's
 * task (request 1), and the parsed beans feed the step width, weight, goal text and share
 * percentages. Static flags and beans persist across instances and are shared with
 * SportActivity4_3. Share buttons post a completion message through Weibo or WeChat.
 */
package com.example.bsksporthealth.ui.Pedometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.bean.todaysport.SportCheckTaskBean;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;
import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.db.datamonitor.StepDbAdapter;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicHealthControl;
import com.example.bsksporthealth.logic.SportParse;
import com.example.bsksporthealth.receiver.AlarmReceive;
import com.example.bsksporthealth.ui.achievement.SportsReportActivity;
import com.example.bsksporthealth.ui.personal.HealthFileActivity;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.ui.personal.SystemAssessmentActivity;
import com.example.bsksporthealth.ui.todaysport.ExercisePlanActivity;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;
import com.example.bsksporthealth.ui.todaysport4_3.SportSinaShareClass;
import com.example.bsksporthealth.utils.AnimUtil;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.PublishActivity;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class Pedometer extends BaseActivity {

	/**
	 * Tag used for every Log call in this activity.
	 */
	private static final String TAG = "Pedometer";
	private SharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	private Utils mUtils;

	private TextView mStepValueView;
	private TextView mDistanceValueView;
	private TextView mCaloriesValueView;
	private int mStepValue;
	private float mDistanceValue;
	private float mCaloriesValue;

	/**
	 * Target pace or speed, loaded in onResume according to mMaintain and written back by
	 * savePaceSetting.
	 */
	private float mDesiredPaceOrSpeed;
	private int mMaintain;
	private float mMaintainInc;
	private boolean mIsMetric;
	/**
	 * True while StepService is considered started; startStepService and stopStepService keep it
	 * in step with startService and stopService, and onResume may raise it from saved preferences.
	 */
	private boolean mIsRunning;

	private TextView tv_task;
	private SportCheckTaskBean check_task_bean;

	/**
	 * Message codes posted from mCallback to mHandler; only STEPS_MSG and DISTANCE_MSG are acted
	 * on.
	 */
	private static final int STEPS_MSG = 1;
	private static final int PACE_MSG = 2;
	private static final int DISTANCE_MSG = 3;
	private static final int SPEED_MSG = 4;
	private static final int CALORIES_MSG = 5;

	private StepService mService;

	private static final int MENU_PAUSE = 1;
	private static final int MENU_RESUME = 2;
	private static final int MENU_RESET = 3;

	private static final int MENU_SETTINGS = 8;
	private static final int MENU_QUIT = 9;

	private static final int MENU_PIFU = 4;

	/**
	 * Static, so it survives recreation within the process; onActivityResult clears it on result
	 * code 10, which stops onResume from auto-starting the service again.
	 */
	private static boolean from_intent = true;
	/**
	 * Mirrors the toggle button: true while the service is started and bound from this screen, so
	 * the next press stops it.
	 */
	private boolean start_flag = false;

	/**
	 * Scratch layout params, rebuilt for each view sized in setViews.
	 */
	private LinearLayout.LayoutParams lp;
	private ViewGroup.MarginLayoutParams mp;
	private RelativeLayout.LayoutParams rp;

	private Button bt_upload, bt_start, bt_report, bt_physique, bt_task,
			bt_connect;
	private RelativeLayout top_relative;

	private Button share_xl, share_qq, share_wx;

	private Calendar c;

	/**
	 * Set only by the quit menu item, so onDestroy saves the running flag with a null timestamp
	 * instead of a timestamp.
	 */
	private boolean mQuitting = false;

	/**
	 * Intent extra read in initVariable; when 0, the connect button also switches Tab_MainActivity
	 * to tab 2.
	 */
	private int insertPedometer = 0;

	/**
	 * Current date and time, filled by GetTime; mMonth is 1-based.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	private static long start_date;
	private static long end_date;
	private static boolean time_flag;
	private static String date;
	private static String now_data;

	private UserSharedData userShare;
	private CommonShareData commonShare;

	public SportUploadBean upload_bean;

	/**
	 * Static beans filled from the server responses and read by mHandler and the share buttons;
	 * both are null when the user is not logged in, and task_bean is also null when no plan exists
	 * for today.
	 */
	public static SportTaskBean task_bean;
	public static HealthFileBean health_file_bean;

	/**
	 * Set by the health file and task responses and cleared on network errors; the physique and
	 * task buttons require both to be true.
	 */
	private static boolean health_file_flag = false;
	private static boolean task_flag = false;

	private ObjectMapper mapper;

	private SportUploadBean uploadBean;

	private static String app_id = "YOUR_WX_APP_ID";

	private IWXAPI api;
	private PopupWindow popWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "[ACTIVITY] onCreate");
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_sport_pedometer_layout);
		mStepValue = 0;
		mDistanceValue = 0;

		setViews();

		SetAlarm();
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "[ACTIVITY] onStart");
		super.onStart();
	}

	@Override
	protected void initVariable() {
		insertPedometer = getIntent().getIntExtra("insertPedometer", 0);

		// Registers the WeChat API instance that SendWXMessage uses.
		api = WXAPIFactory.createWXAPI(this, app_id, true);
		api.registerApp(app_id);
		mUtils = Utils.getInstance();
		task_bean = new SportTaskBean();
		health_file_bean = new HealthFileBean();
		mapper = new ObjectMapper();

		userShare = new UserSharedData(getApplicationContext());
		commonShare = new CommonShareData(getApplicationContext());
		uploadBean = new SportUploadBean();
		// Fills the date fields and c before the database lookups below and before SetAlarm needs
		// them.
		GetTime();
		dbAdapter = new StepDbAdapter(getApplicationContext());
		dbAdapter.openDataBase();
		Log.e(TAG, "" + dbAdapter.checkTime(mYear, mMonth, mDay, userShare.GetUserID()));
		Log.e(TAG, "" + dbAdapter.getStepByTime(mYear, mMonth, mDay, userShare.GetUserID()));

		// Without a login the beans are nulled, so later code falls back to a 10000-step goal, 35
		// cm step width and 60 kg weight.
		if (userShare.GetFlag()) {
			SendPersonRequest();
		} else {
			showToast("请先登录以便获取个人信息");
			health_file_bean = null;
			task_bean = null;
		}
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText("计步器");
	}

	@Override
	protected void setViews() {
		Log.e(TAG, "SetView");

		// bt_start and bt_upload are found by the same id, so one button carries both the
		// start/stop toggle and the upload.
		bt_start = (Button) findViewById(R.id.sport_pedometer_upload_bt);
		mp = new ViewGroup.MarginLayoutParams(
				(int) (commonShare.GetWidth() * 0.13),
				(int) (commonShare.GetHeight() * 0.057));
		mp.setMargins(0, (int) (commonShare.GetHeight() * 0.023), 0, 0);
		rp = new RelativeLayout.LayoutParams(mp);
		bt_start.setLayoutParams(rp);

		mStepValueView = (TextView) findViewById(R.id.sport_pedometer_steps_tv);
		mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mp.setMargins(0, (int) (0.0625 * commonShare.GetHeight()), 0, 0);
		rp = new RelativeLayout.LayoutParams(mp);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mStepValueView.setLayoutParams(rp);

		mDistanceValueView = (TextView) findViewById(R.id.sport_pedometer_dis_tv);
		mCaloriesValueView = (TextView) findViewById(R.id.sport_pedometer_col_tv);

		tv_task = (TextView) findViewById(R.id.sport_pedometer_task_tv);

		top_relative = (RelativeLayout) findViewById(R.id.sport_pedometer_top_rl);
		mp = new ViewGroup.MarginLayoutParams(commonShare.GetWidth(),
				(int) (commonShare.GetHeight() * 0.446));
		lp = new LinearLayout.LayoutParams(mp);
		top_relative.setLayoutParams(lp);

		bt_upload = (Button) findViewById(R.id.sport_pedometer_upload_bt);
		bt_report = (Button) findViewById(R.id.sport_pedometer_report_bt);
		bt_physique = (Button) findViewById(R.id.sport_pedometer_physique_bt);
		bt_task = (Button) findViewById(R.id.sport_pedometer_task_bt);
		bt_connect = (Button) findViewById(R.id.sport_pedometer_connect_bt);

		share_xl = (Button) findViewById(R.id.activity_sport_pedometer_share_button_xl);
		share_qq = (Button) findViewById(R.id.activity_sport_pedometer_share_button_qq);
		share_wx = (Button) findViewById(R.id.activity_sport_pedometer_share_button_wx);

		bt_upload.setOnClickListener(this);
		bt_report.setOnClickListener(this);
		bt_physique.setOnClickListener(this);
		bt_task.setOnClickListener(this);
		bt_connect.setOnClickListener(this);
		share_xl.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		bt_start.setOnClickListener(this);
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.sport_pedometer_upload_bt:
			// Stopping: unbind and stop the service, let updateSteps load the day's stored totals
			// into the views, then upload what the views now show; the upload reads the views, so
			// updateSteps must run first.
			if (start_flag) {
				start_flag = false;
				time_flag = false;
				bt_start.setBackgroundResource(R.drawable.pedometer_start_normal);
				unbindStepService();
				stopStepService();
				updateSteps();
				GetUploadData();
			} else {
				// Starting: resetValues runs while mIsRunning is still false, so it zeroes the
				// display and the saved "state" values before the service starts and binds.
				start_flag = true;
				start_date = System.currentTimeMillis();
				bt_start.setBackgroundResource(R.drawable.pedometer_stop_normal);
				resetValues(true);
				startStepService();
				bindStepService();
				time_flag = true;
			}
			break;
		case R.id.sport_pedometer_report_bt:
			// Both this and the physique button send logged-out users to the login screen with
			// fromType 3 and CLEAR_TOP.
			if (userShare.GetFlag()) {
				Intent intent = new Intent(this, SportsReportActivity.class);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
			} else {
				Toast.makeText(this, "您没有登录，请先登录！", Toast.LENGTH_SHORT).show();
				Intent to_login = new Intent(this, LoginActivity.class);
				to_login.putExtra("fromType", 3);
				to_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(to_login);
			}
			break;
		case R.id.sport_pedometer_physique_bt:
			if (userShare.GetFlag()) {
				// Both server requests must have succeeded; then a complete health file (height,
				// weight and birthday non-empty, gender non-null and non-empty) opens the
				// assessment with flag 1, otherwise the health file editor with flag 2.
				if (health_file_flag && task_flag) {
					if (!TextUtils.isEmpty(health_file_bean.getHeight())
							&& !TextUtils.isEmpty(health_file_bean.getWeight())
							&& !TextUtils.isEmpty(health_file_bean
									.getBirthday())
							&& health_file_bean.getGender() != null
							&& !"".equals(health_file_bean.getGender())) {
						Intent assess = new Intent(getApplication(),
								SystemAssessmentActivity.class);
						assess.putExtra("insert_SystemAssessment_flag", 1);
						startActivity(assess);
						AnimUtil.pushLeftInAndOut(this);
					} else {
						showToast("为了方便给您提供体质评估，请先完善个人档案！");
						Intent intent = new Intent(getApplication(),
								HealthFileActivity.class);
						intent.putExtra("insert_health_file_flag", 2);
						startActivity(intent);
						AnimUtil.pushLeftInAndOut(this);
					}
				} else {
					showToast("数据请求失败，请刷新重试！");
				}
			} else {
				Toast.makeText(this, "您没有登录，请先登录！", Toast.LENGTH_SHORT).show();
				Intent to_login = new Intent(this, LoginActivity.class);
				to_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				to_login.putExtra("fromType", 3);
				startActivity(to_login);
			}
			break;
		case R.id.sport_pedometer_task_bt:
			// No plan for today opens the assessment for request code 10; otherwise the exercise
			// plan gets the task's step width only when getStepWidthSet is non-zero, else 0.0.
			if (health_file_flag && task_flag) {
				if (task_bean == null) {
					Intent assess = new Intent(this,
							SystemAssessmentActivity.class);
					assess.putExtra("insert_SystemAssessment_flag", 0);
					startActivityForResult(assess, 10);
					AnimUtil.pushLeftInAndOut(this);
				} else {
					Intent exrcise_plan = new Intent(this,
							ExercisePlanActivity.class);
					if (task_bean.getStepWidthSet() != 0) {
						exrcise_plan.putExtra("sport_step_width",
								task_bean.getStepWidth());
					} else {
						exrcise_plan.putExtra("sport_step_width", 0.0);
					}
					exrcise_plan.putExtra("insert_exerciseplan_flag", 0);
					startActivity(exrcise_plan);
					AnimUtil.pushLeftInAndOut(this);
				}
			} else {
				showToast("数据请求失败，请刷新重试！");
			}
			break;
		case R.id.sport_pedometer_connect_bt:
			Intent to_connect = new Intent(this, Tab_MainActivity.class);
			if (insertPedometer == 0) {
				Tab_MainActivity.SetCurrent(2);
			}
			to_connect.putExtra("into_tab", 2);
			startActivity(to_connect);
			break;
		case R.id.activity_sport_pedometer_share_button_xl:
			String content_sina = null;
			double complet_sina;
			float circle_sina;
			// Completion percent is displayed steps times 100 over the goal, 10000 when there is
			// no task or its goal is 0; e.g. 2500 steps of 8000 gives 31.25, kept to three
			// decimals. Integer.valueOf needs the step view to hold integer text.
			if (task_bean == null || task_bean.getSteps() == 0) {
				complet_sina = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / 10000);
			} else {
				complet_sina = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / task_bean.getSteps());
			}
			circle_sina = new BigDecimal(complet_sina).setScale(3,
					BigDecimal.ROUND_HALF_UP).floatValue();
			content_sina = new StringBuilder("我正在用STEPPRO·动动智能健康手环(www.stepband.example/"
					+ "promo促销活动正在进行中)" + "，我今天已经步行")
					.append(mStepValueView.getText().toString().trim())
					.append("，完成率达到").append(circle_sina)
					.append("%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案"
							+ "，来调整我的健康指数和体重指数，我爱你，赞一下！").toString();
			SportSinaShareClass.SendSina(content_sina, this, this);
			break;
		case R.id.activity_sport_pedometer_share_button_qq:
			String content = null;
			double complet;
			float circle;
			if (task_bean == null || task_bean.getSteps() == 0) {
				complet = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / 10000);
			} else {
				complet = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / task_bean.getSteps());
			}
			circle = new BigDecimal(complet).setScale(3,
					BigDecimal.ROUND_HALF_UP).floatValue();
			content = new StringBuilder("我正在用STEPPRO·动动智能健康手环(www.stepband.example/"
					+ "promo促销活动正在进行中)" + "，我今天已经步行")
					.append(mStepValueView.getText().toString().trim())
					.append("，完成率达到").append(circle)
					.append("%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案"
							+ "，来调整我的健康指数和体重指数，我爱你，赞一下！").toString();
			// With the Weibo client package installed, the app key and secret from the SDK config
			// go through auth; otherwise the publish screen opens directly with the text.
			if (isAvilible(getApplicationContext(), "com.tencent.WBlog")) {
				final long appid = Long.valueOf(Util.getConfig().getProperty(
						"APP_KEY"));
				final String app_secket = Util.getConfig().getProperty(
						"APP_KEY_SEC");
				auth(appid, app_secket, content);
			} else {
				Intent i = new Intent(this, PublishActivity.class);
				i.putExtra("content", content);
				startActivity(i);
			}
			break;
		case R.id.activity_sport_pedometer_share_button_wx:
			// A second press while the popup shows closes it; the popup's two entries come back to
			// this method as the friends and circle cases below.
			if (isAvilible(getApplicationContext(), "com.tencent.mm")) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				} else {
					View contentView = getLayoutInflater().inflate(
							R.layout.popupwindow_layout, null, false);
					popWindow = new PopupWindow(contentView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// The literal is octal zero, a fully transparent colour; a background drawable
					// is set so that outside touches reach the window and can dismiss it.
					ColorDrawable dw = new ColorDrawable(0000000000);
					popWindow.setBackgroundDrawable(dw);
					popWindow.setOutsideTouchable(true);
					// Offsets the popup 300 px up from the bottom edge of the share button.
					popWindow.showAsDropDown(share_wx, 0, -300);
					TextView tvcircle = (TextView) contentView
							.findViewById(R.id.popupwindow_tv_circle);
					TextView tvfriend = (TextView) contentView
							.findViewById(R.id.popupwindow_tv_firends);
					tvcircle.setOnClickListener(this);
					tvfriend.setOnClickListener(this);
					popWindow.setFocusable(true);
					popWindow.setTouchable(true);
					popWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return true;
							}
							return false;
						}
					});
				}
			} else {
				showToast("请先安装微信!");
			}
			break;
		// These views exist only inside the popup, so popWindow is non-null here; friends sends
		// with flag 0, the circle case with flag 1 for the timeline.
		case R.id.popupwindow_tv_firends:
			popWindow.dismiss();
			String text_firends = null;
			double complet_firends;
			float f_firends;
			if (task_bean == null || task_bean.getSteps() == 0) {
				complet_firends = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / 10000);
			} else {
				complet_firends = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / task_bean.getSteps());
			}
			f_firends = new BigDecimal(complet_firends).setScale(3,
					BigDecimal.ROUND_HALF_UP).floatValue();
			text_firends = new StringBuilder(
					"我正在用STEPPRO·动动智能健康手环(www.stepband.example/"
							+ "promo促销活动正在进行中)" + "，我今天已经步行")
					.append(mStepValueView.getText().toString().trim())
					.append("，完成率达到").append(f_firends)
					.append("%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案"
							+ "，来调整我的健康指数和体重指数，我爱你，赞一下！").toString();
			SendWXMessage(text_firends, 0);
			break;
		case R.id.popupwindow_tv_circle:
			popWindow.dismiss();
			String text_circle = null;
			double complet_circle;
			float f_circle;
			if (task_bean == null || task_bean.getSteps() == 0) {
				complet_circle = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / 10000);
			} else {
				complet_circle = ((Integer.valueOf(mStepValueView.getText()
						.toString().trim()) * 100.00) / task_bean.getSteps());
			}
			f_circle = new BigDecimal(complet_circle).setScale(3,
					BigDecimal.ROUND_HALF_UP).floatValue();
			text_circle = new StringBuilder(
					"我正在用STEPPRO·动动智能健康手环(www.stepband.example/"
							+ "promo促销活动正在进行中)" + "，我今天已经步行")
					.append(mStepValueView.getText().toString().trim())
					.append("，完成率达到").append(f_circle)
					.append("%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案"
							+ "，来调整我的健康指数和体重指数，我爱你，赞一下！").toString();
			SendWXMessage(text_circle, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one upload record from the displayed steps, distance and calories with sleep fields
	 * set to zero; both date fields are the day at midnight, with month and day not zero-padded.
	 * The step plan is the task's goal or 10000, and a serialization failure is only logged.
	 */
	public void GetUploadData() {
		if (userShare.GetFlag()) {
			GetTime();
			uploadBean.setClientId(userShare.GetUserID());
			uploadBean.setId(0);
			uploadBean.setLightestSleep(0.00);
			uploadBean.setLightSleep(0.00);
			uploadBean.setPoorSleep(0.00);
			uploadBean.setDeepSleep(0.00);

			uploadBean.setTestDate(new StringBuilder().append(mYear).append("-")
					.append(mMonth).append("-").append(mDay)
					.append(" 00:00:00").toString());
			uploadBean.setSteps(Integer.valueOf(mStepValueView.getText()
					.toString().trim()));
			uploadBean.setDistance(Double.valueOf(mDistanceValueView.getText()
					.toString().trim()));
			uploadBean.setCalorie(Double.valueOf(mCaloriesValueView.getText()
					.toString().trim()));

			uploadBean.setUploadDate(new StringBuilder().append(mYear)
					.append("-").append(mMonth).append("-").append(mDay)
					.append(" 00:00:00").toString());
			if (task_bean == null) {
				uploadBean.setStepPlan(10000);
			} else {
				uploadBean.setStepPlan(task_bean.getSteps());
			}
			try {
				String data = mapper.writeValueAsString(uploadBean);
				Log.e(TAG, data);
				SendUploadRequest(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast("您没有登录，请先登录！");
		}
	}

	public void SendPersonRequest() {
		// Request code 0; handleResult parses the reply as the health file.
		AjaxParams params = new AjaxParams();
		params.put("mobile", userShare.GetPhone());
		params.put("cid", userShare.GetUserID() + "");
		httpRequest.get(
				Urls.HEALTH_FILE,
				params, callBack, 0);
	}

	/**
	 * Request code 1; the body carries only the phone and user id.
	 */
	public void SendTaskRequest(String data) {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", userShare.GetPhone());
		params.put("cid", userShare.GetUserID() + "");
		httpRequest.post(Urls.CHECK_SPORT_TASK, params,
				callBack, 1);
	}

	public void SendUploadRequest(String data) {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", userShare.GetPhone());
		params.put("cid", userShare.GetUserID() + "");
		// The single JSON record is wrapped in brackets to send a one-element array; request code
		// 3.
		params.put("data", "[" + data + "]");
		httpRequest.post(Urls.SPORT_URL,
				params, callBack, 3);
	}

	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		dismissLoading();
		if (result == null) {
			showToast("请求失败，请重试！");
		} else {
			String baseJson = result.baseJson;
			BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
			switch (requestCode) {
			// On success the health file is parsed, shared with SportActivity4_3, and only then is
			// the task request sent, so task data never arrives before the health file. A
			// non-object payload stops the chain at the JSONException.
			case 0:
				if (baseBean.getCode() == 1) {
					health_file_flag = true;
					try {
						// validates that the data is a JSON object
						new JSONObject(baseBean.getData());
						health_file_bean = LogicHealthControl
								.parseHealthFile(baseBean.getData());
						try {
							String check_task_str = mapper
									.writeValueAsString(check_task_bean);
							SportActivity4_3.SetHealthFileBean(health_file_bean);
							SendTaskRequest(check_task_str);
						} catch (JsonGenerationException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					health_file_flag = false;
				}
				break;
			case 1:
				if (baseBean.getCode() == 1) {
					task_flag = true;
					// This server message means no plan exists for today: the task is cleared
					// everywhere and the user goes to the assessment, or to the health file editor
					// if the file is incomplete, both for request code 20.
					if ("没有查询到今日运动计划，请设定".equals(baseBean.getMsg())) {
						task_bean = null;
						SportActivity4_3.SetSportTaskBean(null);
						if (!TextUtils.isEmpty(health_file_bean.getHeight())
								&& !TextUtils.isEmpty(health_file_bean
										.getWeight())
								&& !TextUtils.isEmpty(health_file_bean
										.getBirthday())
								&& health_file_bean.getGender() != null
								&& !"".equals(health_file_bean.getGender())) {
							Intent assess = new Intent(this,
									SystemAssessmentActivity.class);
							assess.putExtra("insert_SystemAssessment_flag", 0);
							startActivityForResult(assess, 20);
							AnimUtil.pushLeftInAndOut(this);
						} else {
							showToast("为了方便设定运动计划，请先完善个人档案！");
							Intent intent = new Intent(this,
									HealthFileActivity.class);
							intent.putExtra("insert_health_file_flag", 1);
							startActivityForResult(intent, 20);
							AnimUtil.pushLeftInAndOut(this);
						}
					} else {
						try {
							// validates that the data is a JSON object
							new JSONObject(baseBean.getData());
							task_bean = SportParse.parseSportTask(baseBean
									.getData());
							SportActivity4_3.SetSetps(task_bean.getSteps() + "");
							SportActivity4_3.SetSportTaskBean(task_bean);
							// Goal text: laps are steps times step width over 40000, the
							// centimetres in a 400 m lap, e.g. 10000 steps at 70 cm give 17.5; a
							// calorie goal of 300 gives 2.59 bowls of rice (/116) and 0.74 of fat
							// (/404), each rounded half-up to two decimals.
							tv_task.setText("今日您的运动任务"
									+ task_bean.getSteps()
									+ "步，需要消耗"
									+ task_bean.getCalorie()
									+ "大卡热量，相当于绕400米跑道"
									+ new BigDecimal(task_bean.getSteps()
											* task_bean.getStepWidth()
											/ 40000.00).setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.floatValue()
									+ "圈，吃"
									+ new BigDecimal(task_bean.getCalorie()
											.doubleValue() / 116.00).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.floatValue()
									+ "碗米饭或燃烧"
									+ new BigDecimal(task_bean.getCalorie()
											.doubleValue() / 404.00).setScale(
											2, BigDecimal.ROUND_HALF_UP)
											.floatValue() + "两肥肉的热量。我们的目标是身体越来越棒，吃饭越来越香。");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					// The task is cleared in SportActivity4_3 only when the failure carries a
					// message.
					task_flag = false;
					showToast(baseBean.getMsg());
					if (!TextUtils.isEmpty(baseBean.getMsg())) {
						SportActivity4_3.SetSportTaskBean(null);
					}
				}
				break;
			case 2:
				if (baseBean.getCode() == 1) {
					showToast(baseBean.getMsg());
				}
				break;
			case 3:
				if (baseBean.getCode() == 1) {
					Log.e(TAG, baseBean.getMsg() + "");
					showToast(baseBean.getMsg());
				} else {
					Log.e(TAG, baseBean.getMsg() + "");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		if (errorCode == 2) {
			showToast("请连接网络！");
		} else {
			showToast("网络连接错误！");
		}
		health_file_flag = false;
		task_flag = false;
	}

	/**
	 * Schedules a wake-up broadcast to AlarmReceive at 23:59:50 today, repeating every 86,400,000
	 * ms (one day); needs GetTime to have filled c and the date fields, and the month is converted
	 * back to 0-based for Calendar.
	 */
	public void SetAlarm() {
		c.set(mYear, mMonth - 1, mDay, 23, 59, 50);
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(this, AlarmReceive.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				24 * 60 * 60 * 1000, pi);
	}

	/**
	 * Refreshes c and the date fields from the current clock; callers run it before any date-keyed
	 * database call so a day change is picked up.
	 */
	public void GetTime() {
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取日
		mHour = c.get(Calendar.HOUR_OF_DAY);// 小时
		mMinute = c.get(Calendar.MINUTE);// 分
		mSecond = c.get(Calendar.SECOND);// 秒
	}

	/**
	 * Scans the full installed-package list for an exact name match; returns false if the list is
	 * null or empty.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * Sends text to WeChat; null or empty text sends nothing. The current time serves as the
	 * transaction id, and flag 1 targets the timeline while any other flag leaves the scene at the
	 * request's default.
	 */
	public void SendWXMessage(String text, int flag) {
		if ((text == null) || (text.length() == 0)) {
			return;
		}

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (flag == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Registers a one-shot listener and starts SSO auth; every path unregisters it. Without the
	 * client or with a version mismatch it falls back to the SDK's Authorize screen, failure just
	 * unregisters, and success stores the token fields before opening the publish screen with the
	 * content.
	 */
	private void auth(long appid, String app_secket, final String con) {
		final Context context = getApplicationContext();
		AuthHelper.register(this, appid, app_secket,
				new OnAuthListener() {

					@Override
					public void onWeiBoNotInstalled() {
						AuthHelper.unregister(Pedometer.this);
						Intent i = new Intent(Pedometer.this,
								Authorize.class);
						i.putExtra("content", con);
						startActivity(i);
					}

					@Override
					public void onWeiboVersionMisMatch() {
						AuthHelper.unregister(Pedometer.this);
						Intent i = new Intent(Pedometer.this,
								Authorize.class);
						i.putExtra("content", con);
						startActivity(i);
					}

					@Override
					public void onAuthFail(int result, String err) {
						AuthHelper.unregister(Pedometer.this);
					}

					@Override
					public void onAuthPassed(String name, WeiboToken token) {
						Util.saveSharePersistent(context, "ACCESS_TOKEN",
								token.accessToken);
						Util.saveSharePersistent(context, "EXPIRES_IN",
								String.valueOf(token.expiresIn));
						Util.saveSharePersistent(context, "OPEN_ID",
								token.openID);
						Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
						Util.saveSharePersistent(context, "CLIENT_ID", Util
								.getConfig().getProperty("APP_KEY"));
						Util.saveSharePersistent(
								context,
								"AUTHORIZETIME",
								String.valueOf(System.currentTimeMillis() / 1000l));
						AuthHelper.unregister(Pedometer.this);

						Intent i = new Intent(Pedometer.this,
								PublishActivity.class);
						i.putExtra("content", con);
						startActivity(i);
					}
				});
		AuthHelper.auth(this, "");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "[ACTIVITY] onResume");
		super.onResume();
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings);

		mUtils.setSpeak(mSettings.getBoolean("speak", false));

		// Read from preferences if the service was running when the last screen closed
		mIsRunning = mIsRunning || mPedometerSettings.isServiceRunning();

		// Start the service if this is considered to be an application start
		if (!mIsRunning && mPedometerSettings.isNewStart()) {
			// Auto-start happens only while from_intent is true, that is until an activity result
			// of 10 has come back.
			if (from_intent) {
				bt_start.setBackgroundResource(R.drawable.pedometer_stop_normal);
				start_flag = true;
				startStepService();
				bindStepService();
				time_flag = true;
				start_date = System.currentTimeMillis();
			}
		} else if (mIsRunning) {
			// The service is already counting, so it is only rebound and the button shows the stop
			// state.
			bt_start.setBackgroundResource(R.drawable.pedometer_stop_normal);
			start_flag = true;
			bindStepService();
		}
		mPedometerSettings.clearServiceRunning();
		mIsMetric = mPedometerSettings.isMetric();

		mMaintain = mPedometerSettings.getMaintainOption();
		// Pace steps by 5 and speed by 0.1; any other option leaves both values as they were.
		if (mMaintain == PedometerSettings.M_PACE) {
			mMaintainInc = 5f;
			mDesiredPaceOrSpeed = (float) mPedometerSettings.getDesiredPace();
		} else if (mMaintain == PedometerSettings.M_SPEED) {
			mDesiredPaceOrSpeed = mPedometerSettings.getDesiredSpeed();
			mMaintainInc = 0.1f;
		}
	}

	/**
	 * Called when counting stops: if today's row exists for this user its totals replace the
	 * display, otherwise a row is created from the displayed step count.
	 */
	public void updateSteps() {
		now_data = new StringBuilder().append(mYear).append("-")
				.append(mMonth).append("-").append(mDay).toString();
		if (dbAdapter.checkTime(mYear, mMonth, mDay, userShare.GetUserID())) {
			// each step already wrote the day's total into the row: show it, for the upload, instead of a reset display
			mStepValueView.setText(dbAdapter.getStepByTime(mYear, mMonth, mDay, userShare.GetUserID()) + "");
			mDistanceValueView.setText(dbAdapter.getDistenceByTime(mYear, mMonth, mDay, userShare.GetUserID()) + "");
			mCaloriesValueView.setText(dbAdapter.getCalorieByTime(mYear, mMonth, mDay, userShare.GetUserID()) + "");
		} else {
			dbAdapter.insertdata(mYear, mMonth, mDay,
					Integer.valueOf(mStepValueView.getText().toString().trim()),
					userShare.GetUserID());
		}
	}

	private void savePaceSetting() {
		mPedometerSettings.savePaceOrSpeedSetting(mMaintain,
				mDesiredPaceOrSpeed);
	}

	/**
	 * Guarded by mIsRunning so repeated starts issue only one startService.
	 */
	private void startStepService() {
		if (!mIsRunning) {
			Log.i(TAG, "[SERVICE] Start");
			mIsRunning = true;

			startService(new Intent(this, StepService.class));
		}
	}

	private StepDbAdapter dbAdapter;

	private void bindStepService() {
		Log.i(TAG, "[SERVICE] Bind");
		bindService(new Intent(this, StepService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void unbindStepService() {
		Log.i(TAG, "[SERVICE] Unbind");
		unbindService(mConnection);
	}

	/**
	 * stopService is only called when a binding has delivered mService; mIsRunning is cleared
	 * either way.
	 */
	private void stopStepService() {
		Log.i(TAG, "[SERVICE] Stop");
		if (mService != null) {
			Log.i(TAG, "[SERVICE] stopService");
			stopService(new Intent(this, StepService.class));
		}
		mIsRunning = false;
	}

	public void cleadData() {

	}

	/**
	 * With a bound, running service the reset is delegated to it; otherwise the views are zeroed
	 * and, when updateDisplay is true, the saved "state" values are zeroed too.
	 */
	private void resetValues(boolean updateDisplay) {
		if (mService != null && mIsRunning) {
			mService.resetValues();
		} else {
			time_flag = false;
			start_date = System.currentTimeMillis();
			mStepValueView.setText("0");
			mDistanceValueView.setText("0");
			mCaloriesValueView.setText("0");
			SharedPreferences state = getSharedPreferences("state", MODE_PRIVATE);
			SharedPreferences.Editor stateEditor = state.edit();
			if (updateDisplay) {
				stateEditor.putInt("steps", 0);
				stateEditor.putInt("pace", 0);
				stateEditor.putFloat("distance", 0);
				stateEditor.putFloat("speed", 0);
				stateEditor.putFloat("calories", 0);
				stateEditor.commit();
			}
		}
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "[ACTIVITY] onPause");

		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "[ACTIVITY] onStop-->" + mIsRunning);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "[ACTIVITY] onDestroy");
		super.onDestroy();
		if (mIsRunning) {
			start_flag = false;
			bt_start.setBackgroundResource(R.drawable.pedometer_start_normal);
			unbindStepService();
		}
		if (mQuitting) {
			mPedometerSettings.saveServiceRunningWithNullTimestamp(mIsRunning);
		} else {
			mPedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
		}

		super.onStop();
		savePaceSetting();
	}

	/**
	 * On connect it keeps the service from the binder, registers mCallback and reloads settings;
	 * on disconnect mService is cleared, which makes stopStepService skip stopService.
	 */
	public ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallback);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * Relays service events as messages to mHandler; floats travel in arg1, distance and speed
	 * scaled by 1000 to keep three decimals, calories truncated to an int.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
		}

		public void distanceChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG,
					(int) (value * 1000), 0));
		}

		public void speedChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG,
					(int) (value * 1000), 0));
		}

		public void caloriesChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG,
					(int) (value), 0));
		}

	};

	/**
	 * Created on the main thread with the activity, so the UI updates below run there whatever
	 * thread the callbacks come from.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:

				// The event's value is not used: each event adds one to today's stored total and
				// writes the new total back, so counts persist across restarts within the same
				// day.
				GetTime();
				mStepValue = dbAdapter.getStepByTime(mYear, mMonth, mDay, userShare.GetUserID()) + 1;
				mStepValueView.setText("" + mStepValue);
				Double stepwidth = 0.00;
				if (task_bean != null && task_bean.getStepWidth() != 0) {
					Log.e(TAG, task_bean.getStepWidth() + "");
					stepwidth = task_bean.getStepWidth();
				} else {
					// default step width in centimetres
					stepwidth = 35.0;
				}
				Log.e(TAG, stepwidth + "");
				if (stepwidth != null) {
					// Step width is in centimetres, so distance is in metres; e.g. 35 cm times
					// 1000 steps is 350.0. Calories are weight times distance times 1.036 over
					// 1000: 60 kg over 350 m gives 21.756, shown and stored as 21.76.
					mDistanceValue = (float) (stepwidth * mStepValue / 100.00);
					mDistanceValueView.setText(mDistanceValue + "");

					String weight_s = null;

					if (health_file_bean == null || TextUtils.isEmpty(health_file_bean.getWeight())) {
						weight_s = "60";
					} else {
						weight_s = health_file_bean.getWeight();
					}
					mCaloriesValue = (float) (Float.valueOf(weight_s)
							* mDistanceValue * 1.036 / 1000);

					float f_mCaloriesValue = new BigDecimal(mCaloriesValue)
							.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					mCaloriesValueView.setText(f_mCaloriesValue + "");
					dbAdapter.updateStep(mYear, mMonth, mDay, mStepValue,
							mDistanceValue, f_mCaloriesValue,
							userShare.GetUserID());
				}
				break;
			case PACE_MSG:
				break;
			case DISTANCE_MSG:
				// Stores the scaled integer as received; it is overwritten by the next step event.
				mDistanceValue = msg.arg1;
				break;
			case SPEED_MSG:
				break;
			case CALORIES_MSG:
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, MENU_PIFU, 0, R.string.menu_skin)
				.setIcon(R.drawable.ic_logo).setShortcut('1', 'p');
		menu.add(0, MENU_RESET, 0, "重置").setIcon(R.drawable.ic_logo)
				.setShortcut('2', 'r');
		menu.add(0, MENU_SETTINGS, 0, R.string.settings)
				.setIcon(R.drawable.ic_logo).setShortcut('8', 's')
				.setIntent(new Intent(this, Settings.class));
		menu.add(0, MENU_QUIT, 0, R.string.quit).setIcon(R.drawable.ic_logo)
				.setShortcut('9', 'q');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PAUSE:
			unbindStepService();
			stopStepService();
			return true;
		case MENU_RESUME:
			startStepService();
			bindStepService();
			return true;
		case MENU_RESET:
			resetValues(true);
			return true;
		// Zeroes the display without touching the saved state, unbinds only if this screen bound
		// the service, stops it, and marks quitting before finishing.
		case MENU_QUIT:
			resetValues(false);
			if (start_flag) {
				unbindStepService();
				stopStepService();
			} else {
				stopStepService();
			}
			mQuitting = true;
			finish();
			return true;
		case MENU_PIFU:
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e(TAG, "back");
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10) {
			from_intent = false;
		}
	}
}
