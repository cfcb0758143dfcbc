/*
 * Tests the flows that start from the today tab: the physique assessment, the plan editor and the
 * health file, each checked against what the server stores. Each test logs in a fresh mobile
 * number through the BandJobsTest helpers, with or without an existing plan. It opens the today
 * screen and follows the activities it starts, reading server state back with AppHost.call and the
 * login query in who. Android does not route results between screens here, so the tests build each
 * started activity from its intent and pass results back by hand. setUp starts the server, binds
 * services, enables Bluetooth and stores a band address; tearDown resets the shared state through
 * BandJobsTest.reset.
 */
package com.example.bsksporthealth.ui.todaysport;

import static com.example.bsksporthealth.ui.todaysport4_3.BandJobsTest.current;
import static com.example.bsksporthealth.ui.todaysport4_3.BandJobsTest.loggedIn;
import static com.example.bsksporthealth.ui.todaysport4_3.BandJobsTest.text;
import static com.example.bsksporthealth.ui.todaysport4_3.BandJobsTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.ui.personal.HealthFileActivity;
import com.example.bsksporthealth.ui.personal.SystemAssessmentActivity;
import com.example.bsksporthealth.ui.todaysport.vidonn.FileHelper;
import com.example.bsksporthealth.ui.todaysport4_3.BandJobsTest;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;

/** From the today tab: physique assessment, plan, health file. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
	/**
	 * The test application; it also supplies the queue of activities started by the today screen.
	 */
	Application app;
	/**
	 * The login query from loggedIn, reused for server calls; it carries the user id after cid=,
	 * which the upload test parses back out.
	 */
	String who;

	@Before
	public void setUp() {
		AppHost.server();
		AppHost.bindServices();
		app = RuntimeEnvironment.getApplication();
		// Bluetooth is switched on, and a band address is stored under "UUid" before any screen is
		// built.
		shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		new FileHelper(app).save("UUid", BandJobsTest.ADDRESS);
	}

	@After
	public void tearDown() {
		BandJobsTest.reset();
	}

	/**
	 * The true flag gives the new user an existing plan; the wait ends once the today screen shows
	 * the 8000-step task.
	 */
	Activity sportWithPlan(String mobile) throws Exception {
		who = loggedIn(app, mobile, BandJobsTest.PROFILE, true);
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务8000步"));
		return sport;
	}

	/**
	 * Sets text without idling the looper, unlike ServiceJobsTest's helpers; tests that need async
	 * results wait with AppHost.waitFor.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void physiqueAssessmentComputesAndSetsPlan() throws Exception {
		Activity sport = sportWithPlan("13800000611");
		click(sport, R.id.sport_physique_bt);
		Activity as = current(sport);
		assertEquals(SystemAssessmentActivity.class, as.getClass());
		AppHost.waitFor(() -> !text(as, R.id.activity_system_assessment_tv_standard_weight).isEmpty());
		assertEquals("22.2", text(as, R.id.activity_system_assessment_tv_bmi));
		assertTrue(text(as, R.id.activity_system_assessment_tv_bmi_prompt).startsWith("正常"));
		assertEquals("55.1-76.6", text(as, R.id.activity_system_assessment_tv_health_weight));
		assertEquals("63.0", text(as, R.id.activity_system_assessment_tv_standard_weight));
		// Expected heart range comes from age taken as the current year in GMT+8 minus 1990: for
		// age 30 it is 190*0.6 to 190*0.8, or 114.0-152.0.
		int age = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.YEAR) - 1990;
		assertEquals(String.format(Locale.US, "%.1f-%.1f", (220 - age) * 0.6, (220 - age) * 0.8),
				text(as, R.id.activity_system_assessment_tv_heart));
		click(as, R.id.activity_system_assessment_btn_ok);
		// Pressing OK with no resting heart rate only toasts; after 70 is typed, the second press
		// fills the range.
		assertEquals("请输入平静心率", ShadowToast.getTextOfLatestToast());
		type(as, R.id.activity_system_assessment_edt_rate, "70");
		click(as, R.id.activity_system_assessment_btn_ok);
		assertEquals("98.0-126.0", text(as, R.id.activity_system_assessment_tv_disease_heart));

		// Both an empty day count and zero are refused with the same toast.
		for (String days : new String[] { "", "0" }) {
			type(as, R.id.activity_system_assessment_edt_day, days);
			click(as, R.id.activity_system_assessment_btn_send);
			assertEquals("请输入运动天数", ShadowToast.getTextOfLatestToast());
		}
		type(as, R.id.activity_system_assessment_edt_day, "60");
		click(as, R.id.activity_system_assessment_btn_send);
		AppHost.waitFor(() -> "运动计划设定成功".equals(ShadowToast.getTextOfLatestToast()));
		// The plan is read back from the server, which must hold the 60 days and the calorie
		// figure the assessment set.
		String plan = AppHost.call("mplan_queryPlan.do", who);
		BandJobsTest.connectTimerRan();
		assertTrue(plan, plan.contains("\"calorie\":673.333") && plan.contains("\"planDay\":60"));
	}

	@Test
	public void planButtonEditsAndUploadsThePlan() throws Exception {
		Activity sport = sportWithPlan("13800000612");
		click(sport, R.id.sport_task_bt);
		Activity ep = current(sport);
		assertEquals(ExercisePlanActivity.class, ep.getClass());
		assertEquals("8000", text(ep, R.id.activity_exercise_plan_tv_step_num));
		click(ep, R.id.activity_exercise_plan_calculate_bt);
		// Calculating with nothing typed toasts before anything else is checked.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((android.widget.RadioGroup) ep.findViewById(R.id.activity_exercise_plan_rg_class)).check(R.id.activity_exercise_plan_rg_step);
		type(ep, R.id.activity_exercise_plan_calculate_et, "60000");
		click(ep, R.id.activity_exercise_plan_calculate_bt);
		// 60000 steps is refused, while 12000 is then accepted and fills distance and heat.
		assertEquals("为了您的身体健康，请合理设定运动计划！", ShadowToast.getTextOfLatestToast());
		type(ep, R.id.activity_exercise_plan_calculate_et, "12000");
		click(ep, R.id.activity_exercise_plan_calculate_bt);
		assertEquals("8.4", text(ep, R.id.activity_exercise_plan_tv_distance));
		assertEquals("591.763", text(ep, R.id.activity_exercise_plan_tv_heat));
		type(ep, R.id.activity_exercise_plan_edt_step, "");
		click(ep, R.id.activity_exercise_plan_btn_reset_step);
		assertEquals("请输入步长", ShadowToast.getTextOfLatestToast());

		// an upload the server refuses (it knows no such user) leaves the today screen's plan as it was
		SportTaskBean shown = SportActivity4_3.GetSportTaskBean();
		UserSharedData user = new UserSharedData(app);
		// A user id and phone unknown to the server make the upload fail, which must leave the
		// shown 8000 steps unchanged.
		user.SaveUserID(99999);
		user.SavePhone("13800000699");
		click(ep, R.id.activity_exercise_plan_upload_bt);
		AppHost.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8000, SportActivity4_3.GetSportTaskBean().getSteps());
		// Restores the real id, taken from the digits after cid= in who, and the real phone, so
		// the second upload succeeds.
		user.SaveUserID(Integer.parseInt(who.replaceAll("cid=(\\d+).*", "$1")));
		user.SavePhone("13800000612");

		click(ep, R.id.activity_exercise_plan_upload_bt);
		AppHost.waitFor(() -> "运动计划设定成功".equals(ShadowToast.getTextOfLatestToast()));
		String plan = AppHost.call("mplan_queryPlan.do", who);
		BandJobsTest.connectTimerRan();
		assertTrue(plan, plan.contains("\"steps\":12000") && plan.contains("\"calorie\":591.763"));
		// The successful upload updates the bean the today screen already holds, in place.
		assertSame(shown, SportActivity4_3.GetSportTaskBean());
		assertEquals(12000, shown.getSteps());
	}

	/** A plan that sets its days: 0 days asks for the days, 30 spread the needed calories over them. */
	@Test
	public void planDaysSpreadTheNeededCalories() throws Exception {
		who = loggedIn(app, "13800000617", BandJobsTest.PROFILE, false);
		// The stored plan needs 3000 calories in total, which the day count then splits.
		AppHost.call("mplan_addMSportPlan.do", who + "&data=" + BandJobsTest.enc("{\"steps\":8000,\"calorie\":300.0,"
				+ "\"needCalorie\":3000.0,\"stepWidth\":70.0,\"stepWidthSet\":1,\"planDay\":90,\"planDaySet\":1}"));
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务8000步"));
		click(sport, R.id.sport_task_bt);
		Activity ep = current(sport);
		type(ep, R.id.activity_exercise_plan_edt_time, "0");
		click(ep, R.id.activity_exercise_plan_btn_time);
		// Zero days is refused; 30 days gives 3000/30=100.0 per day.
		assertEquals("请输入天数", ShadowToast.getTextOfLatestToast());
		type(ep, R.id.activity_exercise_plan_edt_time, "30");
		click(ep, R.id.activity_exercise_plan_btn_time);
		assertEquals("100.0", text(ep, R.id.activity_exercise_plan_tv_heat));
		BandJobsTest.connectTimerRan();
	}

	/** No plan, incomplete profile: the health file (flag 1) saves, the assessment (flag 0) sets the plan, the today screen shows it. */
	@Test
	public void noPlanAndIncompleteProfileOpensHealthFile() throws Exception {
		// The profile has only a height, so the today screen asks for the profile and starts the
		// health file instead of a plan.
		who = loggedIn(app, "13800000613", "{\"height\":\"175\"}", false);
		Activity sport = today(new Intent());
		// This toast comes before the start, so waiting for it makes sure the health file intent
		// is already queued.
		AppHost.waitFor(() -> ShadowToast.showedToast("为了方便设定运动计划，请先完善个人档案！"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HealthFileActivity.class.getName(), next.getComponent().getClassName());
		Activity hf = Robolectric.buildActivity(HealthFileActivity.class, next).setup().get();
		AppHost.waitFor(() -> text(hf, R.id.health_file_near_height_tv).equals("175"));
		click(hf, R.id.health_file_bottom_btn);
		// Saving checks gender, then birth date, then weight, toasting for the first one missing.
		assertEquals("为了方便设定运动计划，请选择性别", ShadowToast.getTextOfLatestToast());
		((android.widget.RadioButton) hf.findViewById(R.id.health_file_rb_female)).setChecked(true);
		click(hf, R.id.health_file_bottom_btn);
		assertEquals("为了方便设定运动计划，请输入出生年月", ShadowToast.getTextOfLatestToast());
		click(hf, R.id.health_file_tv_birth_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A date next year is later than today and is refused; the field keeps no date, so saving
		// would still ask for it.
		dialog.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is already true, so this only gives pending work one pass before the toast
		// is read.
		AppHost.waitFor(() -> true);
		assertEquals("测量日期不能大于当前日期！", ShadowToast.getTextOfLatestToast());
		click(hf, R.id.health_file_tv_birth_date);
		dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May, shown as 1990-05-01.
		dialog.updateDate(1990, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> true);
		assertEquals("1990-05-01", text(hf, R.id.health_file_tv_birth_date));
		click(hf, R.id.health_file_bottom_btn);
		assertEquals("为了方便设定运动计划，请输入体重", ShadowToast.getTextOfLatestToast());
		type(hf, R.id.health_file_near_weight_tv, "68");
		click(hf, R.id.health_file_bottom_btn);
		AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String archive = AppHost.call("clientArchive_findHealArchive.do", who);
		// The female radio is stored as gender 1, and the birthday and weight exactly as entered.
		assertTrue(archive, archive.contains("\"gender\":1") && archive.contains("\"birthday\":\"1990-05-01\"")
				&& archive.contains("\"weight\":\"68\""));
		// After the save, the health file starts the assessment for request 10 with flag 0, the
		// same call that the plan button makes when there is no plan.
		ShadowActivity.IntentForResult toAssess = shadowOf(hf).getNextStartedActivityForResult();
		assertEquals(10, toAssess.requestCode);
		assertEquals(0, toAssess.intent.getIntExtra("insert_SystemAssessment_flag", 1));
		Activity as = Robolectric.buildActivity(SystemAssessmentActivity.class, toAssess.intent).setup().get();
		type(as, R.id.activity_system_assessment_edt_day, "60");
		click(as, R.id.activity_system_assessment_btn_send);
		AppHost.waitFor(as::isFinishing);
		// each result handed back as Android does: assessment → health file → the today screen (via its group)
		shadowOf(hf).receiveResult(toAssess.intent, shadowOf(as).getResultCode(), null);
		assertTrue(hf.isFinishing());
		shadowOf(sport).receiveResult(next, shadowOf(hf).getResultCode(), null);
		assertTrue(text(sport, R.id.sport_task_tv), text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务")
				&& text(sport, R.id.sport_task_tv).contains("需要消耗673.333大卡热量"));
		BandJobsTest.connectTimerRan();
	}

	/** Health file, family history "other": one text is saved, and shown again on the next load. */
	@Test
	public void familyOtherTextRoundTrips() throws Exception {
		who = loggedIn(app, "13800000616", "{\"gender\":1,\"birthday\":\"1990-05-01\",\"height\":\"175\"}", false);
		today(new Intent());
		AppHost.waitFor(() -> ShadowToast.showedToast("为了方便设定运动计划，请先完善个人档案！"));
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity hf = Robolectric.buildActivity(HealthFileActivity.class, next).setup().get();
		AppHost.waitFor(() -> text(hf, R.id.health_file_near_height_tv).equals("175"));
		// The profile lacks a weight, so it is typed first to let the save pass validation.
		type(hf, R.id.health_file_near_weight_tv, "68");
		((RadioButton) hf.findViewById(R.id.health_file_rg_family_yes)).setChecked(true);
		((CheckBox) hf.findViewById(R.id.health_file_cb_mo_other)).setChecked(true);
		type(hf, R.id.health_file_et_mo_other, "痛风");
		click(hf, R.id.health_file_bottom_btn);
		AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String archive = AppHost.call("clientArchive_findHealArchive.do", who);
		assertTrue(archive, archive.contains("\"familyOther\":\"痛风\""));
		// Built again from the same intent, the screen loads the archive from the server, so the
		// other text comes back from what was saved.
		Activity again = Robolectric.buildActivity(HealthFileActivity.class, next).setup().get();
		AppHost.waitFor(() -> text(again, R.id.health_file_near_weight_tv).equals("68"));
		assertEquals("痛风", text(again, R.id.health_file_et_mo_other));
	}

	/** No plan, no birthday: the assessment that 计划 opens (flag 0) asks for the profile and opens the health file (flag 2). */
	@Test
	public void noPlanNoBirthdayAssessmentAsksForTheProfile() throws Exception {
		loggedIn(app, "13800000619", "{\"gender\":1,\"height\":\"175\",\"weight\":\"80\"}", false);
		Activity sport = today(new Intent());
		// The today screen first starts one activity for result on its own; this wait consumes it,
		// so the poll below returns the one that the plan button starts.
		AppHost.waitFor(() -> shadowOf(sport).getNextStartedActivityForResult() != null);
		click(sport, R.id.sport_task_bt);
		Activity as = Robolectric.buildActivity(SystemAssessmentActivity.class, shadowOf(sport).getNextStartedActivityForResult().intent).setup().get();
		AppHost.waitFor(() -> ShadowToast.showedToast("为了方便给您提供体质评估，请先完善个人档案！"));
		// Without a birthday, the assessment toasts, closes itself and opens the health file with
		// flag 2.
		assertTrue(as.isFinishing());
		assertEquals(2, shadowOf(as).getNextStartedActivity().getIntExtra("insert_health_file_flag", 0));
	}

	/** Health file opened with the network off: nothing loads; once it is back, save stores the form. */
	@Test
	public void healthFileSavesAfterAFailedLoad() throws Exception {
		who = loggedIn(app, "13800000618", "{}", false);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network, loading fails with a toast and the form stays empty; the network
		// is put back before saving.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity hf = Robolectric.buildActivity(HealthFileActivity.class).setup().get();
		AppHost.waitFor(() -> ShadowToast.showedToast("请连接网络！"));
		shadowOf(cm).setActiveNetworkInfo(on);
		type(hf, R.id.health_file_near_height_tv, "175");
		click(hf, R.id.health_file_bottom_btn);
		AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String archive = AppHost.call("clientArchive_findHealArchive.do", who);
		assertTrue(archive, archive.contains("\"height\":\"175\""));
	}

	/** No plan: 计划 opens the assessment (flag 0) for result 10, not the plan editor. */
	@Test
	public void noPlanPlanButtonOpensTheAssessment() throws Exception {
		loggedIn(app, "13800000615", BandJobsTest.PROFILE, false);
		Activity sport = today(new Intent());
		// Consumes the start made on load, as in the no-birthday test, so next is the plan
		// button's own start.
		AppHost.waitFor(() -> shadowOf(sport).getNextStartedActivityForResult() != null);
		click(sport, R.id.sport_task_bt);
		ShadowActivity.IntentForResult next = shadowOf(sport).getNextStartedActivityForResult();
		assertEquals(SystemAssessmentActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(0, next.intent.getIntExtra("insert_SystemAssessment_flag", 1));
		assertEquals(10, next.requestCode);
	}

	/** No plan, complete profile, not overweight: the assessment (flag 0) sets the 10000-step, 90-day plan and closes. */
	@Test
	public void noPlanAndCompleteProfileGetsTheDefaultPlan() throws Exception {
		who = loggedIn(app, "13800000614", "{\"gender\":1,\"birthday\":\"1990-05-01\",\"height\":\"175\",\"weight\":\"60\"}", false);
		today(new Intent());
		// A one-slot array lets the lambda store the intent it polled, since a captured local must
		// be effectively final.
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(SystemAssessmentActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(0, next[0].getIntExtra("insert_SystemAssessment_flag", 1));
		Activity as = Robolectric.buildActivity(SystemAssessmentActivity.class, next[0]).setup().get();
		// With a complete profile, the assessment needs no input: it sets the plan and finishes by
		// itself.
		AppHost.waitFor(as::isFinishing);
		String plan = AppHost.call("mplan_queryPlan.do", who);
		// The plan's fields agree with each other: 310.8 calories a day over 90 days is
		// 310.8*90=27972.
		assertTrue(plan, plan.contains("\"steps\":10000") && plan.contains("\"planDay\":90") && plan.contains("\"calorie\":310.8") && plan.contains("\"needCalorie\":27972"));
	}
}
