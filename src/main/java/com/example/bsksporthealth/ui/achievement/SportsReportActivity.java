/*
 * Drives a sports report screen with three period panels and a sleep chart. setViews binds the
 * views, sizes them from the screen width, and calls sendRequest for the overall report. Every
 * reply comes back through handleJson, keyed by request code 0 to 3 on the shared callBack. Code 0
 * fills the totals, a coloured plan-completion message and the chart, then chains request 1 for
 * yesterday; requests 2 and 3 start when the last-week or last-month radio button is checked. Each
 * period's completion percentage picks the gold image or the progress display and one of two
 * random encouragement lines.
 */
package com.example.bsksporthealth.ui.achievement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.bean.Achievement.SportAchievementBean;
import com.example.bsksporthealth.bean.Achievement.SportsReportBean;
import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicHealthControl;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;
import com.example.bsksporthealth.view.ChartView;
import com.example.bsksporthealth.view.RoundProgressBar;
import com.jky.struct2.http.core.AjaxParams;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Implements the radio group listener so that switching the period tab arrives in
 * onCheckedChanged; the other overrides hook into BaseActivity's request and click handling.
 */
public class SportsReportActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private Intent intent;
	private ChartView chartView;
	private String TAG = "SportsReportActivity";
	private TextView tvYesterDayResult, tvLastWeekResult, tvMonthResult;
	private ImageView ivCalorieGold, ivStepsGold, imgLastweek, imgButtom;
	private RoundProgressBar yesterDayRpBar, monthRpBar;
	private RadioGroup rgTitle;
	private RadioButton rbYesterDay, rbLastWeek, rbMonth;
	private RelativeLayout rlCircle;
	private TextView tvDay, tvDistance, tvHeat, tvSleep, tvSteps,
			tvPlanPrompt, tvBSKPrompt;
	private LinearLayout llYesterDay, llLastWeek, llMonth, llDistance, llHeat,
			llSleep, llContent, llChartView;
	private TextView tv_yes_steps, tv_yes_plan_steps, tv_yes_distence,
			tv_yes_plan_distance, tv_yes_calorie, tv_yes_plan_calorie,
			tv_yes_complete, tv_yes_rank;
	private TextView tv_lastweek_steps, tv_lastweek_plan_steps, tv_lastweek_distence,
			tv_lastweek_plan_distance, tv_lastweek_calorie,
			tv_lastweek_plan_calorie, tv_lastweek_complete, tv_lastweek_rank;
	private TextView tv_lastmonth_steps, tv_lastmonth_plan_steps,
			tv_lastmonth_distence, tv_lastmonth_plan_distance,
			tv_lastmonth_calorie, tv_lastmonth_plan_calorie,
			tv_lastmonth_complete, tv_lastmonth_rank;
	private Animation anim;
	private LinearLayout.LayoutParams lp, lastweekrp;
	private RelativeLayout.LayoutParams yesterdayrp, monthrp, monthrv,
			yesterdayrv;
	private ViewGroup.MarginLayoutParams mp, lastweekmp, yestermp, monthmp,
			yesteriv, monthiv;
	private UserSharedData User;
	private SportsReportBean bean;
	private SportAchievementBean yesterday_bean, last_week_bean, last_month_bean;
	private String Success, Differ, yesterday_f1, last_week_f1, last_month_f1;
	/**
	 * maxHour is the divisor in drawDate. It starts at 40 so the first draw, made before any
	 * report arrives, divides by a non-zero value; the report later replaces it with a value
	 * raised to a multiple of ten.
	 */
	private int day, month, year, maxHour = 40;
	/**
	 * Static, so the screen size read in getWindowHW is shared by every instance of this activity.
	 */
	private static int height, width;
	/**
	 * The four sleep totals feed drawDate's columns; left, right, top, bottom, margin and
	 * columnWidth are chart geometry set in getWindowHW, and length is the drawable height derived
	 * from top and bottom.
	 */
	private int lightHour, lightestHour, deepHour, poorHour,
			left, right, top, bottom, columnWidth, margin, length;
	private float rotation = 15;
	/**
	 * Completion percentages for each period, with their whole-number text held in the matching
	 * _f1 strings.
	 */
	private double yesterday_f, last_week_f, last_month_f;
	/**
	 * Column heights in pixels, in the order deep, poor, light, lightest, as handed to ChartView.
	 */
	private int[] data_screen;
	/**
	 * Enclosing tab container, or null when getParent returns null; doClickAction checks for null
	 * before using it.
	 */
	private TabGroupActivity parentActivity;
	private Calendar c = null;
	private CommonShareData commonShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setViews, because setViews looks up every view by id and
		// then sends the first request.
		setContentViewRes(R.layout.activity_sports_report_layout);
		setViews();
		getWindowHW();
	}

	@Override
	protected void initVariable() {
		User = new UserSharedData(SportsReportActivity.this);
		bean = new SportsReportBean();
		parentActivity = (TabGroupActivity) this.getParent();
		c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; year, month and day together form the
		// testDate sent with each achievement request.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.VISIBLE); 
		titleText.setText("运动成就"); 
	}

	// 设置显示宽和高
	@Override
	public void getWindowHW() {
		commonShare = new CommonShareData(getApplicationContext());
		width = commonShare.GetWidth();
		height = commonShare.GetHeight();
		// Chart geometry is scaled from a 480 by 800 reference layout: on a 720 by 1280 screen,
		// top is 48, bottom 480, left 150, right 600, margin 30 and columnWidth 75. Multiplying
		// before dividing keeps integer precision, since 30 / 800 alone would truncate to 0.
		top = (height * 30) / 800;
		bottom = (height * 300) / 800;
		left = (width * 100) / 480;
		right = (width * 400) / 480;
		margin = (width * 20) / 480;
		columnWidth = (width * 50) / 480;
	}

	@SuppressLint("WrongCall")
	@Override
	protected void setViews() {

		ivCalorieGold = (ImageView) findViewById(R.id.activity_sports_report_yesterday_ic_gold);
		ivStepsGold = (ImageView) findViewById(R.id.activity_sports_report_month_ic_gold);
		tvYesterDayResult = (TextView) findViewById(R.id.activity_report_yesterday_tv_result);
		tvLastWeekResult = (TextView) findViewById(R.id.activity_report_laskweek_tv_result);
		tvMonthResult = (TextView) findViewById(R.id.activity_report_month_tv_result);
		yesterDayRpBar = (RoundProgressBar) findViewById(R.id.activity_sports_report_yesterday_roundbar);
		monthRpBar = (RoundProgressBar) findViewById(R.id.activity_sports_report_month_roundbar);
		rgTitle = (RadioGroup) findViewById(R.id.activity_sports_report_rg);
		rbYesterDay = (RadioButton) findViewById(R.id.activity_sports_report_rb_yesterday);
		rbLastWeek = (RadioButton) findViewById(R.id.activity_sports_report_rb_lastweek);
		rbMonth = (RadioButton) findViewById(R.id.activity_sports_report_rb_month);

		llYesterDay = (LinearLayout) findViewById(R.id.activity_sports_report_ll_yesterday);
		llLastWeek = (LinearLayout) findViewById(R.id.activity_sports_report_ll_lastweek);
		llMonth = (LinearLayout) findViewById(R.id.activity_sports_report_ll_month);
		rlCircle = (RelativeLayout) findViewById(R.id.activity_sports_report_lastweek_rl_circle);
		tvDay = (TextView) findViewById(R.id.activity_sports_report_tv_day);
		tvDistance = (TextView) findViewById(R.id.activity_sports_report_tv_distance);
		tvHeat = (TextView) findViewById(R.id.activity_sports_report_tv_heat);
		tvSleep = (TextView) findViewById(R.id.activity_sports_report_tv_sleep);
		tvSteps = (TextView) findViewById(R.id.activity_sports_report_tv_steps);
		tvPlanPrompt = (TextView) findViewById(R.id.activity_sports_report_tv_plan_prompt);
		tvBSKPrompt = (TextView) findViewById(R.id.activity_sports_report_tv_bsk_prompt);
		llDistance = (LinearLayout) findViewById(R.id.activity_sports_report_ll_distance);
		llHeat = (LinearLayout) findViewById(R.id.activity_sports_report_ll_heat);
		llSleep = (LinearLayout) findViewById(R.id.activity_sports_report_ll_sleep);
		llContent = (LinearLayout) findViewById(R.id.activity_sports_report_ll_content);
		llChartView = (LinearLayout) findViewById(R.id.activity_sports_report_ll_chartview);
		tv_yes_steps = (TextView) findViewById(R.id.activity_report_yesterday_tv_steps);
		tv_yes_plan_steps = (TextView) findViewById(R.id.activity_report_yesterday_tv_plan_steps);
		tv_yes_distence = (TextView) findViewById(R.id.activity_report_yesterday_tv_distence);
		tv_yes_plan_distance = (TextView) findViewById(R.id.activity_report_yesterday_tv_plan_distence);
		tv_yes_calorie = (TextView) findViewById(R.id.activity_report_yesterday_tv_calorie);
		tv_yes_plan_calorie = (TextView) findViewById(R.id.activity_report_yesterday_tv_plan_calorie);
		tv_yes_complete = (TextView) findViewById(R.id.activity_report_yesterday_tv_complete);
		tv_yes_rank = (TextView) findViewById(R.id.activity_report_yesterday_tv_rank);
		tv_lastweek_steps = (TextView) findViewById(R.id.activity_report_lastweek_tv_steps);
		tv_lastweek_plan_steps = (TextView) findViewById(R.id.activity_report_lastweek_tv_plan_steps);
		tv_lastweek_distence = (TextView) findViewById(R.id.activity_report_lastweek_tv_distence);
		tv_lastweek_plan_distance = (TextView) findViewById(R.id.activity_report_lastweek_tv_plan_distence);
		tv_lastweek_calorie = (TextView) findViewById(R.id.activity_report_lastweek_tv_calorie);
		tv_lastweek_plan_calorie = (TextView) findViewById(R.id.activity_report_lastweek_tv_plan_calorie);
		tv_lastweek_complete = (TextView) findViewById(R.id.activity_report_lastweek_tv_complete);
		tv_lastweek_rank = (TextView) findViewById(R.id.activity_report_laskweek_tv_rank);
		imgLastweek = (ImageView) findViewById(R.id.activity_sports_report_lastweek_iv_below);
		imgButtom = (ImageView) findViewById(R.id.activity_sports_report_iv_bottom);
		tv_lastmonth_steps = (TextView) findViewById(R.id.activity_report_lastmonth_tv_steps);
		tv_lastmonth_plan_steps = (TextView) findViewById(R.id.activity_report_lastmonth_tv_plan_steps);
		tv_lastmonth_distence = (TextView) findViewById(R.id.activity_report_lastmonth_tv_distence);
		tv_lastmonth_plan_distance = (TextView) findViewById(R.id.activity_report_lastmonth_tv_plan_distence);
		tv_lastmonth_calorie = (TextView) findViewById(R.id.activity_report_lastmonth_tv_calorie);
		tv_lastmonth_plan_calorie = (TextView) findViewById(R.id.activity_report_lastmonth_tv_plan_calorie);
		tv_lastmonth_complete = (TextView) findViewById(R.id.activity_report_lastmonth_tv_complete);
		tv_lastmonth_rank = (TextView) findViewById(R.id.activity_report_laskmonth_tv_rank);

		// 底部曲线图控件大小设置
		mp = new ViewGroup.MarginLayoutParams(width, (int) (height * 0.42));
		// The chart container takes the full screen width and 42 percent of the height, for
		// example 720 by 537 on a 720 by 1280 screen.
		lp = new LinearLayout.LayoutParams(mp);
		llChartView.setLayoutParams(lp);
		// 昨天，最近7天，最近30天RoundProgress铺满屏幕宽度大小设置，图片大小设置
		yestermp = new ViewGroup.MarginLayoutParams((int) (width * 0.3125),
				(int) (width * 0.3125));
		// Yesterday's progress ring and its gold image get the same square of 0.3125 of the width,
		// 225 px when the width is 720, so swapping visibility between them keeps the same
		// footprint.
		yesterdayrp = new RelativeLayout.LayoutParams(yestermp);
		yesterDayRpBar.setLayoutParams(yesterdayrp);
		yesteriv = new ViewGroup.MarginLayoutParams((int) (width * 0.3125),
				(int) (width * 0.3125));
		yesterdayrv = new RelativeLayout.LayoutParams(yesteriv);
		ivCalorieGold.setLayoutParams(yesterdayrv);
		lastweekmp = new ViewGroup.MarginLayoutParams((int) (width * 0.7),
				(int) (width * 0.7));
		lastweekrp = new LinearLayout.LayoutParams(lastweekmp);
		// The last-week circle is a square of 0.7 of the width, 504 px when the width is 720.
		rlCircle.setLayoutParams(lastweekrp);
		monthmp = new ViewGroup.MarginLayoutParams((int) (width * 0.3125),
				(int) (width * 0.3125));
		monthrp = new RelativeLayout.LayoutParams(monthmp);
		monthRpBar.setLayoutParams(monthrp);
		monthiv = new ViewGroup.MarginLayoutParams((int) (width * 0.3125),
				(int) (width * 0.3125));
		monthrv = new RelativeLayout.LayoutParams(monthiv);
		ivStepsGold.setLayoutParams(monthrv);
		// 初始化图标未完成
		ivCalorieGold.setVisibility(View.GONE);
		// Both gold images stay hidden until a reply shows that the plan was exceeded.
		ivStepsGold.setVisibility(View.GONE);

		// This activity is the click listener for the three trend tiles and the bottom image,
		// whose ids doClickAction handles.
		llDistance.setOnClickListener(this);
		llHeat.setOnClickListener(this);
		llSleep.setOnClickListener(this);
		rgTitle.setOnCheckedChangeListener(this);
		imgButtom.setOnClickListener(this);
		// 初始化昨天的视图，最近7天和最近30天隐藏
		llYesterDay.setVisibility(View.VISIBLE);
		llLastWeek.setVisibility(View.GONE);
		llMonth.setVisibility(View.GONE);
		// Both rings start empty until their period's reply sets a value.
		yesterDayRpBar.setProgress1(0, width);
		monthRpBar.setProgress2(0, width);

		// sendRequest only sends the report request. drawDate then draws the chart at once with
		// all sleep hours still zero, and case 0 of handleJson redraws it with the real values.
		sendRequest();
		drawDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void drawDate() {
		// Each column height is its hour total as a fraction of maxHour, times the drawable
		// height. With top 30, bottom 300 and maxHour 40, 12 deep-sleep hours give 270 * 12 / 40 =
		// 81 px.
		length = bottom - top;
		data_screen = new int[] { (length) * deepHour / maxHour,
				(length) * poorHour / maxHour, (length) * lightHour / maxHour,
				(length) * lightestHour / maxHour
		};
		chartView = new ChartView(SportsReportActivity.this, data_screen, top,
				bottom, left, right, margin, columnWidth, maxHour);
		// The container is emptied first, so each redraw replaces the previous ChartView instead
		// of adding a second one beside it.
		llChartView.removeAllViews();
		llChartView.addView(chartView);
	}

	private void setAnimation(float toDegrees) {

		// toDegrees is a percentage: 3.6 degrees per percent maps 100 to a full 360-degree turn
		// and 75 to 270 degrees. The rotation always starts from 0, so each call replays the turn
		// from the top rather than from the last angle.
		rotation = (float) (toDegrees * 3.6);
		// 创建旋转动画
		anim = new RotateAnimation(0, rotation, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置动画节奏和执行时间
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		// One-second run; setFillAfter then keeps the image at the final angle instead of letting
		// it snap back to 0.
		anim.setDuration(1000);
		// 动画结束后保持结束时的状态
		anim.setFillAfter(true);
		// The listener's callbacks are all empty, so the end of the animation triggers nothing
		// further.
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
		imgLastweek.startAnimation(anim);
	}

	private void sendRequest() {
		// Request code 0; case 0 of handleJson answers it and in turn sends the yesterday request.
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID() + "");
		params.put("mobile", User.GetPhone());
		// All four requests pass the same callBack. They differ only in URL, in the presence of
		// testDate and in the request code that routes the reply.
		httpRequest.get(Urls.SPORTS_REPORT, params,
				callBack, 0);
	}

	public void GetYesterdayAchievement() {

		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID() + "");
		params.put("mobile", User.GetPhone());
		// testDate is the date captured in initVariable, built without zero padding, so month 3
		// and day 5 end in -3-5.
		params.put("testDate", year + "-" + month + "-" + day);
		httpRequest.get(
				Urls.GET_YESTERDAY_ACHIEVEMENT, params,
				callBack, 1);

	}

	public void GetLastWeekAchievement() {

		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID() + "");
		params.put("mobile", User.GetPhone());
		params.put("testDate", year + "-" + month + "-" + day);
		// Request code 2; it is sent again each time the last-week radio button is selected.
		httpRequest.get(
				Urls.GET_LAST_WEEK_ACHIEVEMENT, params,
				callBack, 2);

	}

	public void GetLastMonthAchievement() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID() + "");
		params.put("mobile", User.GetPhone());
		params.put("testDate", year + "-" + month + "-" + day);
		// Request code 3; like the weekly request, it is sent again each time the month button is
		// selected.
		httpRequest.get(
				Urls.GET_LAST_MONTH_ACHIEVEMENT, params,
				callBack, 3);

	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		// The request code tells which of the four requests this reply answers: 0 is the report, 1
		// yesterday, 2 last week and 3 last month.
		switch (reqeustCode) {
		case 0:
			try {
				dismissLoading();
				// An empty reply only raises a toast; whether anything is filled afterwards
				// depends on parseSportsReport returning a non-null bean.
				if (TextUtils.isEmpty(jsonString)) {
					showToast("请求数据为空！");
				}
				bean = LogicHealthControl.parseSportsReport(jsonString);
				if (bean != null) {
					DecimalFormat df = new DecimalFormat("0.0");
					DecimalFormat def = new DecimalFormat("0");
					String str_plan = "";
					maxHour = bean.getMaxTotal().intValue();
					lightHour = bean.getLightSleepTotal().intValue();
					lightestHour = bean.getLightestSleepTotal().intValue();
					deepHour = bean.getDeepSleepTotal().intValue();
					poorHour = bean.getPoorSleepTotal().intValue();
					// Raised to the next multiple of ten strictly above the report value, leaving
					// headroom at the top of the chart: 37 becomes 40, 40 becomes 50, and 0 still
					// gives 10.
					maxHour = (maxHour / 10 + 1) * 10;

					tvDay.setText(def.format(bean.getDay()));
					// Distance is divided by 1000 and shown with one decimal, so 5230 appears as
					// 5.2.
					tvDistance.setText(df.format(bean.getDistanceTotal()
							.doubleValue() / 1000));
					// Totals above one million are shown in units of 万 (ten thousand) with one
					// decimal, so 1,234,567 appears as 123.5万; smaller totals are printed whole.
					if (bean.getStepsTotal() > 1000000) {
						tvSteps.setText(df.format(bean.getStepsTotal()
								.doubleValue() / 10000)
								+ "万");
					} else {
						tvSteps.setText(def.format(bean.getStepsTotal()));
					}
					tvHeat.setText(def.format(bean.getCalorieTotal()));
					tvSleep.setText(df.format(bean.getDeepSleepTotal()));

					// Step completion against the plan, rounded to a whole percent: 8,500 steps
					// against a plan of 10,000 gives 85%.
					Success = def.format(bean.getStepsTotal().doubleValue() * 100
							/ bean.getPlanStepTotal().doubleValue())
							+ "%";
					// The message depends on how steps compare with the plan. Equal totals state
					// only the rate, more steps add the surplus, and fewer add the shortfall;
					// 8,500 against 10,000 sets Differ to 1500.
					if (bean.getStepsTotal().equals(bean.getPlanStepTotal())) {
						str_plan = "您的运动计划完成率达到" + Success
								+ "您还可以做得更好，我们一起期待下一期的良好执行和身体素质共同提高。巴顿说，一流的计划+二流的执行，还不如二流的计划+一流的执行。";
					} else if (bean.getStepsTotal() > bean.getPlanStepTotal()) {
						Differ = def.format(bean.getStepsTotal()
								.doubleValue()
								- bean.getPlanStepTotal().doubleValue());
						str_plan = "您的运动计划完成率达到" + Success + "，您已经超额完成了"
								+ Differ
								+ "步。您还可以做得更好，我们一起期待下一期的良好执行和身体素质共同提高。巴顿说，一流的计划+二流的执行，还不如二流的计划+一流的执行。";
					} else {
						Differ = def.format(bean.getPlanStepTotal()
								.doubleValue()
								- bean.getStepsTotal().doubleValue());
						str_plan = "您的运动计划完成率达到" + Success + "，您还差" + Differ
								+ "步完成计划。您还可以做得更好，我们一起期待下一期的良好执行和身体素质共同提高。巴顿说，一流的计划+二流的执行，还不如二流的计划+一流的执行。";
					}
					// replaceAll treats its first argument as a regular expression. Every
					// occurrence of the percentage text, then the difference text where it stands
					// before 步, is wrapped in an orange font tag for Html.fromHtml.
					String str_success = str_plan.replaceAll(Success, "<font color='#ea5414' >" + Success
							+ "</font> ");
					// In the equal case Differ is not assigned by this reply, so it keeps an
					// earlier value or stays null; the null check skips the second replacement
					// when Differ was never set.
					String str_differ = Differ == null ? str_success : str_success.replace(Differ + "步", "<font color='#ea5414' >" + Differ
							+ "</font> 步");
					// Html.fromHtml turns the font tags into coloured spans, so the percentage and
					// the step difference appear in orange.
					Spannable span = (Spannable) Html.fromHtml(str_differ);
					tvPlanPrompt.setText(span);
					// 绘制曲线图
					drawDate();
					// The yesterday request is chained here, so it is sent only after a non-null
					// report has been parsed.
					GetYesterdayAchievement();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// Cases 1 to 3 share one pattern. Each fills its panel's totals and plan values,
			// computes a completion percentage, then picks a message and either the gold image or
			// the progress display. An empty reply gives a toast and a random low-completion
			// message instead.
			Log.e(TAG, jsonString + "");
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					yesterday_bean = LogicHealthControl.parseSportAchievement(jsonString);
					tv_yes_steps.setText(yesterday_bean.getStepsTotal() + "");
					tv_yes_plan_steps.setText("/"
							+ yesterday_bean.getPlanStepsTotal() + "步");
					tv_yes_distence
							.setText(yesterday_bean.getDistanceTotal() + "");
					tv_yes_plan_distance.setText("/"
							+ yesterday_bean.getPlanDistanceTotal() + "km");
					tv_yes_calorie
							.setText(yesterday_bean.getCalorieTotal() + "");
					tv_yes_plan_calorie.setText("/"
							+ yesterday_bean.getPlanCalorieTotal() + "cal");
					tv_yes_rank.setText(yesterday_bean.getSortInfo() + "");
					// Yesterday's percentage is based on calories. A zero calorie total gives 0
					// without dividing; otherwise 450 of 600 planned calories gives 75.
					if (yesterday_bean.getCalorieTotal() == 0) {
						yesterday_f1 = "0";
						yesterday_f = .0;
					} else {
						DecimalFormat def = new DecimalFormat("0");
						yesterday_f = (yesterday_bean
								.getCalorieTotal() * 100)
								/ yesterday_bean.getPlanCalorieTotal();
						yesterday_f1 = def.format(yesterday_f);
					}
					// Math.random returns a value in [0, 1), so i < 1 always holds and each pair
					// of messages is an even coin toss.
					double i = Math.random();
					// Only a total strictly above the plan counts as exceeded: the ring is hidden
					// and the gold image shown. A total equal to the plan falls to the else
					// branch, giving a ring value of 1000 and the close-to-goal message.
					if (yesterday_bean.getCalorieTotal() > yesterday_bean
							.getPlanCalorieTotal()) {
						tv_yes_complete.setText(yesterday_f1);
						// Below 120 percent the message praises reaching the goal; from 120
						// percent upward it urges moderation.
						if (yesterday_f < 120.0) {
							if (i < 0.5) {
								tvYesterDayResult.setText("哇塞，难以置信，和目标那么接近，坚持孕育伟大！");
							} else if (i < 1) {
								tvYesterDayResult.setText("每天都要去动动，每天都有成就感！");
							}
						} else {
							// j lies in [1, 3) and is split into three bands of width 0.6, 0.7 and
							// 0.7, so the first message is slightly less likely than the other
							// two.
							double j = Math.random() * 2 + 1;
							if (j < 1.6) {
								tvYesterDayResult.setText("超水平发挥，也要量力而行。");
							} else if (j < 2.3) {
								tvYesterDayResult.setText("适度运动更科学，健康非一日之功，找运动指导师，科学规划运动");
							} else if (j < 3) {
								tvYesterDayResult.setText("太棒了，动动提醒你，如有不适，要适时调整计划，或联系运动指导师");
							}
						}
						yesterDayRpBar.setVisibility(View.GONE);
						ivCalorieGold.setVisibility(View.VISIBLE);

					} else {
						// The cast binds before the multiplication: 67.8 is truncated to 67 and
						// then scaled to 670.
						yesterDayRpBar.setProgress1((int) yesterday_f * 10,
								width);
						tv_yes_complete.setText(yesterday_f1);
						// Messages follow three bands: under 50, 50 to under 80, and 80 up to the
						// plan itself.
						if (yesterday_f < 50) {
							if (i < 0.5) {
								tvYesterDayResult.setText("一半计划都完不成，要不计划不靠谱，要不给自己加把劲");
							} else if (i < 1) {
								tvYesterDayResult.setText("说得好听，都不如良好执行。不能执行，就找运动指导师");
							}
						} else if (yesterday_f < 80) {
							if (i < 0.5) {
								tvYesterDayResult.setText("一份努力一分收获，我们的目标是：身体越来越棒，吃饭越来越香");
							} else if (i < 1) {
								tvYesterDayResult.setText("差一点就完成目标了，相信自己，明天不达目标不罢休");
							}
						} else {
							if (i < 0.5) {
								tvYesterDayResult.setText("哇塞，难以置信，和目标那么接近，坚持孕育伟大！");

							} else if (i < 1) {
								tvYesterDayResult.setText("每天都要去动动，每天都有成就感！");
							}
						}
						yesterDayRpBar.setVisibility(View.VISIBLE);
						ivCalorieGold.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Any failure while parsing or filling leaves the panel showing whatever it
					// showed before; the stack trace is only printed.
					e.printStackTrace();
				}

			} else {
				// An empty reply fills none of the numbers and always draws from the two under-50
				// messages.
				showToast("您昨天没有上传运动数据!");
				double i = Math.random();
				if (i < 0.5) {
					tvYesterDayResult.setText("一半计划都完不成，要不计划不靠谱，要不给自己加把劲");
				} else if (i < 1) {
					tvYesterDayResult.setText("说得好听，都不如良好执行。不能执行，就找运动指导师");
				}
			}
			break;
		case 2:
			Log.e(TAG, jsonString + "");
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					last_week_bean = LogicHealthControl.parseSportAchievement(jsonString);
					tv_lastweek_steps.setText(last_week_bean.getStepsTotal()
							+ "");
					Log.e(TAG, last_week_bean.getPlanStepsTotal() + "");
					tv_lastweek_plan_steps.setText("/"
							+ last_week_bean.getPlanStepsTotal() + "步");
					tv_lastweek_distence.setText(last_week_bean
							.getDistanceTotal() + "");
					tv_lastweek_plan_distance.setText("/"
							+ last_week_bean.getPlanDistanceTotal() + "km");
					tv_lastweek_calorie.setText(last_week_bean.getCalorieTotal()
							+ "");
					tv_lastweek_plan_calorie.setText("/"
							+ last_week_bean.getPlanCalorieTotal() + "cal");
					tv_lastweek_rank.setText(last_week_bean.getSortInfo() + "");
					// Last week's percentage is based on distance rather than calories or steps; a
					// zero distance gives 0 without dividing.
					if (last_week_bean.getDistanceTotal() == 0) {
						last_week_f1 = "0";
						last_week_f = .0;
					} else {
						DecimalFormat def = new DecimalFormat("0");
						last_week_f = (last_week_bean
								.getDistanceTotal() * 100)
								/ last_week_bean.getPlanDistanceTotal();
						last_week_f1 = def.format(last_week_f);
					}
					double i = Math.random();
					if (last_week_bean.getDistanceTotal() > last_week_bean
							.getPlanDistanceTotal()) {
						// Exceeding the planned distance spins the image a full turn. Otherwise it
						// turns by the computed percentage, so 75 gives 270 degrees. This panel
						// uses no gold image.
						setAnimation(100);
						tv_lastweek_complete.setText(last_week_f1);
						if (last_week_f < 120.0) {
							if (i < 0.5) {
								tvLastWeekResult.setText("成功就是一周接着一周，然后你就会创造神奇！");
							} else if (i < 1) {
								tvLastWeekResult.setText("看着这个数字，就是自己也会感动的！再好一点，就会更棒了！");
							}
						} else {
							if (i < 0.5) {
								tvLastWeekResult.setText("竟然超过了，以前绝不可能，以后，看你的！");
							} else if (i < 1) {
								tvLastWeekResult.setText("你的能力超越计划，调整计划运动更科学，即刻联系运动指导师");
							}
						}
					} else {
						tv_lastweek_complete.setText(last_week_f1);
						if (last_week_f < 50) {
							if (i < 0.5) {
								tvLastWeekResult.setText("减重不成功80%的原因就是太懒，你一定不是这个光辉榜样，对吗？");
							} else if (i < 1) {
								tvLastWeekResult.setText("上周运动距离完成率不足50%，请根调整计划或联系运动指导师科学规划");
							}
						} else if (last_week_f < 80) {
							if (i < 0.5) {
								tvLastWeekResult.setText("上周运动计划基本适合，还可以做得更好");
							} else if (i < 1) {
								tvLastWeekResult.setText("在提升一点点，再坚持一段时间，你的愿望就实现了");
							}
						} else {
							if (i < 0.5) {
								tvLastWeekResult.setText("成功就是一周接着一周，然后你就会创造神奇！");
							} else if (i < 1) {
								tvLastWeekResult.setText("看着这个数字，就是自己也会感动的！再好一点，就会更棒了！");
							}
						}
						setAnimation((float) last_week_f);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				showToast("您上周没有上传运动数据!");
				double i = Math.random();
				if (i < 0.5) {
					tvLastWeekResult.setText("减重不成功80%的原因就是太懒，你一定不是这个光辉榜样，对吗？");
				} else if (i < 1) {
					tvLastWeekResult.setText("上周运动距离完成率不足50%，请根调整计划或联系运动指导师科学规划");
				}
			}
			break;
		case 3:
			Log.e(TAG, jsonString + "");
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					last_month_bean = LogicHealthControl.parseSportAchievement(jsonString);
					tv_lastmonth_steps.setText(last_month_bean.getStepsTotal()
							+ "");
					tv_lastmonth_plan_steps.setText("/"
							+ last_month_bean.getPlanStepsTotal() + "步");
					tv_lastmonth_distence.setText(last_month_bean
							.getDistanceTotal() + "");
					tv_lastmonth_plan_distance.setText("/"
							+ last_month_bean.getPlanDistanceTotal() + "km");
					tv_lastmonth_calorie
							.setText(last_month_bean.getCalorieTotal() + "");
					tv_lastmonth_plan_calorie.setText("/"
							+ last_month_bean.getPlanCalorieTotal() + "cal");
					tv_lastmonth_rank.setText(last_month_bean.getSortInfo() + "");
					// Last month's percentage is based on steps; a zero step total gives 0 without
					// dividing.
					if (last_month_bean.getStepsTotal() == 0) {
						last_month_f1 = "0";
						last_month_f = .0;
					} else {
						DecimalFormat def = new DecimalFormat("0");
						last_month_f = (last_month_bean.getStepsTotal() * 100)
								/ last_month_bean.getPlanStepsTotal();
						last_month_f1 = def.format(last_month_f);
					}
					double i = Math.random();
					// As for yesterday, only a total strictly above the plan swaps the ring for
					// the gold image. Otherwise the ring gets the truncated percentage times ten,
					// so 92.4 becomes 920.
					if (last_month_bean.getStepsTotal() > last_month_bean
							.getPlanStepsTotal()) {
						tv_lastmonth_complete.setText(last_month_f1);
						if (last_month_f < 120.0) {
							if (i < 0.5) {
								tvMonthResult.setText("给自己一个奖杯，给自己一次奖励！");
							} else if (i < 1) {
								tvMonthResult.setText("你是你自己心目中的月度冠军！");
							}
						} else {
							if (i < 0.5) {
								tvMonthResult.setText("事实证明自己，计划都能超越！");
							} else if (i < 1) {
								tvMonthResult.setText("一月下来感觉如何？如有不适可联系运动指导师适当调整计划");
							}
						}
						monthRpBar.setVisibility(View.GONE);
						ivStepsGold.setVisibility(View.VISIBLE);
					} else {
						tv_lastmonth_complete.setText(last_month_f1);
						if (last_month_f < 50) {
							if (i < 0.5) {
								tvMonthResult.setText("太失败了，一个月总步数不足计划50%？懒惰造就不了神奇。");
							} else if (i < 1) {
								tvMonthResult.setText("就这步数，全球排名结果一点都不亏，你该找运动指导师重新规划运动了。");
							}
						} else if (last_month_f < 80) {
							if (i < 0.5) {
								tvMonthResult.setText("运动就该这样，说到做到，还可以做得再好。");
							} else if (i < 1) {
								tvMonthResult.setText("每周再多一点点时间，我们的目标是百分百完成任务");
							}
						} else {
							if (i < 0.5) {
								tvMonthResult.setText("给自己一个奖杯，给自己一次奖励！");
							} else if (i < 1) {
								tvMonthResult.setText("你是你自己心目中的月度冠军！");
							}
						}
						monthRpBar.setProgress2((int) last_month_f * 10, width);
						monthRpBar.setVisibility(View.VISIBLE);
						ivStepsGold.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				showToast("您上月没有上传运动数据!");
				double i = Math.random();
				if (i < 0.5) {
					tvMonthResult.setText("太失败了，一个月总步数不足计划50%？懒惰造就不了神奇");
				} else if (i < 1) {
					tvMonthResult.setText("就这步数，全球排名结果一点都不亏，你该找运动指导师重新规划运动了");
				}
			}

			break;
		}
	}

	/**
	 * The three trend tiles open the same activity. insert_flag picks the metric: 1 for distance,
	 * 2 for heat, 3 for sleep. They are started as children of the enclosing TabGroupActivity, if any.
	 */
	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.activity_sports_report_ll_distance:// 距离
			intent = new Intent(SportsReportActivity.this, SportTrendActivity.class);
			intent.putExtra("insert_flag", 1);
			if (parentActivity == null) startActivity(intent); else parentActivity.startChildActivity("SportTrendActivity", intent);
			break;
		case R.id.activity_sports_report_ll_heat:// 热量
			intent = new Intent(SportsReportActivity.this, SportTrendActivity.class);
			intent.putExtra("insert_flag", 2);
			if (parentActivity == null) startActivity(intent); else parentActivity.startChildActivity("SportTrendActivity", intent);
			break;
		case R.id.activity_sports_report_ll_sleep:// 睡眠
			intent = new Intent(SportsReportActivity.this, SportTrendActivity.class);
			intent.putExtra("insert_flag", 3);
			if (parentActivity == null) startActivity(intent); else parentActivity.startChildActivity("SportTrendActivity", intent);
			break;
		case R.id.activity_sports_report_iv_bottom:
			intent = new Intent(SportsReportActivity.this,
					SportsBraceletExtendActivity.class);
			// Tab 4 is marked current on both paths. Without a tab container, Tab_MainActivity
			// itself is opened with into_tab 4 and the bracelet intent built above goes unused;
			// with a container, the bracelet screen is pushed as a child.
			Tab_MainActivity.SetCurrent(4);
			if (parentActivity == null) startActivity(new Intent(this, Tab_MainActivity.class).putExtra("into_tab", 4)); else parentActivity
					.startChildActivity("SportsBraceletExtendActivity", intent);
			break;
		// Both title buttons lead to BSKHomeActivity, as the back key does in onKeyDown.
		case R.id.title_iv_left:
			intent = new Intent(SportsReportActivity.this, BSKHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.title_iv_right:
			intent = new Intent(SportsReportActivity.this, BSKHomeActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		// errorCode 2 is treated as having no connection; any other code gets the generic
		// connection-error toast.
		if (errorCode == 2) {
			showToast("请连接网络");
		} else {
			showToast("网络连接错误");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and opens BSKHomeActivity; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(SportsReportActivity.this, BSKHomeActivity.class);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// After each change exactly one of the three panels is visible. Yesterday's panel is not
		// fetched here, since its data arrives through the chain started by the report request.
		switch (checkedId) {
		case R.id.activity_sports_report_rb_yesterday:
			llYesterDay.setVisibility(View.VISIBLE);
			llLastWeek.setVisibility(View.GONE);
			llMonth.setVisibility(View.GONE);
			break;
		case R.id.activity_sports_report_rb_lastweek:
			llYesterDay.setVisibility(View.GONE);
			llLastWeek.setVisibility(View.VISIBLE);
			llMonth.setVisibility(View.GONE);
			// The weekly and monthly data are fetched again every time their button becomes
			// checked, so switching back and forth sends repeat requests.
			GetLastWeekAchievement();
			break;
		case R.id.activity_sports_report_rb_month:
			llYesterDay.setVisibility(View.GONE);
			llLastWeek.setVisibility(View.GONE);
			llMonth.setVisibility(View.VISIBLE);
			GetLastMonthAchievement();
			break;
		}
	}

}
