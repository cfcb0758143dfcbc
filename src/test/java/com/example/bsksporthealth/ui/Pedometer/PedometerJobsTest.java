package com.example.bsksporthealth.ui.Pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.db.datamonitor.StepDbAdapter;
import com.example.bsksporthealth.receiver.AlarmReceive;
import com.example.bsksporthealth.ui.achievement.SportTrendActivity;
import com.example.bsksporthealth.ui.achievement.SportsReportActivity;
import com.example.bsksporthealth.ui.personal.HealthFileActivity;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.ui.personal.SystemAssessmentActivity;
import com.example.bsksporthealth.ui.todaysport.ExercisePlanActivity;
import com.example.bsksporthealth.ui.todaysport.SportMainActivity;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;
import com.tencent.weibo.sdk.android.component.PublishActivity;

/** The phone pedometer: Pedometer as the bind screen's "skip" starts it, StepService bound to it, the accelerometer played by the sensor shadow. */
@RunWith(RobolectricTestRunner.class)
public class PedometerJobsTest {
	private Application app;
	private ShadowSensorManager sensors;
	private Sensor accel;
	private int year, month, day;
	/**
	 * The last opened Pedometer's controller, kept so tests can drive its pause, resume and
	 * destroy.
	 */
	private ActivityController<Pedometer> ctrl;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// A shadow accelerometer; walk sends its events to every registered listener.
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accel);
		AppHost.bindServices();
		// the app keeps these in statics; each test starts from a fresh process state
		ReflectionHelpers.setStaticField(StepDbAdapter.class, "mDb", null);
		ReflectionHelpers.setStaticField(Pedometer.class, "health_file_flag", false);
		ReflectionHelpers.setStaticField(Pedometer.class, "task_flag", false);
		// Today's date with a 1-based month, the form the step rows are keyed by.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	@After
	public void tearDown() {
		// Pedometer fills the profile and plan holders it shares with the band screen: leave them as a new process has them
		for (String f : new String[] { "health_file_bean", "task_bean", "health_file_flag", "task_flag" })
			ReflectionHelpers.setStaticField(SportActivity4_3.class, f, f.endsWith("flag") ? (Object) false : null);
		// The goal text goes back to "10000", the value a new process starts with.
		ReflectionHelpers.setStaticField(SportActivity4_3.class, "set_steps", "10000");
		ReflectionHelpers.setStaticField(StepDbAdapter.class, "mDb", null);
	}

	/** A user registered on the server (with a profile and a plan when given) and logged in on the phone. */
	public static int login(Context app, String mobile, String archive, String plan) throws Exception {
		// A phone code is requested before the number is registered.
		AppHost.call("ac_getPhoneCode.do", "mobile=" + mobile);
		String r = AppHost.call("ac_phoneRegister.do", "mobile=" + mobile + "&pwd=abc");
		// The greedy leading .* keeps the last "cid" number; an answer with no cid leaves the
		// whole text in place and parseInt throws NumberFormatException.
		int cid = Integer.parseInt(r.replaceAll(".*\"cid\":(\\d+).*", "$1"));
		if (archive != null)
			AppHost.call("clientArchive_updateHealArchive.do", "cid=" + cid + "&data=" + URLEncoder.encode(archive, "UTF-8"));
		if (plan != null)
			AppHost.call("mplan_addMSportPlan.do", "cid=" + cid + "&data=" + URLEncoder.encode(plan, "UTF-8"));
		// Saves the logged-in flag, phone and id as the app's login state.
		UserSharedData u = new UserSharedData(app);
		u.SaveFlag(true);
		u.SavePhone(mobile);
		u.SaveUserID(cid);
		return cid;
	}

	/** Walking: the acceleration's magnitude swings by amp around gravity, 8 samples of 60 ms a step. */
	static void walk(ShadowSensorManager sensors, Sensor accel, int steps, double amp) {
		for (int i = 0; i < steps * 8; i++) {
			// sin(i·π/4) repeats every 8 samples, so there is one swing per step and 480 ms per
			// step; with amp 3, z runs from 6.81 to 12.81.
			float z = (float) (9.81 + amp * Math.sin(i * Math.PI / 4));
			// The clock moves first, so each event carries a later time than the one before it.
			ShadowSystemClock.advanceBy(Duration.ofMillis(60));
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] { 0.3f, 0.2f, z }).build());
		}
		// Idles so the step updates posted to the main thread reach the screen before the
		// assertions run.
		ShadowLooper.idleMainLooper();
	}

	private void walk(int steps, double amp) {
		walk(sensors, accel, steps, amp);
	}

	/** Started as SportBindActivity4_3's "skip" starts it: a plain startActivity. */
	private Pedometer open() {
		ctrl = Robolectric.buildActivity(Pedometer.class, new Intent(app, Pedometer.class)).setup();
		Pedometer p = ctrl.get();
		// The loading view hides once the screen's startup requests have finished.
		AppHost.waitFor(() -> p.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		return p;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private StepDbAdapter db() {
		return new StepDbAdapter(app).openDataBase();
	}

	private boolean started(Class<?> service) {
		// Takes started-service intents off the queue until one matches, so a later call sees only
		// newer starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(service.getName()))
				return true;
		return false;
	}

	/** Picks an options-menu item as on a phone: the MENU key opens the window's menu panel, the item is chosen there; returns the screen it starts. */
	private static Intent menu(Activity a, int id) {
		// Sends key down, then key up, as a real key press reaches the window.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		Menu m = shadowOf(a).getOptionsMenu();
		assertNotNull("the MENU key opens the menu", m);
		// performIdentifierAction returns true only when the id is an item of this menu.
		assertTrue(m.performIdentifierAction(id, 0));
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivity();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void skipOnTheBindScreenOpensThePedometer() {
		Activity home = Robolectric.buildActivity(BSKHomeActivity.class).setup().get();
		home.findViewById(R.id.home_bt_today).performClick();
		ActivityController<Tab_MainActivity> tabs = Robolectric.buildActivity(Tab_MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		Activity bind = ((ActivityGroup) tabs.get().getCurrentActivity()).getCurrentActivity();
		bind.findViewById(R.id.sport_bind_skip_tv).performClick();
		Pedometer p = Robolectric.buildActivity(Pedometer.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		assertEquals("计步器", text(p, R.id.title_tv_text));
		assertEquals("请先登录以便获取个人信息", ShadowToast.getTextOfLatestToast());
		// the nightly upload is armed for 23:59:50 every day
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
		assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(day, at.get(Calendar.DAY_OF_MONTH));
		// 23:59:50 in seconds of the day: 23 × 3600 + 59 × 60 + 50 = 86,390.
		assertEquals(23 * 3600 + 59 * 60 + 50, at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("cn.pocketdigi.update.alarm", fired.getAction());
		assertEquals(AlarmReceive.class.getName(), fired.getComponent().getClassName());
		// a new start starts counting at once
		assertTrue(started(StepService.class));
		walk(3, 3);
		assertEquals("3", text(p, R.id.sport_pedometer_steps_tv));
		// Destroys the tab host so its groups don't outlive the test.
		tabs.destroy();
	}

	@Test
	public void startStopCountsIntoTheDayRow() {
		Pedometer p = open();
		// stopping before any step inserts the day's row with 0 steps; logged out, nothing is uploaded
		click(p, R.id.sport_pedometer_upload_bt);
		assertEquals("您没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Logged out, the row is kept under user id 0.
		assertTrue(db().checkTime(year, month, day, 0));
		assertEquals(0, db().getStepByTime(year, month, day, 0));
		// start resets the display and the state, then each step adds one to the day's row
		app.getSharedPreferences("state", 0).edit().putInt("steps", 9).commit();
		click(p, R.id.sport_pedometer_upload_bt);
		assertEquals(0, app.getSharedPreferences("state", 0).getInt("steps", -1));
		walk(4, 3);
		assertEquals("4", text(p, R.id.sport_pedometer_steps_tv));
		// no plan, no profile: 35 cm a step, 60 kg
		assertEquals("1.4", text(p, R.id.sport_pedometer_dis_tv));
		// 60 × 0.0014 × 1.036 ≈ 0.087, shown as 0.09.
		assertEquals("0.09", text(p, R.id.sport_pedometer_col_tv));
		click(p, R.id.sport_pedometer_upload_bt);
		assertEquals(4, db().getStepByTime(year, month, day, 0));
		assertEquals(1.4, db().getDistenceByTime(year, month, day, 0), 1e-6);
		assertEquals(0.09, db().getCalorieByTime(year, month, day, 0), 1e-6);
		// the next start goes on from the day's row
		click(p, R.id.sport_pedometer_upload_bt);
		walk(2, 3);
		// 4 steps from the row plus 2 new ones.
		assertEquals("6", text(p, R.id.sport_pedometer_steps_tv));
	}

	@Test
	public void startStopWithNoStepKeepsTheDayTotal() throws Exception {
		int cid = login(app, "13907150016", null, null);
		Pedometer p = open();
		walk(12, 3);
		click(p, R.id.sport_pedometer_upload_bt);
		// Waits for this upload so its toast is not taken for the second one.
		AppHost.waitFor(() -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// start, then stop before a step: the row and the server keep the day's 12
		click(p, R.id.sport_pedometer_upload_bt);
		// Stop comes straight after start, with no step taken.
		click(p, R.id.sport_pedometer_upload_bt);
		AppHost.waitFor(() -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// A stop with no step must not write 0 over the day's 12.
		assertEquals(12, db().getStepByTime(year, month, day, cid));
		String total = AppHost.call("amsport_querySportTotal.do", "cid=" + cid);
		assertTrue(total, total.contains("\"stepsTotal\":12,"));
	}

	@Test
	public void settingsSetTheGoalAndTheSensitivity() {
		Pedometer p = open();
		// Paused first, as the screen is when Settings opens over it.
		ctrl.pause();
		// Menu item 8 opens Settings.
		Intent settings = menu(p, 8);
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		Settings s = Robolectric.buildActivity(Settings.class, settings).setup().get();
		SharedPreferences goal = app.getSharedPreferences("shoud_steps", 0);
		// With nothing saved yet, the goal reads "10000".
		assertEquals("10000", goal.getString("steps", null));
		Preference steps = s.findPreference("save_steps");
		// A goal under 2500 is still saved, with a warning toast, and the summary shows it.
		assertTrue(steps.getOnPreferenceChangeListener().onPreferenceChange(steps, "2000"));
		assertEquals("为了您的身体健康，应适当增加锻炼，最好输入步数大于2500", ShadowToast.getTextOfLatestToast());
		assertEquals("2000", goal.getString("steps", null));
		assertEquals("2000", steps.getSummary());
		ShadowToast.reset();
		steps.getOnPreferenceChangeListener().onPreferenceChange(steps, "2500");
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("2500", goal.getString("steps", null));
		// a cleared field keeps the goal; ten digits are cut to nine, which a step count holds
		assertFalse(steps.getOnPreferenceChangeListener().onPreferenceChange(steps, ""));
		assertEquals("2500", goal.getString("steps", null));
		EditText field = ((EditTextPreference) steps).getEditText();
		// 9,999,999,999 is over the int limit of 2,147,483,647; nine 9s are under it.
		field.setText("9999999999");
		steps.getOnPreferenceChangeListener().onPreferenceChange(steps, field.getText().toString());
		assertEquals("999999999", goal.getString("steps", null));
		// sensitivity 10 (the default) counts a swing of 1.5 m/s², 15 does not; a swing of 3 counts at both
		walk(2, 1.5);
		assertEquals("2", text(p, R.id.sport_pedometer_steps_tv));
		((ListPreference) s.findPreference("sensitivity")).setValue("15");
		assertEquals("15", PreferenceManager.getDefaultSharedPreferences(app).getString("sensitivity", null));
		// The new sensitivity is read only when the screen resumes.
		ctrl.pause().resume();
		ShadowLooper.idleMainLooper();
		walk(2, 1.5);
		// At 15 the 1.5 swings are not counted, so the count stays at 2.
		assertEquals("2", text(p, R.id.sport_pedometer_steps_tv));
		walk(2, 3);
		assertEquals("4", text(p, R.id.sport_pedometer_steps_tv));
	}

	/**
	 * Takes the next started screen and checks its class.
	 */
	private Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void buttonsOpenTheirScreensOutsideTheTabHost() throws Exception {
		// Registered first so the standalone login below has an account, then logged out.
		login(app, "13907150017", null, null);
		new UserSharedData(app).SaveFlag(false);
		Pedometer p = open();
		// logged out: report and physique ask for a login, the plan has no data
		click(p, R.id.sport_pedometer_report_bt);
		assertEquals("您没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
		// fromType 3 is what both the report and the physique button send to LoginActivity.
		assertEquals(3, next(p, LoginActivity.class).getIntExtra("fromType", 0));
		click(p, R.id.sport_pedometer_physique_bt);
		Intent toLogin = next(p, LoginActivity.class);
		assertEquals(3, toLogin.getIntExtra("fromType", 0));
		click(p, R.id.sport_pedometer_task_bt);
		// Logged out, the plan button gives the request-failed toast.
		assertEquals("数据请求失败，请刷新重试！", ShadowToast.getTextOfLatestToast());
		// share: 0 steps against 10000
		click(p, R.id.activity_sport_pedometer_share_button_qq);
		// 0 of 10000 steps, so the share says 0 and 0.0%.
		assertTrue(next(p, PublishActivity.class).getStringExtra("content").contains("我今天已经步行0，完成率达到0.0%"));
		// connect band: the tab host on the today tab, where the bind screen is
		click(p, R.id.sport_pedometer_connect_bt);
		Intent connect = next(p, Tab_MainActivity.class);
		// into_tab 2 opens the host on the today group.
		assertEquals(2, connect.getIntExtra("into_tab", 0));
		ActivityController<Tab_MainActivity> tabs = Robolectric.buildActivity(Tab_MainActivity.class, connect).setup();
		assertEquals(SportMainActivity.class, tabs.get().getCurrentActivity().getClass());
		tabs.destroy();
		// logging in from there, standalone, comes back
		Activity l = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((TextView) l.findViewById(R.id.login_number_et)).setText("13907150017");
		((TextView) l.findViewById(R.id.login_psw_et)).setText("abc");
		click(l, R.id.login_button);
		// Login answers in the background, and the screen finishes once it is done.
		AppHost.waitFor(() -> l.isFinishing());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// logged in, no profile and no plan: the fetch asks for the health file (flag 1, result 20)
		ctrl = Robolectric.buildActivity(Pedometer.class, new Intent(app, Pedometer.class)).setup();
		Pedometer q = ctrl.get();
		AppHost.waitFor(() -> "为了方便设定运动计划，请先完善个人档案！".equals(ShadowToast.getTextOfLatestToast()));
		// steps count before the profile has a weight (60 kg then)
		walk(1, 3);
		assertEquals("1", text(q, R.id.sport_pedometer_steps_tv));
		ShadowActivity.IntentForResult forResult = shadowOf(q).getNextStartedActivityForResult();
		// Request code 20 and flag 1 come from the fetch that found no profile.
		assertEquals(20, forResult.requestCode);
		assertEquals(1, forResult.intent.getIntExtra("insert_health_file_flag", 0));
		click(q, R.id.sport_pedometer_physique_bt);
		Intent file = next(q, HealthFileActivity.class);
		// The physique button sends flag 2, not the fetch's 1.
		assertEquals(2, file.getIntExtra("insert_health_file_flag", 0));
		// the health file standalone picks a birthday
		Activity h = Robolectric.buildActivity(HealthFileActivity.class, file).setup().get();
		AppHost.waitFor(() -> h.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		click(h, R.id.health_file_tv_birth_date);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		click(q, R.id.sport_pedometer_task_bt);
		// Without a plan, the task button opens the assessment with flag 0.
		assertEquals(0, next(q, SystemAssessmentActivity.class).getIntExtra("insert_SystemAssessment_flag", 1));
		click(q, R.id.sport_pedometer_report_bt);
		next(q, SportsReportActivity.class);
	}

	@Test
	public void menuResetsAndQuits() {
		Pedometer p = open();
		walk(3, 3);
		assertEquals("3", text(p, R.id.sport_pedometer_steps_tv));
		// Item 3 resets the count kept in "state" to 0.
		menu(p, 3);
		assertEquals(0, app.getSharedPreferences("state", 0).getInt("steps", -1));
		// Item 4 starts no screen.
		assertEquals(null, menu(p, 4));
		// quit: the service stops, the screen ends and the next open is a new start
		menu(p, 9);
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(p.isFinishing());
		ctrl.destroy();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// After quit, service_running is false and last_seen is 0.
		assertFalse(prefs.getBoolean("service_running", true));
		assertEquals(0, prefs.getLong("last_seen", -1));
		// Empties the started-service queue so the check below sees only the start made by the new
		// open.
		started(StepService.class);
		open();
		assertTrue(started(StepService.class));
	}

	/** Back on a screen that counts (opened again while the service ran): leaving it unbinds and notes the service still runs. */
	@Test
	public void returnToACountingScreenThenLeave() {
		open();
		// The first screen ends while the service keeps running.
		ctrl.destroy();
		Pedometer p = open();
		ctrl.pause().resume();
		ctrl.pause().stop().destroy();
		// Leaving unbinds this screen's own connection.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(p.mConnection));
		// The flag stays true because the service was never stopped.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("service_running", false));
	}

	/** Logged in, but the profile request fails (no such user on the server), so no plan loads: a share reckons against 10000, a step is 35 cm. */
	@Test
	public void countAndShareWithoutALoadedPlan() {
		UserSharedData u = new UserSharedData(app);
		u.SaveFlag(true);
		u.SavePhone("13907150099");
		// Id 99999 is not registered on the server, so the profile request fails.
		u.SaveUserID(99999);
		Pedometer p = open();
		click(p, R.id.activity_sport_pedometer_share_button_qq);
		assertTrue(next(p, PublishActivity.class).getStringExtra("content").contains("我今天已经步行0，完成率达到0.0%"));
		walk(4, 3);
		// 4 × 35 cm = 140 cm, shown as 1.4.
		assertEquals("1.4", text(p, R.id.sport_pedometer_dis_tv));
	}

	/**
	 * The profile: 70 kg and 175 cm.
	 */
	static final String ARCHIVE = "{\"weight\":\"70\",\"height\":\"175\",\"birthday\":\"1980-01-01\",\"gender\":1}";
	/**
	 * The plan: 8000 steps, 5.6 km, 300 kcal and 70 cm a step.
	 */
	static final String PLAN = "{\"id\":0,\"clientId\":0,\"steps\":8000,\"distance\":5.6,\"calorie\":300,\"stepWidth\":70,\"stepWidthSet\":1,\"planDay\":90}";

	/** Logged in without a plan: none is taken for one, so a step is the default 35 cm (and the profile's 70 kg). */
	@Test
	public void noPlanCountsAtTheDefaultStepWidth() throws Exception {
		login(app, "13907150015", ARCHIVE, null);
		Pedometer p = open();
		walk(10, 3);
		// 10 × 35 cm = 350 cm, shown as 3.5.
		assertEquals("3.5", text(p, R.id.sport_pedometer_dis_tv));
		// 70 × 0.0035 × 1.036 ≈ 0.254, shown as 0.25.
		assertEquals("0.25", text(p, R.id.sport_pedometer_col_tv));
	}

	@Test
	public void phoneStepsReachTheReport() throws Exception {
		login(app, "13907150063", ARCHIVE, PLAN);
		Pedometer p = open();
		// 5.6 km on a 400 m track is 14.0 laps.
		AppHost.waitFor(() -> text(p, R.id.sport_pedometer_task_tv).startsWith("今日您的运动任务8000步，需要消耗300.0大卡热量，相当于绕400米跑道14.0圈"));
		walk(10, 3);
		// the plan's 70 cm a step and the profile's 70 kg
		assertEquals("7.0", text(p, R.id.sport_pedometer_dis_tv));
		// 70 × 0.007 × 1.036 ≈ 0.508, shown as 0.51.
		assertEquals("0.51", text(p, R.id.sport_pedometer_col_tv));
		click(p, R.id.sport_pedometer_upload_bt);
		AppHost.waitFor(() -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// a complete profile and a plan: physique and plan open their screens standalone
		click(p, R.id.sport_pedometer_task_bt);
		// The plan's 70 cm reaches the plan screen as a double extra.
		assertEquals(70.0, next(p, ExercisePlanActivity.class).getDoubleExtra("sport_step_width", 0), 0);
		click(p, R.id.sport_pedometer_physique_bt);
		Intent assess = next(p, SystemAssessmentActivity.class);
		// With a complete profile, the physique button opens the assessment with flag 1.
		assertEquals(1, assess.getIntExtra("insert_SystemAssessment_flag", 0));
		Activity a = Robolectric.buildActivity(SystemAssessmentActivity.class, assess).setup().get();
		AppHost.waitFor(() -> a.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		click(p, R.id.sport_pedometer_report_bt);
		Activity r = Robolectric.buildActivity(SportsReportActivity.class,
				next(p, SportsReportActivity.class)).setup().get();
		// The report shows the 10 uploaded steps once its request answers.
		AppHost.waitFor(() -> "10".equals(text(r, R.id.activity_sports_report_tv_steps)));
		click(r, R.id.activity_sports_report_ll_distance);
		Activity t = Robolectric.buildActivity(SportTrendActivity.class,
				next(r, SportTrendActivity.class)).setup().get();
		click(t, R.id.title_iv_left);
		assertTrue(t.isFinishing());
		// the banner opens the bracelet page in the tab host's service tab
		click(r, R.id.activity_sports_report_iv_bottom);
		// into_tab 4 is the service tab.
		assertEquals(4, next(r, Tab_MainActivity.class).getIntExtra("into_tab", 0));
	}
}
