/*
 * Android screen for editing a daily exercise plan made of a step count, a distance in km and
 * calories burned, any one of which sets the other two. The seek bar, the calculate button (using
 * the mode picked in the radio group), the day-count button and the step-width button all write
 * the shared steps, distance and calorie fields and refresh the three TextViews. Upload copies the
 * plan bean from SportActivity4_3 through Jackson, fills it from the displayed values and posts it
 * as JSON. Only a success reply merges the values back into the shared bean. initVariable must
 * have run before setViews, which reads task_bean and health_bean.
 */
package com.example.bsksporthealth.ui.todaysport;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.view.VerticalSeekBar;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.codehaus.jackson.map.ObjectMapper;

public class ExercisePlanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	public static final boolean DEBUG = true;
	public static final String TAG = "SeekBarActivity";
	
	private VerticalSeekBar seekBar;
	/**
	 * Static, so the count is shared by every instance of this screen; it stays in steps of 500
	 * when set from the seek bar.
	 */
	private static int steps = 10000;
	private Button bt_save_step,bt_calculate,bt_upload;
	private EditText et_step_width,et_calculate;
	private RadioGroup rg_calculate;
	private double step_width;
	private double distance;
	private double calorie;
	/**
	 * Calculation mode chosen in onCheckedChanged: 1 reads a distance in km, 2 reads calories, 3
	 * reads a step count; it starts at 1.
	 */
	private int calculate_flag = 1;
	private TextView tv_step,tv_dis,tv_col;
	/**
	 * Read from the intent; 1 or 2 closes the screen with result code 10 after a successful
	 * upload, 0 keeps it open.
	 */
	private int insert_flag = 0;
	/**
	 * Uploaded as stepWidthSet; it is loaded from the shared bean and set to 1 once the user saves
	 * a width.
	 */
	private int insert_width = 0;
	private Double sport_step_width;
	private HealthFileBean health_bean;
	private static SportTaskBean task_bean;
	private UserSharedData userShare;
	/**
	 * True only between the start and the stop of a touch on the seek bar, so only dragging
	 * refreshes the views.
	 */
	private boolean refresh_flag = false;
	private ObjectMapper mapper;
	private static String dateString;
	private Button bt_time;
	private EditText et_time;
	// define the seekbar listener.
	private VerticalSeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(VerticalSeekBar verticalSeekBar,
				int progress, boolean fromUser) {
			if (DEBUG)
				Log.e(TAG, "Current progress: " + progress);
				// One progress unit is 500 steps, so progress 20 gives 10000 steps; steps is
				// reassigned on every callback, but the views are redrawn only during a drag.
				steps = progress * 500;
				if(refresh_flag == true){
					SetAllView();
				}
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
			if (DEBUG)
				Log.e(TAG, "Start progress: " + verticalSeekBar.getProgress());
			refresh_flag = true;
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
			if (DEBUG)
				Log.e(TAG, "Stop progress: " + verticalSeekBar.getProgress());
			refresh_flag = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_exercise_plan_layout);
		setViews();
	}

	@Override
	protected void initVariable() {
		insert_flag = getIntent().getIntExtra("insert_exerciseplan_flag", 0);
		sport_step_width = getIntent().getDoubleExtra("sport_step_width", 0);
		// Both beans are taken from static getters on SportActivity4_3, so this screen reads and
		// edits the same objects as that screen.
		health_bean = SportActivity4_3.GetHealthFileBean();
		task_bean = new SportTaskBean();
		task_bean = SportActivity4_3.GetSportTaskBean();
		userShare = new UserSharedData(getApplicationContext());
		Date currentTime = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentTime);
		// Tomorrow's date is found by adding one calendar day to now, then formatted as
		// year-month-day.
		calendar.add(Calendar.DATE,1);
		Date tomorrow = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		dateString = formatter.format(tomorrow);
		mapper = new ObjectMapper();
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvLeft.setOnClickListener(this);
		titleText.setText("运动计划");
	}

	@Override
	protected void setViews() {
		seekBar = (VerticalSeekBar) findViewById(R.id.activity_exercise_plan_seekbar);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		bt_save_step = (Button) findViewById(R.id.activity_exercise_plan_btn_reset_step);
		bt_calculate = (Button) findViewById(R.id.activity_exercise_plan_calculate_bt);
		bt_upload = (Button) findViewById(R.id.activity_exercise_plan_upload_bt);
		bt_time = (Button) findViewById(R.id.activity_exercise_plan_btn_time);
		bt_save_step.setOnClickListener(this);
		bt_calculate.setOnClickListener(this);
		bt_upload.setOnClickListener(this);
		bt_time.setOnClickListener(this);
		// The day-count button is shown only when planDaySet is 1 and hidden when it is 0; any
		// other value leaves its layout visibility as it is.
		if(task_bean.getPlanDaySet() == 0){
			bt_time.setVisibility(View.GONE);
		}else if(task_bean.getPlanDaySet() == 1){
			bt_time.setVisibility(View.VISIBLE);
		}
		
		rg_calculate = (RadioGroup) findViewById(R.id.activity_exercise_plan_rg_class);
		rg_calculate.setOnCheckedChangeListener(this);
		
		tv_step = (TextView) findViewById(R.id.activity_exercise_plan_tv_step_num);
		tv_dis = (TextView) findViewById(R.id.activity_exercise_plan_tv_distance);
		tv_col = (TextView) findViewById(R.id.activity_exercise_plan_tv_heat);
		
		et_step_width = (EditText) findViewById(R.id.activity_exercise_plan_edt_step);
		et_calculate = (EditText) findViewById(R.id.activity_exercise_plan_calculate_et);
		et_time = (EditText) findViewById(R.id.activity_exercise_plan_edt_time);
		et_time.setText(task_bean.getPlanDay()+"");
		
		if(DEBUG) Log.e("SeekBarActivity", "sport_step_width-->"+sport_step_width);
		// With no width in the intent, a width in cm is picked by gender: 55 when gender is unset
		// or 0, 50 when it is 1.
		if(sport_step_width == 0.0){
			if(health_bean.getGender() == null){
				step_width = 55;
			}else if(health_bean.getGender() == 0){
				step_width = 55;
			}else if(health_bean.getGender() == 1){
				step_width = 50;
			}
		}
		// The width and its set flag shown on screen come from the shared bean.
		insert_width = SportActivity4_3.GetSportTaskBean().getStepWidthSet();
		step_width = SportActivity4_3.GetSportTaskBean().getStepWidth();
		et_step_width.setText(step_width+"");
		
		// Integer division maps steps to bar progress, so 7300 steps gives progress 14.
		seekBar.setProgress(SportActivity4_3.GetSportTaskBean().getSteps()/500);
		tv_step.setText(SportActivity4_3.GetSportTaskBean().getSteps()+"");
		
		distance = Double.valueOf(SportActivity4_3.GetSportTaskBean().getDistance());
		// Shown values are rounded half-up to three decimals before display.
		float f_distance = new BigDecimal(distance).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
		tv_dis.setText(f_distance+"");
		
		calorie = Double.valueOf(SportActivity4_3.GetSportTaskBean().getCalorie());
		float f_calorie = new BigDecimal(calorie).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
		tv_col.setText(f_calorie+"");
		
	}
	
	public void SetAllView(){
		tv_step.setText(steps+"");
		seekBar.setProgress(steps/500);
		// Distance in km from a step width in cm: steps × cm / 100 gives metres, / 1000 gives km.
		// Example: 10000 steps × 55 cm = 550000 cm = 5.5 km.
		distance = Double.valueOf(steps*step_width/1000/100);
		float f_distance = new BigDecimal(distance).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
		tv_dis.setText(f_distance+"");
		// Calories are weight times km times 1.036; 60 kg over 5.5 km gives 341.88.
		calorie = Double.valueOf(health_bean.getWeight())*distance*1.036;
		float f_calorie = new BigDecimal(calorie).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
		tv_col.setText(f_calorie+"");
	}
	
	@Override
	protected void doClickAction(int id) {
		super.doClickAction(id);
		switch (id) {
		case R.id.activity_exercise_plan_calculate_bt:
			// An empty field is refused with a toast before any parsing.
			if(TextUtils.isEmpty(et_calculate.getText().toString().trim())){
				showToast("请输入内容");
			}else{
				switch (calculate_flag) {
				case 1:
					distance = Double.valueOf(et_calculate.getText().toString().trim());
					// Km to steps through the width in cm: 3 km at 50 cm is 300000 / 50 = 6000
					// steps.
					steps = (int) (distance*1000*100/step_width);
					calorie = Double.valueOf(health_bean.getWeight())*distance*1.036;
					float f_calorie = new BigDecimal(calorie).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
					// Above 50000 steps a warning is shown and the views stay unchanged, though
					// the distance, steps and calorie fields already hold the new values.
					if(steps > 50000){
						showToast("为了您的身体健康，请合理设定运动计划！");
					}else{
						// The distance is shown as typed, without rounding.
						tv_dis.setText(distance+"");
						tv_step.setText(steps+"");
						seekBar.setProgress(steps/500);
						tv_col.setText(f_calorie+"");
					}
					break;
				case 2:
					calorie = Double.valueOf(et_calculate.getText().toString().trim());
					// Inverse of the calorie formula: 341.88 kcal at 60 kg gives 5.5 km, which is
					// 10000 steps at a width of 55 cm.
					distance = calorie/1.036/(Double.valueOf(health_bean.getWeight()));
					float f_distance = new BigDecimal(distance).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
					steps = (int) (distance*1000*100/step_width);
					if(steps > 50000){
						showToast("为了您的身体健康，请合理设定运动计划！");
					}else{
						tv_col.setText(calorie+"");
						tv_dis.setText(f_distance+"");
						tv_step.setText(steps+"");
						seekBar.setProgress(steps/500);
					}
					
					break;
				case 3:
					// In step mode SetAllView derives distance and calories from the entered
					// count.
					steps = Integer.valueOf(et_calculate.getText().toString().trim());
					if(steps > 50000){
						showToast("为了您的身体健康，请合理设定运动计划！");
					}else{
						SetAllView();
					}
				
					break;
				default:
					break;
				}
			}
			break;
		case R.id.activity_exercise_plan_btn_time:
			if(TextUtils.isEmpty(et_time.getText().toString().trim())||Integer.valueOf(et_time.getText().toString().trim())==0){
				showToast("请输入天数");
			}else{
				// The total needed calories are spread evenly over the entered number of days. A
				// day count of 0 is asked for again, as an empty field is.
				calorie = task_bean.getNeedCalorie()/Integer.valueOf(et_time.getText().toString().trim());
				float f_calorie = new BigDecimal(calorie).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
				distance= calorie/1.036/(Double.valueOf(health_bean.getWeight()));
				float f_distance = new BigDecimal(distance).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
				// Example: 6216 needed kcal over 6 days is 1036 kcal, which is 20 km at 50 kg and
				// 40000 steps at 50 cm, under the cap.
				steps = (int) (distance*1000*100/step_width);
				if(steps > 50000){
					showToast("为了您的身体健康，请合理设定运动计划！");
				}else{
					tv_col.setText(f_calorie+"");
					tv_dis.setText(f_distance+"");
					tv_step.setText(steps+"");
					seekBar.setProgress(steps/500);
				}
				
			}
			break;
		case R.id.activity_exercise_plan_btn_reset_step:
			if(TextUtils.isEmpty(et_step_width.getText().toString().trim())){
				showToast("请输入步长");
			}else{
				// Marks the width as chosen by the user, and the flag is sent with the plan on
				// upload.
				insert_width = 1;
				step_width = Double.valueOf(et_step_width.getText().toString().trim());
				SetAllView();
			}
			break;
		case R.id.activity_exercise_plan_upload_bt:
			// The plan is edited on a copy, so the shared bean stays as it is until the server takes the plan.
			try {
				task_bean = mapper.readValue(mapper.writeValueAsString(task_bean), SportTaskBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The copy is sent with id 0 and the current user's id.
			task_bean.setId(0);
			task_bean.setClientId(userShare.GetUserID());
			// Distance, calories and steps are parsed back from the TextViews, so the upload
			// carries exactly what is on screen, rounding included.
			task_bean.setDistance(Double.valueOf(tv_dis.getText().toString().trim()));
			task_bean.setCalorie(Double.valueOf(tv_col.getText().toString().trim()));
			task_bean.setSteps(Integer.valueOf(tv_step.getText().toString().trim()));
			task_bean.setStepWidth(step_width);
			task_bean.setStepWidthSet(insert_width);
			// An empty day field is uploaded as 90 days.
			task_bean.setPlanDay(TextUtils.isEmpty(et_time.getText().toString().trim())?90:Integer.valueOf(et_time.getText().toString().trim()));
			task_bean.setCreateTime(null);
			
			
			try {
				String data = mapper.writeValueAsString(task_bean);
				if(DEBUG) Log.e(TAG, data+"");
				SendRequest(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case R.id.title_iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	public void SendRequest(String data){
		showLoading();
		AjaxParams params = new AjaxParams();
		// The plan goes as JSON in the data parameter next to the user id and phone number, posted
		// with request code 0.
		params.put("cid", userShare.GetUserID()+"");
		params.put("mobile", userShare.GetPhone());
		params.put("data", data);
		httpRequest.post(Urls.UPLOAD_SPORT_TASK, params, callBack, 0);
	}
	
	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		super.handleResult(requestCode, result);
		// A null result counts as a failed upload.
		if(result == null){
			showToast("上传失败，请重试！");
		}else{
			String baseJson = result.baseJson;
			BaseBean base_bean = LogicBase.getInstance().parseData(baseJson);
			if(base_bean.getCode() == 1){
				showToast(base_bean.getMsg()+"");
				// The shared bean takes the uploaded copy's values only after the server reports
				// code 1, so the screens holding it see them. insert_flag 1 or 2 then returns result
				// code 10 to the caller and closes the screen, while 0 keeps the screen open.
				try {
					// readerForUpdating writes the copy's JSON into the object that
					// GetSportTaskBean returns, and task_bean then points to that object.
					task_bean = mapper.readerForUpdating(SportActivity4_3.GetSportTaskBean()).readValue(mapper.writeValueAsString(task_bean));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The merged bean is stored back through the static setter.
				SportActivity4_3.SetSportTaskBean(task_bean);
				if(insert_flag == 0){
				}else if(insert_flag == 1){
					setResult(10);
					finish();
				}else if(insert_flag == 2){
					setResult(10);
					finish();
				}
				
				
			}else{
				// On any code other than 1 the server's message is shown and the shared bean keeps
				// its values.
				showToast(base_bean.getMsg()+"");
			}
		}

	}
	
	@Override
	public void handleNetErr(int requestCode, int errCode) {
		super.handleNetErr(requestCode, errCode);
		// error code 2: no network connection
		if(errCode == 2){
			showToast("请连接网络！");
		}else{
			// Any error code other than 2 gets a general network-error message.
			showToast("网络连接错误！");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids that are not one of the three buttons leave the mode unchanged.
		switch (checkedId) {
		case R.id.activity_exercise_plan_rg_sports:
			calculate_flag = 1;
			break;
		case R.id.activity_exercise_plan_rg_heat:
			calculate_flag = 2;
			break;
		case R.id.activity_exercise_plan_rg_step:
			calculate_flag = 3;
			break;

		default:
			break;
		}
	}

}
