/*
 * Drives the daily sport screen: it loads the user's health file and today's step task from the
 * server, syncs a wristband over a bound Bluetooth LE service, and shows steps, distance, calories
 * and sleep, with buttons for upload, report, assessment, task setup and sharing. Server calls
 * chain through handleResult: the health-file reply (request 0) sends the task request (request
 * 1). A task reply that holds a plan, or a return with request code 20 that leaves a task bean
 * set, calls OpenBT. OpenBT binds BluetoothLeService, registers a GATT receiver and starts timers;
 * the service then posts messages to mHandler, which writes the profile and clock, checks the
 * band's time, pulls history packets one at a time and keeps polling live totals. The beans,
 * flags, step plan and service are static, so other screens read and set them through the static
 * getters and setters.
 */
package com.example.bsksporthealth.ui.todaysport4_3;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.bean.personal.RemainBean;
import com.example.bsksporthealth.bean.todaysport.SportCheckTaskBean;
import com.example.bsksporthealth.bean.todaysport.SportHistoryBean;
import com.example.bsksporthealth.bean.todaysport.SportSleepBean;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.ViewChangePrefer;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.control.dotay.SportCheckClock;
import com.example.bsksporthealth.control.dotay.SportUploadData;
import com.example.bsksporthealth.db.datamonitor.RemainDbAdapter;
import com.example.bsksporthealth.db.datamonitor.RemainRecordDbAdapter;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicHealthControl;
import com.example.bsksporthealth.logic.SportParse;
import com.example.bsksporthealth.ui.achievement.SportsReportActivity;
import com.example.bsksporthealth.ui.personal.HealthFileActivity;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.ui.personal.SystemAssessmentActivity;
import com.example.bsksporthealth.ui.todaysport.ExercisePlanActivity;
import com.example.bsksporthealth.ui.todaysport.vidonn.FileHelper;
import com.example.bsksporthealth.ui.todaysport.vidonn.MySingleInstance;
import com.example.bsksporthealth.ui.todaysport.vidonn.UUidConfig;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.utils.DialogUtil;
import com.example.bsksporthealth.utils.SportHistoryAnalysis;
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

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a child of a TabGroupActivity, so most navigation goes through
 * parentActivity.startChildActivity rather than startActivity.
 */
public class SportActivity4_3 extends BaseActivity{
	public final static String TAG="SportActivity4_3";
	/**
	 * Static so other screens can read or replace it through GetHealthFileBean and
	 * SetHealthFileBean; reset to an empty bean in initVariable.
	 */
	public static HealthFileBean health_file_bean;	
	public static SportTaskBean task_bean;					//发送请求，获得任务书
	private TabGroupActivity parentActivity;
	private ObjectMapper mapper;
	private String curyear;		//当前时间
	private String curmonth;	//当前时间
	private String curday;
	private Calendar c;
	
	private TextView tv_steps;
	private TextView tv_distens;
	private TextView tv_col;
	private TextView tv_task;
	private TextView tv_sleep_deep;					//深睡
	private TextView tv_sleep_light;				//浅度睡眠
	private TextView tv_sleep_verylight;			//极浅睡眠
	private TextView tv_sleep_poor;					//纠缠睡眠
	private Button bt_upload;						//同步运动数据
	private Button bt_report;						//生成运动报表
	private Button bt_physique;						//生成体质评估
	private Button bt_task;							//设置运动任务书
	private Button bt_connect;						//用来显示连接状态	

	
	private List<SportHistoryBean> list_history;
	private List<RemainBean> list_remain;
	private List<SportUploadBean> lv_upload_beans;
	private RemainRecordDbAdapter remainRecordDbAdapter;
	private RemainDbAdapter remainDbAdapter;
	private UserSharedData userShare;
	
	/**
	 * Static handle to the bound BLE service, set in onServiceConnected and cleared in
	 * onServiceDisconnected; it stays null until the bind completes, so handler code that calls it
	 * assumes OpenBT has run and the bind has finished.
	 */
	public static BluetoothLeService mService=null;
	public SportUploadBean upload_bean;
	/**
	 * Step goal as a decimal string; SetSetps replaces it with the server plan, and the
	 * ServicesDiscovered handler encodes it into bytes 5 and 6 of the profile packet.
	 */
	public static String set_steps="10000";				//任务数据(步数)
	/**
	 * The setters only ever set these two flags to true; handleNetErr and the failure branches of
	 * handleResult are what clear them, and the assessment and task buttons require both.
	 */
	private static boolean health_file_flag=false;		//个人档案数据
	private static boolean task_flag=false;				//任务书数据
	/**
	 * Mirrors the band's connection as reported through mHandler; decides whether the connect
	 * button unbinds or reconnects and which label it shows.
	 */
	private static boolean connect_flag=false;			//判断手环连接状态标识
	/**
	 * Becomes true when a history packet has value[1] equal to 0; from then on ReadHistoryStep
	 * stores packets, and it is cleared once history reading ends.
	 */
	private static boolean insert_flag=false;			//第一天写入数据库标识
	private ViewChangePrefer view_change_prefer;		//搜索提示
	/**
	 * Entry mode from the intent extra "into_sportActivity4_3" (default 0); values 1 and 2 change
	 * which context hosts dialogs and what onDestroy does.
	 */
	private int into_sportActivity;
	private BluetoothAdapter mBtAdapter = null;			//蓝牙
	private BluetoothDevice mDevice=null;
	/**
	 * Stored band address read from the private file "UUid"; the connect timer reads the same file
	 * again when it starts.
	 */
	private String UUid=null;						//设备ID
	private String vidonntime=null;							//日期判断
	private String allstep=null;							//总步数
	private String alldis=null;								//总距离
	private String allcol=null;								//总卡路里
	private String allslp=null;							//睡眠文件
	private ProgressDialog progressDialog = null;
	private FileHelper fileHelper;
	private SportCheckTaskBean check_task_bean;
	private PopupWindow popWindow;		//分享弹窗
	/**
	 * Set before registerReceiver so onDestroy only unregisters a receiver that was registered.
	 */
	private boolean bind_flag=false;	//广播接受者绑定标识
	/**
	 * Result of bindService; when false the OpenBT path skips its timers, and onDestroy skips the
	 * unbind.
	 */
	private boolean service_bound=false;
	/**
	 * Parent activity when hosted in the tab group (modes 1 and 2), otherwise this activity; every
	 * ProgressDialog is created on it.
	 */
	private Context progressContext;	//判断ProgressDialog窗口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		setContentViewRes(R.layout.activity_sport_layout);
		// Result code 11 is set up front so whichever activity started this one receives it
		// however this screen closes.
		setResult(11);
		setViews();
	}
	@Override
	protected void initVariable() {
		Log.e(TAG, "initVariable");
		//微信分享
		 api = WXAPIFactory.createWXAPI(this, app_id, true);  
		 api.registerApp(app_id);  
		parentActivity=(TabGroupActivity) getParent();
		view_change_prefer=new ViewChangePrefer(getApplicationContext());
		into_sportActivity=getIntent().getIntExtra("into_sportActivity4_3", 0);
		// Hosted modes 1 and 2 show dialogs on the parent, since a child activity inside a tab
		// group is not the window on screen.
		if(into_sportActivity==1||into_sportActivity==2){
			progressContext=getParent();
		}else{
			progressContext=this;
		}
		
		showLoading();
		remainRecordDbAdapter=new RemainRecordDbAdapter(getApplicationContext());
		remainRecordDbAdapter.openDataBase();
		remainDbAdapter=new RemainDbAdapter(getApplicationContext());
		remainDbAdapter.openDataBase();
		list_remain=new ArrayList<RemainBean>();
		list_remain=remainDbAdapter.SelectAllRemain();
		userShare=new UserSharedData(getApplicationContext());
		lv_upload_beans=new ArrayList<SportUploadBean>();
		mapper=new ObjectMapper();
		// Today's date is taken in the GMT+8 zone; Calendar.MONTH starts at 0, hence +1, and the
		// parts are not zero-padded, so month 3 day 7 gives plan date "…-3-7".
		c = Calendar.getInstance();  
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
		curyear=String.valueOf(c.get(Calendar.YEAR)); 
		curmonth=String.valueOf(c.get(Calendar.MONTH)+1);
		curday=String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		
		task_bean=new SportTaskBean();
		health_file_bean=new HealthFileBean();
		list_history=new ArrayList<SportHistoryBean>();
		
		// Holds the client id and plan date; handleResult serialises it to JSON just before
		// sending the task request.
		check_task_bean=new SportCheckTaskBean();
		check_task_bean.setClientId(userShare.GetUserID());
		check_task_bean.setPlanDate(curyear+"-"+curmonth+"-"+curday);
		
		// Cleared so OpenBT sees no service and binds a fresh one.
		mService=null;
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	    // Without a Bluetooth adapter the screen closes; otherwise the activity joins the
	    // MySingleInstance list that exit() later closes.
	    if(mBtAdapter==null){
	    	showToast("蓝牙不能正常使用");
	    	finish();
	    }else{
	    	MySingleInstance.getInstance().addActivity(this);
	    	fileHelper=new FileHelper(this);
	    	UUid=fileHelper.read("UUid");
	    	MySingleInstance.getInstance().setDev_Type(2);
		    if(userShare.GetFlag()){
		    	SendPersonRequest();
			}else{
				showToast("请先登录以便获取个人信息");
				dismissLoading();
				SetHealthFileBean(null);
				SetSportTaskBean(null);
				OpenBT();
			}
		}
	}
	/**
	 * Shows the sync dialog and starts the connect path only when no service is held yet, so
	 * repeated calls after the bind do nothing; cancelling the dialog just resets the connect
	 * button label from connect_flag.
	 */
	public void OpenBT() {
		Log.e(TAG, mService+"  -->mService");
	    if(mService==null){
	    	progressDialog = ProgressDialog.show(progressContext, "", "同步中 ...",true,true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(connect_flag){
						bt_connect.setText("解除绑定");
					}else{
						bt_connect.setText("开始连接");
					}
				}
			});
			initBT();
			// Timer message 12 after 10 s refreshes the button from the singleton's state;
			// initTimerC tries to connect to the saved address once, 5 s in. Both need a
			// successful bind.
			if(service_bound){
				initTimerC_flag=true;
				initTimer(12, 10000);
				initTimerC();
			}
	    }
	}
	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvLeft.setOnClickListener(this);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleIvRight.setOnClickListener(this);
		titleText.setText("今日运动");
	}
	@Override
	protected void setViews() {
		tv_steps=(TextView) findViewById(R.id.sport_steps_tv);
		tv_distens=(TextView) findViewById(R.id.sport_dis_tv);
		tv_col=(TextView) findViewById(R.id.sport_col_tv);
		tv_task=(TextView) findViewById(R.id.sport_task_tv);
		tv_sleep_deep=(TextView) findViewById(R.id.activity_sport_tv_sleep_deep);
		tv_sleep_light=(TextView) findViewById(R.id.activity_sport_tv_sleep_light);
		tv_sleep_verylight=(TextView) findViewById(R.id.activity_sport_tv_sleep_very_light);
		tv_sleep_poor=(TextView) findViewById(R.id.activity_sport_tv_sleep_poor);
		bt_upload=(Button) findViewById(R.id.sport_upload_bt);
		bt_report=(Button) findViewById(R.id.sport_report_bt);
		bt_physique=(Button) findViewById(R.id.sport_physique_bt);
		bt_task=(Button) findViewById(R.id.sport_task_bt);
		bt_connect=(Button) findViewById(R.id.sport_connect_bt);
		share_xl=(Button) findViewById(R.id.activity_sport_share_button_xl);
		share_qq=(Button) findViewById(R.id.activity_sport_share_button_qq);
		share_wx=(Button) findViewById(R.id.activity_sport_share_button_wx);
		
		bt_upload.setOnClickListener(this);
		bt_report.setOnClickListener(this);
		bt_physique.setOnClickListener(this);
		bt_task.setOnClickListener(this);
		bt_connect.setOnClickListener(this);
		share_xl.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_wx.setOnClickListener(this);
	}
	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.sport_upload_bt:	//同步运动数据
			// Builds today's upload record from the numbers shown on screen, so every TextView
			// used here must hold a plain number.
			if(userShare.GetFlag()){
				int gender=0;
				String weight="60";
				// Defaults when no health file was loaded: gender 0, weight "60"; a null gender in
				// the file also maps to 0.
				if(health_file_bean==null){
					gender=0;
					weight="60";
				}else{
					gender=health_file_bean.getGender()==null?0:health_file_bean.getGender();
					weight=health_file_bean.getWeight();
				}
				// Step plan for the history conversion: 10000 when there is no task bean,
				// otherwise the task's steps, which may be 0.
				int planSteps=10000;
				if(task_bean==null){
					planSteps=10000;
				}else{
					planSteps=task_bean.getSteps();
				}
				String upload_data=null;
				// Cleared because the list is a field and would otherwise keep beans from an
				// earlier upload.
				lv_upload_beans.clear();
				upload_bean=new SportUploadBean();
				upload_bean.setClientId(userShare.GetUserID());
				upload_bean.setSteps(Integer.valueOf(tv_steps.getText().toString().trim()));
				upload_bean.setCalorie(Double.valueOf(tv_col.getText().toString().trim()));
				upload_bean.setDistance(Double.valueOf(tv_distens.getText().toString().trim()));
				upload_bean.setDeepSleep(Double.valueOf(tv_sleep_deep.getText().toString().trim()));
				upload_bean.setLightSleep(Double.valueOf(tv_sleep_light.getText().toString().trim()));
				upload_bean.setLightestSleep(Double.valueOf(tv_sleep_verylight.getText().toString().trim()));
				upload_bean.setPoorSleep(Double.valueOf(tv_sleep_poor.getText().toString().trim()));
				upload_bean.setTestDate(curyear+"-"+curmonth+"-"+curday+" 00:00:00");
				if(task_bean==null){
					upload_bean.setStepPlan(10000);
				}else{
					upload_bean.setStepPlan(task_bean.getSteps());
				}
				// The local record state for today picks what is sent: 0 or 2 send the converted
				// band history plus today, then mark today as 1 (changeRecord for 0, createRecord
				// for 2); 1 sends today's record alone.
				if(remainRecordDbAdapter.selectRecord(Integer.valueOf(curyear), Integer.valueOf(curmonth), Integer.valueOf(curday))==0){
					try {
						lv_upload_beans=SportUploadData.GetUploadData(list_history,userShare.GetUserID(),gender,planSteps,weight);
						lv_upload_beans.add(upload_bean);
						upload_data=mapper.writeValueAsString(lv_upload_beans);
						Log.e(TAG, "upload_data-->"+upload_data);
						remainRecordDbAdapter.changeRecord(Integer.valueOf(curyear), Integer.valueOf(curmonth), Integer.valueOf(curday), 1);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}else if(remainRecordDbAdapter.selectRecord(Integer.valueOf(curyear), Integer.valueOf(curmonth), Integer.valueOf(curday))==1){
					lv_upload_beans.add(upload_bean);
					try {
						upload_data=mapper.writeValueAsString(lv_upload_beans);
						Log.e(TAG+"-msg", "|"+upload_data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(remainRecordDbAdapter.selectRecord(Integer.valueOf(curyear), Integer.valueOf(curmonth), Integer.valueOf(curday))==2){
					try {
						lv_upload_beans=SportUploadData.GetUploadData(list_history,userShare.GetUserID(),gender,planSteps,weight);
						lv_upload_beans.add(upload_bean);
						upload_data=mapper.writeValueAsString(lv_upload_beans);
						Log.e(TAG, "upload_data-->"+upload_data);
						remainRecordDbAdapter.createRecord(Integer.valueOf(curyear), Integer.valueOf(curmonth), Integer.valueOf(curday), 1);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				// Sent whatever branch ran; a failed serialisation or a state other than 0, 1 or 2
				// leaves upload_data null.
				SendUploadRequest(upload_data);
			}else{
				showToast("请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				parentActivity.startChildActivity("LoginActivity", intent);
				AnimUtil.pushLeftInAndOut(this);
			}
			break;
		case R.id.sport_report_bt:	//生成运动报表
			if(userShare.GetFlag()){
				Tab_MainActivity.SetCurrent(1);
				Intent intent = new Intent(this,SportsReportActivity.class);				
				parentActivity.startChildActivity("SportsReportActivity", intent);	
				AnimUtil.pushLeftInAndOut(this);
			}else{
				Toast.makeText(this, "您没有登录，请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.sport_physique_bt://体质评估
			if(userShare.GetFlag()){
				// Both loads must have succeeded; the assessment opens only when height, weight,
				// birthday and gender are present, otherwise the health file screen opens with
				// flag 2.
				if(health_file_flag&&task_flag){
					if(!TextUtils.isEmpty(health_file_bean.getHeight())&&!TextUtils.isEmpty(health_file_bean.getWeight())
							&&!TextUtils.isEmpty(health_file_bean.getBirthday())&&health_file_bean.getGender()!=null
							&&!"".equals(health_file_bean.getGender())){
						Intent intent = new Intent(getApplication(), SystemAssessmentActivity.class);	
						intent.putExtra("insert_SystemAssessment_flag", 1);
						parentActivity.startChildActivity("SystemAssessmentActivity", intent);				
						AnimUtil.pushLeftInAndOut(this);
					}else{
						showToast("为了方便给您提供体质评估，请先完善个人档案！");
						Intent intent = new Intent(getApplication(), HealthFileActivity.class);	
						intent.putExtra("insert_health_file_flag", 2);
						parentActivity.startChildActivity("HealthFileActivity", intent);
						AnimUtil.pushLeftInAndOut(this);
					}
				}else{
					showToast("数据请求失败，请刷新重试！");
				}
			}else{
				Toast.makeText(this, "您没有登录，请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.sport_task_bt://重设运动任务书
			// Without a task bean the assessment runs with request code 10, otherwise
			// ExercisePlanActivity opens; step width is passed only when getStepWidthSet is
			// non-zero, else 0.0.
			if(health_file_flag&&task_flag){
				if(task_bean==null){
					Intent intent = new Intent(this, SystemAssessmentActivity.class);				
					intent.putExtra("insert_SystemAssessment_flag", 0);
					startActivityForResult(intent, 10);
					AnimUtil.pushLeftInAndOut(this);
				}else{
					Intent intent = new Intent(this, ExercisePlanActivity.class);				
					if(task_bean.getStepWidthSet()!=0){
						intent.putExtra("sport_step_width", task_bean.getStepWidth());	
					}else{
						intent.putExtra("sport_step_width", 0.0);	
					}
					
					intent.putExtra("insert_exerciseplan_flag", 0);
					parentActivity.startChildActivity("ExercisePlanActivity", intent);
					AnimUtil.pushLeftInAndOut(this);
				}
			}else{
				showToast("数据请求失败，请刷新重试！");
			}
			break;
		case R.id.sport_connect_bt: //连接手环//解绑手环
			// Unbinding writes an empty string to the private "UUid" file so no address is saved,
			// disconnects the band, clears the tab stack and sets the two view preferences before
			// tearing the screen down.
			if(connect_flag){
				try {
					FileOutputStream outStream = openFileOutput("UUid",MODE_PRIVATE);
					try {
						outStream.write("".getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				mService.disconnect();
				parentActivity.ClearAll();
				view_change_prefer.SetBindIntoSport4_3(3);
				view_change_prefer.SetIntoHome(1);
				onDestroy();
			}else{
				// Reconnect path repeats what OpenBT does, without its mService check and without
				// checking the bind result before starting the timers.
				progressDialog = ProgressDialog.show(progressContext, "", "同步中 ...",true,true);
				progressDialog.setCanceledOnTouchOutside(false);
				initBT();
				initTimerC_flag=true;
				initTimer(12, 10000);
				initTimerC();
			}
			
			break;
		case R.id.activity_sport_share_button_xl:		//新浪分享
			double complet_sina = 0.0;
			// Completion percent is steps × 100 ÷ plan, with 10000 when there is no task or its
			// plan is 0; e.g. 6500 steps on an 8000 plan gives 81.25, and BigDecimal rounds to
			// three decimals half-up before the float is built.
			if(task_bean==null||task_bean.getSteps()==0){
				complet_sina = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/10000.0;
			}else{
				complet_sina = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/task_bean.getSteps();
			}
			 float circle_sina = new BigDecimal(complet_sina).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
			String content_sina = "我正在用FitBand·动动智能健康手环(www.fitband.example/promo促销活动正在进行中)，我今天已经步行"
					+tv_steps.getText().toString().trim()+"，完成率达到"+circle_sina+"%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案，来调整我的健康指数和体重指数，我爱你，赞一下！";
			SportSinaShareClass.SendSina(content_sina,progressContext,SportActivity4_3.this);
			break;
		case R.id.activity_sport_share_button_qq:	//qq分享
			
			double complet = 0.0;
			if(task_bean==null||task_bean.getSteps()==0){
				complet = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/10000.0;
			}else{
				complet = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/task_bean.getSteps();
			}
			 float circle = new BigDecimal(complet).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
			String content = "我正在用FitBand·动动智能健康手环(www.fitband.example/promo促销活动正在进行中)，我今天已经步行"
					+tv_steps.getText().toString().trim()+"，完成率达到"+circle+"%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案，来调整我的健康指数和体重指数，我爱你，赞一下！";
			
			// With the Tencent Weibo app installed, SSO authorisation runs first using the SDK's
			// configured app key and secret; otherwise the SDK's publish screen opens directly
			// with the text.
			if(isAvilible(getApplicationContext(), "com.tencent.WBlog"))
			{
				long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
				String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
				auth(appid,app_secket,content);
			}else
			{
				Intent i = new Intent(SportActivity4_3.this, PublishActivity.class);
				i.putExtra("content", content);
				SportActivity4_3.this.startActivity(i);
			}
			break;
		case R.id.activity_sport_share_button_wx:	//微信分享		
			boolean isWX=isAvilible(getApplicationContext(), "com.tencent.mm");
			 // A second tap while the popup is open closes it and returns; otherwise a new popup
			 // is shown above the button, and its two entries route back through this click
			 // handler.
			 if(!isWX){
				 showToast("请先安装微信!");
			 }else{
				 if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						return;
					} else {
						View contentView = getLayoutInflater().inflate(R.layout.popupwindow_layout, null, false);
						popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						 ColorDrawable dw = new ColorDrawable(0);
						popWindow.setBackgroundDrawable(dw);
						popWindow.setOutsideTouchable(true);
						popWindow.showAsDropDown(share_wx, 0, -300);
						TextView tvcircle=(TextView) contentView.findViewById(R.id.popupwindow_tv_circle);
						TextView tvfriend=(TextView) contentView.findViewById(R.id.popupwindow_tv_firends);
						tvcircle.setOnClickListener(this);
						tvfriend.setOnClickListener(this);
						popWindow.setFocusable(true);
						popWindow.setTouchable(true);
						// Touches outside the popup close it; returning true consumes that touch.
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
			 }
			break;
		case R.id.popupwindow_tv_firends://微信好友
			// Friend and moments shares compute the same completion percent as the other shares;
			// SendWXMessage gets scene flag 0 here and 1 for moments.
			popWindow.dismiss();
			double complet_firends = 0;
			if(task_bean==null||task_bean.getSteps()==0){
				complet_firends = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/10000.0;
			}else{
				complet_firends = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/task_bean.getSteps();
			}
			float f_firends=new BigDecimal(complet_firends).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
			String text_firends="我正在用FitBand·动动智能健康手环(www.fitband.example/promo促销活动正在进行中)，我今天已经步行"
					+tv_steps.getText().toString().trim()+"，完成率达到"+f_firends+"%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案，来调整我的健康指数和体重指数，我爱你，赞一下！";
			SendWXMessage(text_firends, 0);
			break;
		case R.id.popupwindow_tv_circle://朋友圈
			popWindow.dismiss();
			double complet_circle=0;
			if(task_bean==null||task_bean.getSteps()==0){
				complet_circle = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/10000.0;
			}else{
				complet_circle = (Integer.valueOf(tv_steps.getText().toString().trim())*100.0)/task_bean.getSteps();
			}
			float f_circle=new BigDecimal(complet_circle).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
			String text_circle="我正在用FitBand·动动智能健康手环(www.fitband.example/promo促销活动正在进行中)，我今天已经步行"
					+tv_steps.getText().toString().trim()+"，完成率达到"+f_circle+"%，我的运动管理师的满意率达到98.8%，他们根据我的身体情况规划我的运动方案，来调整我的健康指数和体重指数，我爱你，赞一下！";
			SendWXMessage(text_circle, 1);
			break;
		case R.id.title_iv_left:
			// Back icon disconnects only when both beans and the service exist, then opens the
			// home activity.
			if(health_file_bean!=null&&task_bean!=null&&mService!=null){
				mService.disconnect();
			}
			Intent intent1 = new Intent(this, BSKHomeActivity.class);
			startActivity(intent1);
			AnimUtil.pushLeftInAndOut(this);
			break;
		// This branch checks only the beans, not mService, before calling disconnect.
		case R.id.title_iv_right:
			if(health_file_bean!=null&&task_bean!=null){
				mService.disconnect();
			}
			Intent intent11 = new Intent(this, BSKHomeActivity.class);
			startActivity(intent11);
			AnimUtil.pushLeftInAndOut(this);
			break;
		default:
			break;
		}
	}
	
	//发送请求，获得健康档案
	public void SendPersonRequest(){
		// Request code 0; its reply is handled in handleResult case 0, which sends the task
		// request.
		AjaxParams params=new AjaxParams();
		params.put("mobile",userShare.GetPhone());
		params.put("cid", userShare.GetUserID()+"");
		httpRequest.get(Urls.HEALTH_FILE, params, callBack, 0);
	}
	//发送请求,获得运动任务书
		public void SendTaskRequest(String data){
			showLoading();
			AjaxParams params=new AjaxParams();
			params.put("mobile",userShare.GetPhone());
			params.put("cid", userShare.GetUserID()+"");
			httpRequest.post(Urls.CHECK_SPORT_TASK, params, callBack, 1);
		}
	//同步数据
		public void SendUploadRequest(String data){
			showLoading();
			AjaxParams params=new AjaxParams();
			params.put("mobile",userShare.GetPhone());
			params.put("cid", userShare.GetUserID()+"");
			params.put("data", data);
			httpRequest.post(Urls.SPORT_URL, params, callBack, 2);
		}
		
		/**
		 * Logs the clock bytes as signed values and asks the service to read the clock again, so
		 * each GY_CLOCK message triggers another read.
		 */
		public void ReadClock(byte[] value){
			String str="";
			 for(int i=0;i<value.length;i++){
					str=str+value[i]+" ";
					}
			 Log.e(TAG, "ReadClock-->"+str);
			 mService.ReadClock();
		}
		
	/**
	 * Receives replies from the three requests above; the loading dialog is closed first whatever
	 * the result, and a null result only shows a retry toast.
	 */
	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		dismissLoading();
		if(result==null){
			showToast("请求失败，请重试！");
		}else{
			String baseJson=result.baseJson;
			Log.e(TAG, "baseJson-->"+baseJson);
			BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
			switch (requestCode) {	
			// A successful health file is accepted only if its data parses as a JSON object; a
			// parse or JSON-writing failure stops the chain before the task request.
			case 0:			//个人档案请求
				if(baseBean.getCode()==1){		//成功
					health_file_flag=true;
					Log.e(TAG, baseBean.getData()+"");
					try {
						new JSONObject(baseBean.getData());
						health_file_bean=LogicHealthControl.parseHealthFile(baseBean.getData());
						String check_task_str = null;
						try {
							check_task_str = mapper.writeValueAsString(check_task_bean);
							Log.e(TAG, check_task_str+"");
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
				}else{
					health_file_flag=false;
				}
				break;
			case 1:	//当前运动任务书请求	
				Log.e(TAG, baseBean.getCode()+"  -->"+baseBean.getData());
				// Code 1 with the "no plan today" message counts as loaded but empty: the task
				// bean is cleared and, depending on whether the health file is complete, the
				// assessment or the health file screen opens with request code 20, whose result
				// leads to OpenBT.
				if(baseBean.getCode()==1){		//成功
					task_flag=true;
					if("没有查询到今日运动计划，请设定".equals(baseBean.getMsg())){
						SportActivity4_3.SetSportTaskBean(null);
						if(!TextUtils.isEmpty(health_file_bean.getHeight())&&!TextUtils.isEmpty(health_file_bean.getWeight())
								&&!TextUtils.isEmpty(health_file_bean.getBirthday())&&health_file_bean.getGender()!=null&&!"".equals(health_file_bean.getGender())){
							Intent intent = new Intent(this, SystemAssessmentActivity.class);				
							intent.putExtra("insert_SystemAssessment_flag", 0);
							startActivityForResult(intent, 20);
							AnimUtil.pushLeftInAndOut(this);
						}else{
							showToast("为了方便设定运动计划，请先完善个人档案！");
							Intent intent = new Intent(this, HealthFileActivity.class);	
							intent.putExtra("insert_health_file_flag", 1);
							startActivityForResult(intent, 20);
							AnimUtil.pushLeftInAndOut(this);
						}
					}else{
						Log.e(TAG, baseBean.getData()+"-->1");
						try {
							new JSONObject(baseBean.getData());
							// The parsed plan also becomes set_steps, which the ServicesDiscovered
							// handler writes to the band.
							task_bean=SportParse.parseSportTask(baseBean.getData());
							SportActivity4_3.SetSetps(task_bean.getSteps()+"");
							SportActivity4_3.SetSportTaskBean(task_bean);
							
							// Laps are steps × step width ÷ 40000, rice bowls calories ÷ 116 and
							// the last figure calories ÷ 404, each rounded to two places; e.g.
							// 10000 steps at width 60 gives 15.0 laps. Unlike onActivityResult, no
							// zero guards are applied here.
							tv_task.setText("今日您的运动任务"+task_bean.getSteps()+"步，需要消耗"+task_bean.getCalorie()+"大卡热量，相当于绕400米跑道"+
									new BigDecimal((task_bean.getSteps()*task_bean.getStepWidth())/40000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+
									"圈，吃"+new BigDecimal(task_bean.getCalorie()/116.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"碗米饭或燃烧"+
									new BigDecimal(task_bean.getCalorie()/404.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"两肥肉的热量。我们的目标是身体越来越棒，吃饭越来越香。");
							
							//发送同步指令
							OpenBT();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					// A failed task request clears task_flag and shows the server message; the
					// bean is cleared only when that message is non-empty.
					task_flag=false;
					showToast(baseBean.getMsg());
					Log.e(TAG, baseBean.getMsg()+"");
					if(!TextUtils.isEmpty(baseBean.getMsg())){
						Log.e(TAG, baseBean.getMsg()+"");
						SportActivity4_3.SetSportTaskBean(null);
					}
				}
				break;
			// Upload reply: only a toast on success, only a log otherwise.
			case 2:
				if(baseBean.getCode()==1){		//成功
					Log.e(TAG, baseBean.getMsg()+"");
					showToast(baseBean.getMsg());
				}else{
					Log.e(TAG, baseBean.getMsg()+"");
				}
				break;
			}
		}
	}
	
	/**
	 * errorCode 2 gets a "connect to the network" toast, any other code a general error; both load
	 * flags are cleared so the assessment and task buttons ask for a retry.
	 */
	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		if(errorCode==2){
			showToast("请连接网络！");
		}else{
			showToast("网络连接错误！");
		}
		health_file_flag=false;
		task_flag=false;
	}
	/**
	 * Runs for every request code (10, 20, the Bluetooth enable request 2, and any other); it
	 * re-reads the static task bean that other screens may have set, and only code 20 with a bean
	 * present starts Bluetooth.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			task_bean=SportActivity4_3.GetSportTaskBean();
			if(task_bean!=null){
				if(requestCode==20){
					OpenBT();
				}
				Log.e(TAG, task_bean.getCalorie()+"   --tv_task");
				Log.e(TAG, task_bean.getCalorie()/116.0+"   --tv_task");
				// Same text as in handleResult, but each figure becomes 0 when steps, step width
				// or calories is 0.
				tv_task.setText("今日您的运动任务"+task_bean.getSteps()+"步，需要消耗"+task_bean.getCalorie()+"大卡热量，相当于绕400米跑道"+
						(task_bean.getSteps()==0||task_bean.getStepWidth()==0?0:new BigDecimal((task_bean.getSteps()*task_bean.getStepWidth())/40000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue())+
						"圈，吃"+(task_bean.getCalorie()==0?0:new BigDecimal(task_bean.getCalorie()/116.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue())+"碗米饭，燃烧"+
						(task_bean.getCalorie()==0?0:new BigDecimal(task_bean.getCalorie()/404.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue())+"两肥肉的热量。我们的目标是身体越来越棒，吃饭越来越香。");
			}
	}
	
	/**
	 * Binds through the application context so the binding is tied to the application, and
	 * registers for four GATT actions; only disconnect is acted on in mGattUpdateReceiver.
	 */
	private void initBT(){
		/**启动后台服务**/
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		service_bound=getApplication().bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		if(service_bound){
			System.out.println("---------------");
		}else{
			System.out.println("===============");
		}
		/**更新ui**/
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		bind_flag=true;
		registerReceiver(mGattUpdateReceiver, intentFilter);
	}
	private void scanDev(){
	}
	
	/**
	 * One-shot: after time milliseconds, posts a message with code msg to mHandler, which runs it
	 * on the main thread.
	 */
	private void initTimer(final int msg,int time){
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				Message message=new Message();
				message.what=msg;
				mHandler.sendMessage(message);
			}
		};
		// Daemon timer thread, so it does not keep the process alive.
		Timer timer=new Timer(true);
		timer.schedule(task, time);
	}
	/**
	 * Gate for initTimerC; the task clears it on first run, so later ticks do nothing until a
	 * caller sets it to true again.
	 */
	private boolean initTimerC_flag=true;
	/**
	 * Starts a repeating task (first after 5 s, then every 20 s) that connects to the stored
	 * address once, and only if the singleton does not already report a connection.
	 */
	private void initTimerC(){
		Log.e(TAG, MySingleInstance.getInstance().isConnect()+"-->");
		final String mDeviceAddress=fileHelper.read("UUid");
		Log.e(TAG, mDeviceAddress+"-->");
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
			if(initTimerC_flag){
				initTimerC_flag=false;
				if(!MySingleInstance.getInstance().isConnect()){
					final boolean result = mService.connect(mDeviceAddress);		//连接手环
					Log.e(TAG, result+"-->");
				}
			}
			}
		};
		Timer timer=new Timer(true);
		timer.schedule(task, 5000,20000);
	}
	/**
	 * Main-thread handler that the service receives in setActivityHandler; it updates connection
	 * state and the button, and drives the sync sequence: ServicesDiscovered, then ReadTiem, Gy,
	 * GY_History and StepData.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case UUidConfig.PXP_CONNECT_MSG:
				Log.e(TAG, "UUidConfig.PXP_CONNECT_MSG");
				connect_flag=true;
				bt_connect.setText("解除绑定");
				BluetoothDevice device2 = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				MySingleInstance.getInstance().setActionDevice(device2);
				MySingleInstance.getInstance().setConnect(true);
				break;
			case UUidConfig.PXP_DISCONNECT_MSG:
				connect_flag=false;
				bt_connect.setText("开始连接");
				MySingleInstance.getInstance().setConnect(false);
				break;
			// A found device is only compared with the stored address; a match triggers no action.
			case UUidConfig.GATT_DEVICE_FOUND_MSG:
				BluetoothDevice device1 = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				if(device1.getAddress().equals(UUid)){
					
				}
				break;
			// Time reply: ReadSHTime rewrites the band clock when its hour differs from the
			// phone's.
			case UUidConfig.ReadTiem:
				connect_flag=true;
				Log.e(TAG, "UUidConfig.ReadTiem--->");
				bt_connect.setText("解除绑定");
				ReadSHTime(data.getByteArray(UUidConfig.EXTRA_VALUE));
				break;
			// The first live totals close the sync dialog; ReadStep then keeps requesting more.
			case UUidConfig.StepData:
				connect_flag=true;
				progressDialog.dismiss();
				bt_connect.setText("解除绑定");
				ReadStep(data.getByteArray(UUidConfig.EXTRA_VALUE));
				break;
			case UUidConfig.GY_History:
				connect_flag=true;
				ReadHistoryStep(data.getByteArray(UUidConfig.EXTRA_VALUE));
				break;
			case UUidConfig.GY_CLOCK:
				connect_flag=true;
				ReadClock(data.getByteArray(UUidConfig.EXTRA_VALUE));
				break;
				
			// Sent by initTimer 10 s after the connect path starts; takes the connection state
			// from the singleton.
			case 12:
				connect_flag=MySingleInstance.getInstance().isConnect();
				bt_connect.setText(connect_flag?"解除绑定":"开始连接");
				scanDev();
				break;
			// Treats the sync as failed, closing the dialog and asking the user to wake the band's
			// screen if the singleton shows no connection.
			case 13:
				connect_flag=false;
				bt_connect.setText("开始连接");
				progressDialog.dismiss();
				if(!MySingleInstance.getInstance().isConnect()){
					showToast("手环同步数据失败，请激活手环屏幕");
					scanDev();
				}
				break;
			// Posted by the receiver on GATT disconnect; the dialog either retries the whole
			// connect path or forgets the saved band and returns home, closing the tracked
			// activities.
			case UUidConfig.SEVICE_DISCONNECTED:		//连接异常手环手动绑定
				DialogUtil.showDialog(parentActivity, "连接失败，是否尝试连接绑定其他手环？",  "继续尝试","重新绑定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.dialog_prompt_btn_ok) {
							progressDialog = ProgressDialog.show(progressContext, "", "同步中 ...",true,true);
							progressDialog.setCanceledOnTouchOutside(false);
							mService.disconnect();
							initBT();
							initTimerC_flag=true;
							initTimer(12, 10000);
							initTimerC();
						}else if(v.getId() == R.id.dialog_prompt_btn_cancel){
							try {
								FileOutputStream outStream = openFileOutput("UUid",MODE_PRIVATE);
								try {
									outStream.write("".getBytes());
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							parentActivity.ClearAll();
							view_change_prefer.SetBindIntoSport4_3(3);
							view_change_prefer.SetIntoHome(1);
							Intent intent1 = new Intent(SportActivity4_3.this, BSKHomeActivity.class);
							startActivity(intent1);
							MySingleInstance.getInstance().exit();
						}
					}
				});
				break;
			// Asks for the first history packet; each GY_History reply then asks for the next.
			case UUidConfig.Gy:	//请求己有运动数据
				connect_flag=true;
				bt_connect.setText("解除绑定");
				mService.ReadHistoryData();
				break;
			// Builds an 8-byte profile packet, writes it, then reads the band time, writes two
			// alarms from the stored reminder list and swaps the sync dialog for a history dialog.
			case UUidConfig.ServicesDiscovered:		//写入个人配置和闹钟
				bt_connect.setText("解除绑定");
				connect_flag=true;
				byte[] value=new byte[8];
				// Height and weight keep only the digits before any "."; e.g. "172.5" becomes 172,
				// then the int is narrowed to a byte. Empty height falls back to 170 and empty
				// weight to 60.
				if(userShare.GetFlag()&&health_file_bean!=null){
					value[0]=(byte) 0xF5;
					if(TextUtils.isEmpty(health_file_bean.getHeight())){
						value[1]=(byte) Integer.parseInt("170");
					}else{
						if(health_file_bean.getHeight().indexOf(".")==-1){
							value[1]=(byte)Integer.parseInt(health_file_bean.getHeight());
						}else{
							value[1]=(byte)Integer.parseInt(health_file_bean.getHeight().substring(0, health_file_bean.getHeight().indexOf(".")));
						}
						
					}
					if(TextUtils.isEmpty(health_file_bean.getWeight())){
						value[2]=(byte)Integer.parseInt("60");
					}else{
						if(health_file_bean.getWeight().indexOf(".")==-1){
							value[2]=(byte)Integer.parseInt(health_file_bean.getWeight());
						}else{
							value[2]=(byte)Integer.parseInt(health_file_bean.getWeight().substring(0, health_file_bean.getWeight().indexOf(".")));
						}
						
					}
					value[3]=(byte) (health_file_bean.getGender()==null?0:health_file_bean.getGender());
					// Age is the current year minus the first four characters of the birthday;
					// empty birthday gives 18.
					value[4] = (byte) (TextUtils.isEmpty(health_file_bean.getBirthday())?18:Integer.valueOf(curyear)-Integer.valueOf(health_file_bean.getBirthday().substring(0, 4)));
					// The step goal is split into bytes through its hex string; 10000 is "2710",
					// so steps1 = 0x27 (39) and steps2 = 0x10 (16). Goals over four hex digits
					// (65536 and up) leave both 0.
					String OXStep=Integer.toHexString(Integer.valueOf(set_steps));
					int steps1=0;
					int steps2=0;
					switch (OXStep.length()) {
					case 1:
						steps2 = Integer.parseInt(OXStep.substring(0,1), 16);
						break;
					case 2:
						steps2 = Integer.parseInt(OXStep.substring(0,2), 16);
						break;
					case 3:
						steps1 = Integer.parseInt(OXStep.substring(0,1), 16);
						steps2 = Integer.parseInt(OXStep.substring(1,3), 16);
						break;
					case 4:
						steps1 = Integer.parseInt(OXStep.substring(0,2), 16);
						steps2 = Integer.parseInt(OXStep.substring(2,4), 16);
						break;
					default:
						break;
					}
					// Low byte goes in slot 5, high byte in slot 6.
					value[5]=(byte) steps2; 
					value[6]=(byte) steps1; 
					value=GetCheckSum(value);
					Log.e(TAG, "steps1-->"+steps1+"  steps2-->"+steps2);
				}else{
					value[0]=(byte) 0xF5;
					value[1]=(byte)0xAA;
					value[2]=60;
					value[4]=18;
					value[5]=0x10;
					value[6]=0x27;
					value=GetCheckSum(value);
				}
				mService.WriteConfiguration(value);
				Log.e(TAG, "ReadSHTime--->");
				mService.ReadSHTime();
				// GetClockValue is called twice and the first two entries are written; the list
				// must hold at least two values.
				mService.WriteClock(SportCheckClock.GetClockValue(list_remain).get(0));
				mService.WriteClock(SportCheckClock.GetClockValue(list_remain).get(1));
				// Blocks the main thread for 500 ms between the writes and the dialog swap.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.e(TAG, "ReadStep--->");
				progressDialog.dismiss();
				progressDialog = ProgressDialog.show(progressContext, "", "读取历史数据 ...",true,true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	/**
	 * Fills the last byte with a checksum over the bytes between the first and the last: each byte
	 * XOR its index, summed, 0xFF added once if negative, and the low 8 bits kept; e.g. bytes 1 to
	 * 6 all 0 give 1+2+3+4+5+6 = 21.
	 */
	public byte[] GetCheckSum(byte[] bytes) {
		int sum = 0;
		for (int m = 1; m < bytes.length - 1; m++) {
			sum = sum + (bytes[m] ^ m);
		}
		int Isign = bytes.length - 1;
		if (sum < 0) {
			sum = sum + 0xFF;
		}
		bytes[Isign] = (byte) Integer.parseInt(Integer.toHexString(sum), 16);
		return bytes;
	}
	
	
	/**
	 * Reads the year, month, day and hour from bytes 1 to 4 of the reply, and formats both them
	 * and the phone's time as "yyyy-MM-dd HH"; when the strings differ, it builds a packet from
	 * the phone's current time and writes it. An unparseable band time leaves vidonndate null,
	 * which also counts as different.
	 */
	private void ReadSHTime(byte[] time){
		if(time==null||time.length==0){
			return;
		}
		String timestr=null;
		// A year byte of 0 needs "200" so the result still has four digits.
		if(time[1]==0){
			timestr="200"+Integer.toString(time[1])+"-"+Integer.toString(time[2])+"1-"+ 
			Integer.toString(time[3])+"1 "+Integer.toString(time[4]);
		}else{
			timestr="20"+Integer.toString(time[1])+"-"+Integer.toString(time[2])+"1-"+ 
			Integer.toString(time[3])+"1 "+Integer.toString(time[4]);
		}
		
		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH");        
		String    curdate    =    sDateFormat.format(new java.util.Date());
		String vidonndate = null;
		try {
			Date date = sDateFormat.parse(timestr);
			vidonndate = sDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		  Log.e(TAG, "curdate-->"+curdate+"   vidonndate-->"+vidonndate);
		  if(!curdate.equals(vidonndate)){
			  SimpleDateFormat sDateFormat1    =    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			  curdate    =    sDateFormat1.format(new java.util.Date());
			  byte[] value=new byte[8];
			  value[0]=(byte) 0xF5;
			  // Year is stored as an offset from 2000, and month and day are reduced by 1 before
			  // writing; hour, minute and second are sent unchanged.
			  value[1]=(byte)(Integer.parseInt(curdate.substring(0, 4))-2000);
			  value[2]=(byte)(Integer.parseInt(curdate.substring(5, 7))-1);
			  value[3]=(byte)(Integer.parseInt(curdate.substring(8, 10))-1);
			  value[4]=(byte)Integer.parseInt(curdate.substring(11, 13));
			  value[5]=(byte)Integer.parseInt(curdate.substring(14, 16));
			  value[6]=(byte)Integer.parseInt(curdate.substring(17, 19));
			  value=GetCheckSum(value);
			 WriteSHTime(value);
		   }
	}
	private void WriteSHTime(byte[] value){
		 mService.WriteSHTime(value);
	}
	/**
	 * Handles one history packet: once a packet with value[1] of 0 has arrived, up to 56 records
	 * are stored, each followed by a request for the next packet. When a packet comes with 56
	 * records already stored, sleep is worked out instead and live polling starts.
	 */
	private void ReadHistoryStep(byte[] value){
		if(value!=null){
			// Six 2-byte values from bytes 4 to 15, each pair handed over with the higher index
			// first.
			byte[][] valueitem1=new byte[6][2];
			valueitem1[0][0]=value[5];   valueitem1[0][1]=value[4]; 
			valueitem1[1][0]=value[7];   valueitem1[1][1]=value[6]; 
			valueitem1[2][0]=value[9];   valueitem1[2][1]=value[8]; 
			valueitem1[3][0]=value[11];  valueitem1[3][1]=value[10]; 
			valueitem1[4][0]=value[13];  valueitem1[4][1]=value[12]; 
			valueitem1[5][0]=value[15];  valueitem1[5][1]=value[14]; 
			if(value[1]==0){
				insert_flag=true;
			}
			if(list_history.size()<56){
				if(insert_flag){
					SportHistoryBean historyBean=new SportHistoryBean();
					String date="";
					   // Joins value[3] (high) and value[2] (low) into four hex digits, padding
					   // each byte to two; e.g. 0x1E and 0xA9 give "1ea9", and 0x05 and 0x03 give
					   // "0503".
					   if(Integer.toHexString(value[3]&0xFF).length()==0){
						   if(Integer.toHexString(value[2]&0xFF).length()==0){
							   date="0000";
						   }else if(Integer.toHexString(value[2]&0xFF).length()==1){
							   date="000"+Integer.toHexString(value[2]&0xFF);
						   }else{
							   date="00"+Integer.toHexString(value[2]&0xFF);
						   }
					   }else if(Integer.toHexString(value[3]&0xFF).length()==1){
						   if(Integer.toHexString(value[2]&0xFF).length()==0){
							   date="0"+Integer.toHexString(value[3]&0xFF)+"00";
						   }else if(Integer.toHexString(value[2]&0xFF).length()==1){
							   date="0"+Integer.toHexString(value[3]&0xFF)+"0"+Integer.toHexString(value[2]&0xFF);
						   }else{
							   date="0"+Integer.toHexString(value[3]&0xFF)+Integer.toHexString(value[2]&0xFF);
						   }
					   }else{
						   if(Integer.toHexString(value[2]&0xFF).length()==0){
							   date=Integer.toHexString(value[3]&0xFF)+"00";
						   }else if(Integer.toHexString(value[2]&0xFF).length()==1){
							   date=Integer.toHexString(value[3]&0xFF)+"0"+Integer.toHexString(value[2]&0xFF);
						   }else{
							   date=Integer.toHexString(value[3]&0xFF)+Integer.toHexString(value[2]&0xFF);
						   }
					   }
					// The packed date holds the day in bits 0 to 4, the month in bits 5 to 8 and
					// the year offset in bits 9 to 14; for 0x1EA9 that is day 9+1 = 10, month
					// 160/32+1 = 6, year offset 7680/512 = 15.
					historyBean.setDay(((byte) Integer.parseInt(date, 16)&0x1f)+1);
					historyBean.setMonth((Integer.parseInt(date, 16)&0x1e0)/32+1);
					historyBean.setYear((Integer.parseInt(date, 16)&0x7e00)/512+2000);
					// Within each group of eight stored records, positions 0 to 3 hold step values
					// and 4 to 7 hold calorie values.
					if(list_history.size()%8==0||list_history.size()%8==1||list_history.size()%8==2||list_history.size()%8==3){
						historyBean.setSteps1(mService.bytesToIntHistory(valueitem1[0]));
						historyBean.setSteps2(mService.bytesToIntHistory(valueitem1[1]));
						historyBean.setSteps3(mService.bytesToIntHistory(valueitem1[2]));
						historyBean.setSteps4(mService.bytesToIntHistory(valueitem1[3]));
						historyBean.setSteps5(mService.bytesToIntHistory(valueitem1[4]));
						historyBean.setSteps6(mService.bytesToIntHistory(valueitem1[5]));
					}else{
						historyBean.setCaloric1(mService.bytesToIntHistory(valueitem1[0]));
						historyBean.setCaloric2(mService.bytesToIntHistory(valueitem1[1]));
						historyBean.setCaloric3(mService.bytesToIntHistory(valueitem1[2]));
						historyBean.setCaloric4(mService.bytesToIntHistory(valueitem1[3]));
						historyBean.setCaloric5(mService.bytesToIntHistory(valueitem1[4]));
						historyBean.setCaloric6(mService.bytesToIntHistory(valueitem1[5]));
					}
					list_history.add(historyBean);
				}
				mService.ReadHistoryData();
		}else{
			// The sleep figures come from the stored history for today's date; a null result
			// leaves the sleep fields unchanged.
			SportSleepBean sleepBean=SportHistoryAnalysis.GetStepByHistory(list_history,Integer.valueOf(curyear),Integer.valueOf(curmonth),Integer.valueOf(curday));
			if(sleepBean!=null){
				tv_sleep_deep.setText(sleepBean.getDeepSlee()+"");
				tv_sleep_light.setText(sleepBean.getLightSleep()+"");
				tv_sleep_verylight.setText(sleepBean.getVeryLightSleep()+"");
				tv_sleep_poor.setText(sleepBean.getPoorSleep()+"");
			}
			Log.e(TAG, list_history.size()+"");
			// Cleared so a later history read again waits for a packet with value[1] of 0.
			insert_flag=false;
			mService.ReadStep();
		}
		}
	}
	/**
	 * Reads three 4-byte totals from bytes 6 to 17, each in reverse byte order; distance is
	 * divided by 10 and calories by 100 with integer division (e.g. 12345 gives 123), then shown
	 * and read again.
	 */
	private void ReadStep(byte[] value){
		if(value!=null){
			byte[][] valueitem2=new byte[3][4];
			valueitem2[0][0]=value[9];	valueitem2[0][1]=value[8];	valueitem2[0][2]=value[7];	valueitem2[0][3]=value[6];
			valueitem2[1][0]=value[13];	valueitem2[1][1]=value[12];	valueitem2[1][2]=value[11];	valueitem2[1][3]=value[10];
			valueitem2[2][0]=value[17];	valueitem2[2][1]=value[16];	valueitem2[2][2]=value[15];	valueitem2[2][3]=value[14];
			
			allstep=String.valueOf(BluetoothLeService.bytesToInt(valueitem2[0],0));		//步数
			alldis=String.valueOf(BluetoothLeService.bytesToInt(valueitem2[1],0)/10);		//距离
			allcol=String.valueOf(BluetoothLeService.bytesToInt(valueitem2[2],0)/100);	//卡路里
					
			tv_steps.setText(allstep);
			tv_distens.setText(alldis);
			tv_col.setText(allcol);
			mService.ReadStep();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart() mService= " + mService);
	}
	/**
	 * Unregisters the receiver and unbinds the service if they were set up; mode 2 also clears the
	 * tab stack, closes the tracked activities and finishes with an animation, and mode 1 only
	 * disconnects the band.
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		try {
			// The try/catch keeps a failed unregister from stopping the rest of the teardown.
			if(bind_flag){
				unregisterReceiver(mGattUpdateReceiver);
			}
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
		if(service_bound){
			if(MySingleInstance.getInstance().isConnect()){
				MySingleInstance.getInstance().setConnect(false);
			    mService.disconnect();
			}
			
			getApplication().unbindService(mServiceConnection);
			service_bound=false;
			
		   stopService(new Intent(this, SportActivity4_3.class));
		}
		Log.e(TAG, "into_sportActivity-->"+into_sportActivity);
		if(into_sportActivity==2){
			parentActivity.ClearAll();
			if(health_file_bean!=null&&task_bean!=null&&mService!=null){
				mService.disconnect();
			}
			MySingleInstance.getInstance().exit();
		    finish();
		    AnimUtil.pushRightInAndOut(this);
		}else if(into_sportActivity==1){
			if(health_file_bean!=null&&task_bean!=null&&mService!=null){
				mService.disconnect();
			}
		}
	  super.onDestroy();
	}
	
	/**
	 * Only the GATT disconnect action acts here: it closes the progress dialog and posts the
	 * reconnect-or-rebind prompt.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			System.out.println("action = " + action);
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.e(TAG, "ACTION_GATT_CONNECTED");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				Log.e(TAG, "ACTION_GATT_DISCONNECTED");
				progressDialog.dismiss();
				mHandler.sendEmptyMessage(UUidConfig.SEVICE_DISCONNECTED);		//连接断开，询问是否重新绑定
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				Log.e(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
			}
		}
	};
	
	/**
	 * Fills the static mService; if initialize fails the screen finishes, and on success the
	 * service is given mHandler to post band messages to.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected   " +(BluetoothLeService.LocalBinder)service );
			mService = ((BluetoothLeService.LocalBinder) service).getService();
			Log.d(TAG, "onServiceConnected mService= " + mService);
			if (!mService.initialize()) {
				finish();
			}
			mService.setActivityHandler(mHandler);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mService = null;
		}
	};
	
	  @Override
	  protected void onStop() {
	    Log.e(TAG, "onStop");
	    super.onStop();
	  }
	  
	  @Override
	  protected void onPause() {
	    Log.e(TAG, "onPause");
	    super.onPause();
	  }  
	  @Override  
	  protected void onRestart() {  
	      super.onRestart();
	      Log.e(TAG, "onRestart");
	  }  
	/**
	 * Asks the user to turn Bluetooth on with request code 2 each time the screen resumes while it
	 * is off; the reply goes through onActivityResult.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "SportActivity4_3-->onResume");
		if (!mBtAdapter.isEnabled()) {
			Log.i(TAG, "onResume - BT not enabled yet");
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
		}
	}
	
	/**
	 * On back, closes any dialog and resets the button label, disconnects when both loads
	 * succeeded and the service exists, and closes the tracked activities; false is returned for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	//重写返回方法
			 if (progressDialog != null&& (progressDialog != null || progressDialog.isShowing())) {
				    bt_connect.setText("开始连接");
					progressDialog.dismiss();
			 } 
			if(health_file_flag&&task_flag&&mService!=null){
				mService.disconnect();
			}
			MySingleInstance.getInstance().exit();
		}
		return false;
	}
	/**
	 * Setting null does not clear health_file_flag; only a non-null bean sets it.
	 */
	public static void SetHealthFileBean(HealthFileBean bean){
		if(bean!=null){
			health_file_flag=true;
		}
		health_file_bean=bean;
	}
	
	public static HealthFileBean GetHealthFileBean(){
		return health_file_bean;
	}

	/**
	 * Setting null does not clear task_flag; only a non-null bean sets it.
	 */
	public static void SetSportTaskBean(SportTaskBean bean){
		if(bean!=null){
			task_flag=true;
		}
		task_bean=bean;
	}
	public static SportTaskBean GetSportTaskBean(){
		return task_bean;
	}
	
	public static void SetSetps(String steps){
		set_steps=steps;
	}
	public static String GetSteps(){
		return set_steps;
	}
	/**
	 * WeChat app id used in initVariable to create and register the SDK API.
	 */
	private static String app_id="YOUR_WX_APP_ID";				//微信分享用  appid
	private IWXAPI api;
	private Button share_wx;
    private Button share_qq;
    private Button share_xl;
    
    /**
     * 判断手机是否安装某个应用
     * @param context 上下文
     * @param packageName 应用的包名
     * @return true代表安装了此应用，否则为false
     */
    private boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            // Matches the exact package name against every installed package.
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有要安装的应用包名
        return pName.contains(packageName);
    }
	/*
	 * 腾讯微博授权
	 */
    private void auth(long appid, String app_secket,final String con)
	{
    	// Application context is kept for the callback's token saving; the activity itself is
    	// passed to the auth helper.
    	final Context context = getApplicationContext();
        // Each callback unregisters the helper. A missing or mismatched Weibo app falls back to
        // the SDK's web Authorize screen, a pass saves the token fields and opens the publish
        // screen with the text, and a failure does nothing more.
        AuthHelper.register(SportActivity4_3.this, appid, app_secket, new OnAuthListener() {
			
			@Override
			public void onWeiBoNotInstalled() {
				AuthHelper.unregister(SportActivity4_3.this);
				Intent i = new Intent(SportActivity4_3.this, Authorize.class);
				i.putExtra("content", con);
				SportActivity4_3.this.startActivity(i);
			}
			
			@Override
			public void onWeiboVersionMisMatch() {
				AuthHelper.unregister(SportActivity4_3.this);
				Intent i = new Intent(SportActivity4_3.this, Authorize.class);
				i.putExtra("content", con);
				SportActivity4_3.this.startActivity(i);
			}

			@Override
			public void onAuthFail(int result, String err) {
				AuthHelper.unregister(SportActivity4_3.this);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
				Util.saveSharePersistent(context, "AUTHORIZETIME",String.valueOf(System.currentTimeMillis() / 1000l));
				AuthHelper.unregister(SportActivity4_3.this);
				Intent i = new Intent(SportActivity4_3.this, PublishActivity.class);
				i.putExtra("content", con);
				SportActivity4_3.this.startActivity(i);
			}
		});
        AuthHelper.auth(SportActivity4_3.this, "");
    }
	/*
	 * 微信分享
	 */
	public void SendWXMessage(String text,int flag){
		// Null or empty text sends nothing.
		if(text==null||text.length()==0){
			return;
		}
		    
		    WXTextObject textObj = new WXTextObject();  
		    textObj.text = text;  
		    WXMediaMessage msg = new WXMediaMessage();  
		    msg.mediaObject = textObj;  
		    msg.description = text;  
		    SendMessageToWX.Req req = new SendMessageToWX.Req();  
		    // The current time in milliseconds becomes the request's transaction id.
		    req.transaction = String.valueOf(System.currentTimeMillis());  
		    req.message = msg;  
		// Flag 1 posts to the WeChat timeline; any other flag leaves the scene at the SDK default.
		if(flag==1){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		    api.sendReq(req);  
	}
	
	
}
