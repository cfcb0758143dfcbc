/*
 * Turns a user's height, weight, sex and birth year into a body assessment and a walking plan:
 * BMI, healthy weight range, ideal weight, basal metabolism, heart-rate ranges and a daily energy
 * split drawn on a round progress bar. setViews picks the step width and plan days, runs setDate
 * and then setProportion, which parses the ideal weight that setDate formats, and starts two
 * requests. All replies come back through handleResult, keyed by request codes 0 to 3. The
 * health-file reply reloads the body data, reruns both calculations and asks for today's task.
 * Plans are posted as Jackson JSON of SportTaskBean and shared with SportActivity4_3 through its
 * static setters.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.bean.personal.SportsSchemeBean;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicHealthControl;
import com.example.bsksporthealth.logic.SportParse;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.utils.KeyBoard;
import com.example.bsksporthealth.view.RoundProgressBar;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemAssessmentActivity extends BaseActivity{
	
	private String TAG = "SystemAssessmentActivity";
	private RelativeLayout.LayoutParams lp;
	private ViewGroup.MarginLayoutParams mp;
	private RoundProgressBar rpBar;
	private int width;//屏幕宽
    private TextView tvPersonal;
    private TextView tvRegister;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvStepPrompt;
    private TextView tvStep;
    private TextView tvBMI;
    private TextView tvHealthWeight;
    private TextView tvStandardWeight;
    private TextView tvBasal;
    private TextView tvHeart;
    private TextView tvDiseaseHeart;
    private TextView tvBMIPrompt;
    private TextView tvResultPrompt;
    private TextView tvExtra;
    private TextView tvNormal;
    private TextView tvAllDate;
    private TextView tvPlanPrompt;
    private TextView tvSportsType;
    private TextView tvSportsStrength;
    private TextView tvSportsTime;
    private TextView tvSportsRate;
    private Button btnOk;
    private Button btnSend;//设置步行计划发送
    private Button btnSetStep;//设置行走步长
    private EditText edtRate;
    private EditText edtDay;//设置运动天数
    private ImageView ivBMI;

    private LinearLayout llSportsPlan;
    private LinearLayout llSportsScheme;
    private LinearLayout llSportsDay;
    
    private SportsSchemeBean bean;//运动处方
    private String bloodPressure;//推荐血压
    private String heart;//推荐心率
    
    private Intent intent;//页面跳转
    /**
     * Read from the intent extra in initVariable, with 1 as the default. Modes 0 and 1 preload
     * body data from SportActivity4_3 and show the step label. Mode 1 also restores the saved step
     * width and plan days, and mode 0 closes the page after a successful plan upload.
     */
    private int inputType;//参数标识
    
    private double hei;
    private double wei;
    private String Age;//年龄
    private int year;//生日年份
    private int currentyear;//当前年份
    /**
     * Fallback age, used when no birthday is loaded or the birth year is not before the current
     * year. It feeds the metabolism, routine-energy and heart-rate formulas.
     */
    private int age = 18;//试用年龄
    private double stand;
    private int sex = 0;//性别
    
    private int planDay;//运动计划设置天数
    
    private String Extra;//额外消耗
    private int extra;//额外消耗
    private String Normal;//日常活动消耗
    private int normal;//日常活动消耗
    private int allDate;//总消耗 饱和依据
    /**
     * Shares of allDate in parts per thousand, set by integer division in setProportion; 269 extra
     * and 1575 routine kcal give 145 and 854.
     */
    private int progressExtra;//额外消耗
    private int progressNormal;//日常活动消耗
    private String Mistake;//体重差
    private double mistake;//体重差
    /**
     * Step length in centimetres: the step formulas multiply kilometres by 1000 and by 100 before
     * dividing by it, so 55 means 0.55 m per step.
     */
    private double stepWidth;//步长
    private double perAge;
    private int stepsWidthType;//标识步长类型
    private double perHeight;
    private double perWeight;
    
    private String stepNum;//步数
    private String rice;
    private String meat;//肉线
    
    /**
     * Replaced in setAnimation by six degrees per BMI unit before the indicator is rotated.
     */
    private float rotation = 15.0f;
    
    private String rate;//输入的平静心率
    private double perRate;//平静心率
    private String unminRate;//病理心率下限
    private String unmaxRate;//病理心率上限
    private String minRate;//理论心率下限
    private String maxRate;//理论心率上限
    
    /**
     * Defaults used by setDate and setProportion until the health file or SportActivity4_3
     * supplies real values; both are parsed as numbers in centimetres and kilograms.
     */
    private String height="170";//身高
    private String weight="60";//体重
    
    private double bmi;//bmi
    private String BMI; //BMI格式化之后
    private String standard;//理想体重
    private String BMR;//基础代谢率
    
    private Animation anim;
    
    private UserSharedData User;//存储用户数据
    private ObjectMapper mapper;
    
    /**
     * Static, so the parsed health file stays reachable after this page closes; every successful
     * health-file reply replaces it.
     */
    public static HealthFileBean health_file_bean;
    
    private String Physicalstate;//单位时间内摄入热量与消耗热量来维持的人体理想状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setResult(10) is set up front, so the caller receives result code 10 however the page
		// finishes. setViews reads width, inputType, User and the body data, so these must already
		// be filled when it runs.
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_system_assessment_layout);
		setResult(10);
		setViews();
	}

	@Override
	protected void initVariable() {
        inputType = getIntent().getIntExtra("insert_SystemAssessment_flag", 1);
        
        c = Calendar.getInstance();
        // The current year is read in GMT+8, and age is the plain difference of calendar years.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        currentyear = c.get(Calendar.YEAR);
        
        User = new UserSharedData(this);
        
        mapper = new ObjectMapper();
        
        taskBean = new SportTaskBean();
        
        // Modes 0 and 1 take body data from the health file held by SportActivity4_3, so that bean
        // must be set before this page opens. Mode 2 keeps the field defaults until the
        // health-file request answers.
        if (inputType == 0 || inputType == 1) {
			height = SportActivity4_3.GetHealthFileBean().getHeight();
	        weight = SportActivity4_3.GetHealthFileBean().getWeight();
	        sex = SportActivity4_3.GetHealthFileBean().getGender();
	        Age = SportActivity4_3.GetHealthFileBean().getBirthday();
	        if (!TextUtils.isEmpty(Age)) {
	        	// Only the first four characters of the birthday are read, as the birth year. A
	        	// year equal to or after the current year falls back to age 18 with a prompt.
	        	year = Integer.valueOf(Age.substring(0, 4));
	        	if (currentyear > year) {
	        		age = currentyear - year;
				}else {
					age = 18;
					showToast("出生日期小于设置时间，请重新设置！");
				}
			}
		}
	}

	@Override
	public void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 解决点击输入框（Editext),自动弹出输入法的问题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		width = dm.widthPixels;
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.VISIBLE);
		titleText.setText("体质评估");
	}

	@Override
	protected void setViews() {
		rpBar = (RoundProgressBar) findViewById(R.id.activity_system_assessment_roundbar);
		// Makes the progress ring a square at 0.6875 of the screen width, with the int cast
		// truncating; a 1080 px screen gives 742 px.
		mp = new ViewGroup.MarginLayoutParams((int)(width * 0.6875), (int)(width * 0.6875));  
		lp = new RelativeLayout.LayoutParams(mp);  
		rpBar.setLayoutParams(lp); 
		
		tvPersonal = (TextView) findViewById(R.id.activity_system_assessment_tv_personal);
		tvRegister = (TextView) findViewById(R.id.activity_system_assessment_tv_register);
		tvHeight = (TextView) findViewById(R.id.activity_system_assessment_tv_height);
		tvWeight = (TextView) findViewById(R.id.activity_system_assessment_tv_weight);
		tvStepPrompt = (TextView) findViewById(R.id.activity_system_assessment_tv_step_prompt);
		tvStep = (TextView) findViewById(R.id.activity_system_assessment_tv_step);
		tvBMI = (TextView) findViewById(R.id.activity_system_assessment_tv_bmi);
		tvHealthWeight = (TextView) findViewById(R.id.activity_system_assessment_tv_health_weight);
		tvStandardWeight = (TextView) findViewById(R.id.activity_system_assessment_tv_standard_weight);
		tvBasal = (TextView) findViewById(R.id.activity_system_assessment_tv_basal);
		tvHeart = (TextView) findViewById(R.id.activity_system_assessment_tv_heart);
		tvDiseaseHeart = (TextView) findViewById(R.id.activity_system_assessment_tv_disease_heart);
		tvBMIPrompt = (TextView) findViewById(R.id.activity_system_assessment_tv_bmi_prompt);
		tvResultPrompt = (TextView) findViewById(R.id.activity_system_assessment_tv_result_prompt);
		tvExtra = (TextView) findViewById(R.id.activity_system_assessment_tv_extra);
		tvNormal = (TextView) findViewById(R.id.activity_system_assessment_tv_normal);
		tvAllDate = (TextView) findViewById(R.id.activity_system_assessment_all_date);
		tvPlanPrompt = (TextView) findViewById(R.id.activity_system_assessment_tv_plan_prompt);
		
		btnOk = (Button) findViewById(R.id.activity_system_assessment_btn_ok);
		
		edtRate = (EditText) findViewById(R.id.activity_system_assessment_edt_rate);
		
		ivBMI = (ImageView) findViewById(R.id.activity_system_assessment_iv_bmi);
		
		edtDay = (EditText) findViewById(R.id.activity_system_assessment_edt_day);
		btnSend = (Button) findViewById(R.id.activity_system_assessment_btn_send);
		
		llSportsScheme = (LinearLayout) findViewById(R.id.activity_system_assessment_ll_scheme);
		llSportsDay = (LinearLayout) findViewById(R.id.activity_system_assessment_ll_day);
		llSportsPlan = (LinearLayout) findViewById(R.id.activity_system_assessment_ll_sports_plan);
		
		tvSportsType = (TextView) findViewById(R.id.activity_system_assessment_tv_sports_type);
		tvSportsStrength = (TextView) findViewById(R.id.activity_system_assessment_tv_sports_strength);
		tvSportsTime = (TextView) findViewById(R.id.activity_system_assessment_tv_sports_time);
		tvSportsRate = (TextView) findViewById(R.id.activity_system_assessment_tv_sports_rate);
		
		llSportsScheme.setVisibility(View.GONE);

		tvPersonal.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		// Modes 0 and 2 use a 55 cm step when sex is 0, a 50 cm step when sex is 1, and a 90-day
		// plan. Mode 1 restores the stored step width and plan days, and uses the same defaults
		// when the stored width is 0.
		if (inputType == 0 || 2 == inputType) {
			if (sex == 0) {  
				stepWidth = 55.0;   
				}   
			else if (1 == sex) {  
				stepWidth = 50.0;   
				}   
			planDay = 90;  
		}else if (1 == inputType) {
			stepWidth = SportActivity4_3.GetSportTaskBean().getStepWidth();
			if (0 == stepWidth) {
				if (sex == 0) {  
					stepWidth = 55.0;   
					}   
				else if (1 == sex) {  
					stepWidth = 50.0;   
					}   
			}
			planDay = SportActivity4_3.GetSportTaskBean().getPlanDay();
			edtDay.setText(planDay+"");
		}
		
		// Must run before setProportion, which parses standard, the ideal weight that setDate
		// formats, and also uses wei, planDay and stepWidth set above.
		setDate();//设定数据
		
		setProportion();
		
		// Both requests are sent at once, so their replies may arrive in either order;
		// handleResult tells them apart by request code.
		sendSportsScheme();
		
		requestHealFile(); 
	}
	
	/**
     * 请求运动处方
     */
    private void sendSportsScheme(){
	    	showLoading();
	    	AjaxParams params = new AjaxParams();
			params.put("cid", User.GetUserID() + "");
			params.put("mobile", User.GetPhone());
	    	httpRequest.get(Urls.SPORTS_SCHEME, params, callBack, 0);
    }
    
    /**
     * 发送运动计划
     */
    private void sendExercisePlan(String data){
	    	showLoading();
	    	AjaxParams params = new AjaxParams();
			params.put("cid", User.GetUserID() +"");
			params.put("mobile", User.GetPhone());
			params.put("data", data);
	    	httpRequest.post(Urls.UPLOAD_SPORT_TASK, params, callBack, 1);
    }
    /**
	 * 请求健康档案
	 */
	private void requestHealFile(){
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID() +"");
		params.put("mobile", User.GetPhone());
		httpRequest.get(Urls.HEALTH_FILE, params, callBack, 2);	
	}
	/**
	 * Static, so the latest task outlives this instance. setPlan and the send button fill it, and
	 * the code 3 reply replaces it with the server's task.
	 */
	private static SportTaskBean taskBean;
	/**
	 * 请求每日目标
	 */
	public void requestTask(){
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID()+"");
		params.put("mobile", User.GetPhone());
		
		httpRequest.post(Urls.CHECK_SPORT_TASK, params, callBack, 3);
	}

	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		// Loading is dismissed before the null check, so a failed request also clears the spinner.
		dismissLoading();
		if (result == null) {
			showToast("请求失败，请重试！");
			return;
		}
		String baseJson = result.baseJson;
		Log.e(TAG, "baseJson-->" + baseJson);
		// Every reply is wrapped in a BaseBean. Code 1 marks success, and data carries the payload
		// JSON text that each case parses.
		BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
		
		switch (requestCode) {
		case 0:// 请求运动处方
			 if (baseBean.getCode() == 1) {
				 try {
					// The scheme reply replaces the result prompt written by setDate with one that
					// adds the recent average blood pressure and heart rate. It still uses
					// standard from the latest setDate run.
					bean = LogicHealthControl.parseSportsScheme(baseBean.getData());//解析运动处方数据
					tvSportsType.setText(bean.getSportType() + "");
					tvSportsStrength.setText(bean.getSportIntensity());
					tvSportsTime.setText(bean.getSportTime() + "");
					tvSportsRate.setText(bean.getSportFrequency());
					
					bloodPressure = bean.getBloodPressureAverage();//推荐血压
					heart = bean.getHeartReatAverage();//推荐心率
					llSportsScheme.setVisibility(View.VISIBLE);
					tvResultPrompt.setText("您当前体重为"+weight+"公斤，身高为"+height+"厘米，您的理想体重为"+standard+"公斤。您的近期血压平均值为（"+bloodPressure+"）mmHg，心率平均值为（"+heart+"）次/分。");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			 } 
		    break;
			
		case 1:// 设定运动计划
			if (baseBean.getCode() == 1) {
				// In mode 0 a successful upload also closes the page. The toast and the shared
				// task update still run after finish is requested.
				if (inputType == 0) {
					finish();
				}
				showToast("运动计划设定成功");
				
				SportActivity4_3.SetSportTaskBean(taskBean);
			}
			break;
			
		case 2:// 请求健康档案
			if (baseBean.getCode() == 1) {
				   try {
					   
					// Building a JSONObject only checks that data is a JSON object. Otherwise it
					// throws JSONException, which skips the rest of this case.
					new JSONObject(baseBean.getData());//校验数据格式
					
					health_file_bean = LogicHealthControl.parseHealthFile(baseBean.getData());//解析健康档案数据
						
					// If height, weight, birthday or gender is missing, the user goes to
					// HealthFileActivity with flag 2 and this page closes, so no calculation runs
					// on incomplete data.
					if (TextUtils.isEmpty(health_file_bean.getHeight()) || TextUtils.isEmpty(health_file_bean.getWeight())
							|| TextUtils.isEmpty(health_file_bean.getBirthday()) || health_file_bean.getGender() == null) {
						showToast("为了方便给您提供体质评估，请先完善个人档案！");
						startActivity(new Intent(this, HealthFileActivity.class).putExtra("insert_health_file_flag", 2));
						finish();
						break;
					}
				    height = health_file_bean.getHeight();
			        weight = health_file_bean.getWeight();
			        sex = health_file_bean.getGender();
			        Age = health_file_bean.getBirthday().substring(0, 4);
			        if (!TextUtils.isEmpty(Age)) {
			        	year = Integer.valueOf(Age);
			        	if (currentyear > year) {
			        		age = currentyear - year;
						}else {
							age = 18;
							showToast("出生日期小于设置时间，请重新设置！");
						}
					}
			        
			        
                    // Reruns both calculations with the server values; setProportion must follow
                    // setDate because it parses the newly formatted standard.
                    setDate();//设定数据
                    
                    setProportion();
                    
                    
			        SportActivity4_3.SetHealthFileBean(health_file_bean);
					// The task request goes out only after the health file has been handed to
					// SportActivity4_3.
					requestTask();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else {
				showToast("健康档案请求失败");
			}
			break;
			
		case 3:// 请求每日目标,当前进度
			if (baseBean.getCode() == 1) {
				if ("没有查询到今日运动计划，请设定".equals(baseBean.getMsg())) {
					
				}
				try {
					new JSONObject(baseBean.getData());//校验数据格式
					
					// The parsed task and its step count go to SportActivity4_3. A non-success
					// reply shows the server message and clears the shared task with null.
					taskBean = SportParse.parseSportTask(baseBean.getData());//解析任务数据	
					SportActivity4_3.SetSetps(taskBean.getSteps() + "");
					SportActivity4_3.SetSportTaskBean(taskBean);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				showToast(baseBean.getMsg());
				
				SportActivity4_3.SetSportTaskBean(null);
			}
			
			break;	
		}
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		dismissLoading();
		switch (reqeustCode) {
		case 2:
	    	try {
                 
	    		new JSONObject(jsonString);//校验数据格式
				
				health_file_bean = LogicHealthControl.parseHealthFile(jsonString);//解析健康档案数据
				
	    		SportActivity4_3.SetHealthFileBean(health_file_bean);
				requestTask();
                
			} catch (JSONException e) {
		     e.printStackTrace();
		    }
			break;

		default:
			break;
		}
		
	}

	/**
	 * Created in initVariable and read only there, for the current year.
	 */
	private Calendar c = null;//日历
	/** 
	 * 设定数据  
	 */ 
	private void setDate() {
		DecimalFormat df = new DecimalFormat("0.0");//格式化  
		DecimalFormat def = new DecimalFormat("0.00");//格式化  
		
		//设定身高
		if (!TextUtils.isEmpty(height)) {
			hei = Double.valueOf(height);
			tvHeight.setText(def.format(hei / 100));
		}
		
		//设定体重
		if (!TextUtils.isEmpty(weight)) {
			wei = Double.valueOf(weight);
			tvWeight.setText(df.format(wei));
		}
		
		//设定步长
		if (inputType == 0) {
			tvStepPrompt.setText("步长：");
			tvStep.setText(stepWidth+"");
		}else if (1 == inputType) {
			tvStepPrompt.setText("步长：");
			tvStep.setText(stepWidth+"");
		}
		
		//设定BMI
		if (!TextUtils.isEmpty(height)&&!TextUtils.isEmpty(weight)) {
			hei = Double.valueOf(height);
			wei = Double.valueOf(weight);
			// BMI is kg divided by m squared: 60 kg at 170 cm gives 60 / 2.89 ≈ 20.76, shown as
			// 20.8 and classed normal. The healthy range is height squared times 18 and 25, here
			// 52.0 to about 72.2.
			bmi = wei / ((hei / 100) * (hei / 100));
			BMI = df.format(bmi);
			tvBMI.setText(BMI + "");
			
			String min = df.format((hei / 100) * (hei / 100) * 18);
			String max = df.format((hei / 100) * (hei / 100) * 25);
			
			tvHealthWeight.setText(min + "-" + max);
			
			// Thresholds are checked upward with exclusive bounds, so a BMI of exactly 23.9 falls
			// into the next class. Under 18 hides the plan-day row, but the ideal-weight block
			// below may show it again and so decides its final visibility.
			if (bmi < 18.0) {
				Physicalstate = "偏瘦";//偏瘦
				tvBMIPrompt.setText("偏瘦,相关疾病发病的危险性低(但其它疾病危险性增加)");
				llSportsDay.setVisibility(View.GONE);
			}else if (bmi < 23.9) {
				Physicalstate = "正常";//正常
				tvBMIPrompt.setText("正常,相关疾病发病的危险性处于平均水平");
			}else if (bmi < 26.9) {
				Physicalstate = "肥胖前期";//肥胖前期
				tvBMIPrompt.setText("肥胖前期,相关疾病发病的危险性增加");
			}else if (bmi < 29.9) {
				Physicalstate = "I度肥胖";//I度肥胖
				tvBMIPrompt.setText("I度肥胖,相关疾病发病的危险性中度增加");
			}else if (bmi < 39.9) {
				Physicalstate = "II度肥胖";//II度肥胖
				tvBMIPrompt.setText("II度肥胖,相关疾病发病的危险性严重增加");
			}else {
				Physicalstate = "III度肥胖";//III度肥胖
				tvBMIPrompt.setText("III度肥胖,相关疾病发病的危险性非常严重增加");
			}
			
			
			// The rotation starts only when both height and weight are present.
			setAnimation();
			
		}
		
		//设定标准体重和基础代谢值
		if (!TextUtils.isEmpty(height)&&age!=0&&!TextUtils.isEmpty(weight)) {
			perAge = Double.valueOf(age);
			perHeight = Double.valueOf(height);
			perWeight = Double.valueOf(weight);
			// Ideal weight is (height - 80) * 0.7 for sex 0 and (height - 70) * 0.6 for sex 1; at
			// 170 cm and sex 0 that gives 63.0 kg. A weight above it shows the plan-day row.
			// Otherwise the row is hidden, and mode 0 uploads the default plan at once through
			// setPlan, which uses the wei set above.
			if (sex == 0) {  
				standard = df.format((perHeight - 80) * 0.7);
				if (perWeight > (perHeight - 80) * 0.7) {
					llSportsDay.setVisibility(View.VISIBLE);
				}else {
					llSportsDay.setVisibility(View.GONE);
					if (inputType == 0) {
						setPlan();
					}
					
				}
				// Basal metabolism for sex 0 at 60 kg, 170 cm and age 30: 66 + 822 + 850 - 204 =
				// 1534.0.
				BMR = df.format((66+13.7*perWeight+5*perHeight-6.8*perAge));
				tvStandardWeight.setText(standard);
				tvBasal.setText(BMR);
				tvResultPrompt.setText("您当前体重为"+weight+"公斤，身高为"+height+"厘米，您的理想体重为"+standard+"公斤。");
			   }   
			   else if (1 == sex) {
				   standard = df.format((perHeight - 70) * 0.6);
				   if (perWeight > (perHeight - 70) * 0.6) {
					   	llSportsDay.setVisibility(View.VISIBLE);
				   }else {
					   	llSportsDay.setVisibility(View.GONE);//如果没超重则隐藏设置运动计划选项
					   	if (inputType == 0) {
						setPlan();//如果没超重则设定运动计划
					}
				   }
				   BMR = df.format((655+9.6*perWeight+1.8*perHeight-4.7*perAge));
				   tvStandardWeight.setText(standard);
				   tvBasal.setText(BMR);
				   tvResultPrompt.setText("您当前体重为"+weight+"公斤，身高为"+height+"厘米，您的理想体重为"+standard+"公斤。");
			   }  
		}

		 //设定人体心率
		perAge = Double.valueOf(age);
		maxRate = df.format((220 - perAge) * 0.8);//理论最大心率  公式为：（220-年龄）*0.8
		minRate = df.format((220 - perAge) * 0.6);//理论最小心率 公式为：（220-年龄）*0.6
		
		tvHeart.setText(minRate + "-" + maxRate);
	}
	
	//设定运动计划
	private void setPlan(){
		
		taskBean.setClientId(User.GetUserID());
		taskBean.setId(0);
		taskBean.setStepWidth(stepWidth);
		taskBean.setSteps(10000);
		if (sex == 0) {  
			taskBean.setDistance(5.5);
			taskBean.setCalorie(wei * 5.5 * 1.036);
			taskBean.setNeedCalorie(wei * 5.5 * 1.036 * 90);
			}   
		else if (1 == sex) {
			taskBean.setDistance(5.0);
			taskBean.setCalorie(wei * 5.0* 1.036);
			taskBean.setNeedCalorie(wei * 5.0 * 1.036 * 90);   
			}   
		taskBean.setPlanDay(90);
		try {  
			// A serialization failure is only printed, and no upload is sent.
			String data = mapper.writeValueAsString(taskBean);
			sendExercisePlan(data);
            //将任务对象转换为json字符串后发送
        } catch (JsonGenerationException e) {  
            e.printStackTrace();  
        } catch (JsonMappingException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } 
	}
	
	//设定动画
	private void setAnimation(){
		// A BMI of 20.8 turns about 124.8 degrees; fillAfter keeps the indicator at the final
		// angle after the 1000 ms run.
		rotation = (float) (bmi * 6);//旋转角度
		anim = new RotateAnimation(0f, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		anim.setInterpolator(new AccelerateDecelerateInterpolator());

		anim.setDuration(1000);

		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		ivBMI.startAnimation(anim);
	}
	
	/**
	 * mistake is the absolute gap between standard and wei. Daily extra energy is mistake × 404 ×
	 * 1000 / (planDay × 50); with standard 63, weight 60 and 90 days this gives mistake 3.0, Extra
	 * 269, rice 2.3 and meat 0.7.
	 */
	private void setProportion(){
		DecimalFormat df = new DecimalFormat("0");
		DecimalFormat def = new DecimalFormat("0.0");
		// Parses standard, so setDate must have run with height, weight and sex 0 or 1; otherwise
		// standard keeps its earlier value.
		stand = Double.valueOf(standard);
		if (stand < wei) {
			mistake = wei - stand;
			Mistake = def.format(mistake);
			Extra = df.format(mistake * 404 * 1000 / (planDay * 50));
			
			// Total energy divided by daily kilometre cost and step length. A gap of 7 kg at 70
			// kg, 90 days and 55 cm gives about 15756 steps, the same figure the send button
			// reaches through distance.
			stepNum = df.format((mistake * 404 * 1000 * 1000 * 100) / ((wei * 1.036) * planDay * 50 * stepWidth));//所需要的步数
			
			rice = def.format(mistake * 404 * 1000 / (planDay * 50 * 116));
			meat = def.format(mistake * 1000 / (planDay * 50));//每天摄入两肥肉(热量同瘦牛肉)
			// Pattern "0" rounds to a whole number without grouping separators, so Integer.valueOf
			// can parse it back.
			extra = Integer.valueOf(Extra);
			tvExtra.setText(extra + "千卡");//设置设置每天摄入热量
			// Routine energy is linear in weight, chosen by sex and age band (1–2, 3–9, 10–17,
			// 18–29, 30 and over); at sex 0, age 30 and 60 kg it is 11.6 × 60 + 879 = 1575. Normal
			// is set only for sex 0 or 1 and age of at least 1, otherwise it keeps its previous
			// value.
			if (sex == 0) {
				if (age > 0 && age < 3){
					Normal = df.format((60.9*wei-54.0));
				}else if (age > 2 && age < 10){
					Normal = df.format((22.7*wei+495));
				}else if (age > 9 && age < 18){
					Normal = df.format((17.5*wei+651));
				}else if (age > 17 && age < 30){
					Normal = df.format((15.3*wei+679));
				}else if (age > 29){
					Normal = df.format((11.6*wei+879));
				}
			}else if (1 == sex) {
				if (age > 0 && age < 3){
					Normal = df.format((61*wei-51));
				}else if (age > 2 && age < 10){
					Normal = df.format((22.5*wei+499));
				}else if (age > 9 && age < 18){
					Normal = df.format((12.2*wei+746));
				}else if (age > 17 && age < 30){
					Normal = df.format((14.7*wei+496));
				}else if (age > 29){
					Normal = df.format((8.7*wei+820));
				}
			}
			normal = Integer.valueOf(Normal);
			tvNormal.setText(normal + "千卡");//设置设置日常需要消耗热量
			allDate = extra + normal;
			// Integer division can make the two shares total less than 1000: 269 + 1575 = 1844
			// gives 145 and 854.
			progressExtra = extra * 1000 / allDate;
			progressNormal = normal * 1000 / allDate;
			rpBar.setProgress4(progressExtra);
			rpBar.setProgress3(progressNormal);
			tvAllDate.setText(allDate+"");//记录总数值
			
			tvPlanPrompt.setText("依据您的身体特征，您需要减重" + Mistake + "公斤，设定" + planDay + "天步行计划，您需要每天步行" + stepNum + "步，需要消耗" + normal + "千卡/天，每天额外消耗" + extra + "千卡热量，相当于" + rice + "碗米饭或" + meat + "两肥肉(牛肉)的热量。您可依据实际情况，自行调整运动周期，制定合理运动计划，或者联系您的运动指导师，以便科学体重管理。（" + Physicalstate + "）");
		}else {
			// The gain branch uses the same Extra, rice and meat formulas but computes no step
			// count; its prompt states a fixed 10000 steps.
			mistake = stand - wei;
			Mistake = def.format(mistake);
			Extra = df.format(mistake * 404 * 1000 / (planDay * 50));
			rice = def.format(mistake * 404 * 1000 / (planDay * 50 * 116));
			meat = def.format(mistake * 1000 / (planDay * 50));//每天摄入两肥肉(热量同瘦牛肉)
			extra = Integer.valueOf(Extra);
			tvExtra.setText(extra + "千卡");//设置设置每天摄入热量
			if (sex == 0) {
				if (age > 0 && age < 3){
					Normal = df.format((60.9*wei-54.0));
				}else if (age > 2 && age < 10){
					Normal = df.format((22.7*wei+495));
				}else if (age > 9 && age < 18){
					Normal = df.format((17.5*wei+651));
				}else if (age > 17 && age < 30){
					Normal = df.format((15.3*wei+679));
				}else if (age > 29){
					Normal = df.format((11.6*wei+879));
				}
			}else if (1 == sex) {
				if (age > 0 && age < 3){
					Normal = df.format((61*wei-51));
				}else if (age > 2 && age < 10){
					Normal = df.format((22.5*wei+499));
				}else if (age > 9 && age < 18){
					Normal = df.format((12.2*wei+746));
				}else if (age > 17 && age < 30){
					Normal = df.format((14.7*wei+496));
				}else if (age > 29){
					Normal = df.format((8.7*wei+820));
				}
			}
			normal = Integer.valueOf(Normal);
			tvNormal.setText(normal + "千卡");//设置设置日常需要消耗热量
			allDate = extra + normal;
			progressExtra = extra * 1000 / allDate;
			progressNormal = normal * 1000 / allDate;
			rpBar.setProgress4(progressExtra);
			rpBar.setProgress3(progressNormal);
			tvAllDate.setText(allDate+"");//记录总数值
			
			tvPlanPrompt.setText("依据您的身体特征，您需要增重" + Mistake + "公斤，设定" + planDay + "天步行计划，您需要每天步行10000步，需要消耗" + normal + "千卡/天，每天额外摄入" + extra + "千卡热量，相当于" + rice + "碗米饭或" + meat + "两肥肉(牛肉)的热量。");
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.activity_system_assessment_tv_personal://打开健康档案
			intent = new Intent(this, HealthFileActivity.class);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
			break;
			
		case R.id.activity_system_assessment_btn_ok://计算心率
			// The pathological range is 1.4 to 1.8 times the resting rate; 70 gives 98.0-126.0.
			rate = edtRate.getText().toString();
			if (!TextUtils.isEmpty(rate)) {
				DecimalFormat df = new DecimalFormat("0.0");//格式化 
				perRate = Double.valueOf(rate);
				unmaxRate = df.format(perRate * 1.8);//病理最大心率  公式为：//平静心率*1.8
				unminRate = df.format(perRate * 1.4);//病理最小心率   公式为：//平静心率*1.4
				tvDiseaseHeart.setText(unminRate + "-" + unmaxRate);
			}else {
				showToast("请输入平静心率");
			}
			
			break;
		case R.id.activity_system_assessment_btn_send://设置运动目标
			KeyBoard.demissKeyBoard(this, edtDay);
			// An empty or zero day count is rejected. Otherwise planDay is replaced and
			// setProportion reruns so the prompt and ring match the new period.
			if (TextUtils.isEmpty(edtDay.getText().toString()) || Integer.valueOf(edtDay.getText().toString()) == 0) {
				showToast("请输入运动天数");
			}else {
				planDay = Integer.valueOf(edtDay.getText().toString());	
				setProportion();
				// Total energy matches setProportion. Daily distance divides it by days and by
				// weight × 1.036 kcal per kg per km: a 7 kg gap at 70 kg over 90 days gives heat
				// 56560, dist ≈ 8.666 km and about 628.444 kcal a day.
				double heat = (mistake * 404 * 1000) / 50;//要求的总能量千卡
				double dist = (heat /(planDay * wei * 1.036));//每公斤每公里耗能1.036千卡
				taskBean.setClientId(User.GetUserID());
				taskBean.setId(0);
				// Distance, daily calorie and total are rounded half-up to three decimals. Steps
				// convert km to cm and divide by the step length, truncated: 866581 / 55 gives
				// 15756.
				taskBean.setDistance(new BigDecimal(dist).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
				taskBean.setCalorie(new BigDecimal(heat / planDay).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
				taskBean.setStepWidth(stepWidth);
				taskBean.setSteps((int)(1000.0 * dist * 100.0 / stepWidth));
				taskBean.setPlanDay(planDay);
				taskBean.setNeedCalorie(new BigDecimal(heat).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
				try {  
					String data = mapper.writeValueAsString(taskBean);
					sendExercisePlan(data);
		            //将任务对象转换为json字符串后发送
		        } catch (JsonGenerationException e) {  
		            e.printStackTrace();  
		        } catch (JsonMappingException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } 
			}
			break;
			
		case R.id.title_iv_left://关闭页面
			// Closes the page, then applies the right-slide transition.
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
		}
	}
	
	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		// Error code 2 asks the user to connect to a network; any other code shows a general
		// network error.
		super.handleNetErr(requestCode, errorCode);
		if (errorCode == 2) {
			showToast("请连接网络");
		} else {
			showToast("网络连接错误");
		}
	}
	

}
