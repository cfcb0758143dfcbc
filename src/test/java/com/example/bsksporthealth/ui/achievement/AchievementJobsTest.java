/*
 * Drives the app's achievement tab under Robolectric against the HTTP endpoints in Urls. setUp
 * creates one main account once per JVM, with a daily plan and the five days in MAIN. Each test
 * stores the login state LoginActivity would save, opens home and then the achievement tab, and
 * waits for the screen's loading view to hide before reading views or private fields. Accounts
 * come from phone() and are registered and logged in through call(), which sends GET or form POST
 * requests and parses the JSON reply. The expected figures are worked out from the uploaded rows,
 * so changing MAIN or the plan changes the asserted totals.
 */
package com.example.bsksporthealth.ui.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;
import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.common.MD5Util;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;
import com.example.bsksporthealth.view.ChartView;
import com.example.bsksporthealth.view.RoundProgressBar;

/**
 * The achievement screens from the achievement tab, against the server stand-in holding sport records uploaded
 * as the app uploads them (amsport_addMSport.do with SportUploadBeans written by Jackson) under a plan of
 * 10000 steps, 5 km and 300 kcal a day.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementJobsTest {
	/**
	 * One password serves every account the tests register. account() sends it plain to register
	 * and as MD5Util.digest to log in, and the login test types it into the form.
	 */
	private static final String PWD = "abc123";
	/** The main account's days: {days ago, steps, metres, kcal, deep, light, lightest, poor sleep hours, step plan}. */
	private static final double[][] MAIN = { { 0, 3000, 2500, 100, 2, 1.5, 1, 0.5, 10000 }, { 1, 8000, 6000, 240, 6, 2, 1, 1, 10000 },
			{ 3, 12000, 9000, 420, 7, 3, 1, 0.5, 10000 }, { 10, 9000, 7000, 330, 5, 2, 1.5, 1, 10000 }, { 40, 11000, 8500, 380, 8, 2.5, 1, 1, 10000 } };
	/**
	 * Static, so numbers keep rising across test instances in one JVM: the first is 15900002000,
	 * the next 15900002001.
	 */
	private static int nextPhone = 2000;
	/**
	 * Null until the first setUp; once set, it marks that the main account already exists.
	 */
	private static String mainMobile;
	/**
	 * The client id that login returned for mainMobile, passed with every upload and into
	 * loggedIn.
	 */
	private static int mainCid;
	/**
	 * Set by openTab to the tab host built from the intent the home screen started; screen() and
	 * the banner test read it.
	 */
	private Tab_MainActivity tabs;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any request made through call().
		AppHost.server();
		// JUnit makes a new instance per test, so this guard on a static field makes registration,
		// plan and upload happen once; all tests share that account.
		if (mainMobile == null) {
			// The fresh number is stored first, then the cid that login returns.
			mainCid = account(mainMobile = phone());
			plan(mainMobile, mainCid);
			upload(mainMobile, mainCid, MAIN);
		}
	}

	// ---- the requests the app sends (RegisterActivity, LoginActivity, ExercisePlanActivity, SportActivity4_3) ----

	private static JSONObject call(String url, boolean post, String... kv) throws Exception {
		// Builds the query from key/value pairs. Only values are URL-encoded, keys go in raw, and
		// kv must have even length or kv[i + 1] runs past the end.
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// GET carries the pairs in the URL; POST keeps the bare URL and writes the same string as
		// the form body.
		HttpURLConnection c = (HttpURLConnection) new URL(post ? url : url + "?" + q).openConnection();
		if (post) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			c.getOutputStream().write(q.toString().getBytes("UTF-8"));
		}
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// reply, which must be a JSON object.
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	private static String phone() {
		return "1590000" + nextPhone++;
	}

	private static int account(String mobile) throws Exception {
		// The get_test_url reply is not read; only register's code and login's cid are checked.
		call(Urls.get_test_url, false, "mobile", mobile);
		// Register takes the plain password and must answer code 1, so a reused number would fail
		// here.
		assertEquals(1, call(Urls.register_url, false, "mobile", mobile, "pwd", PWD).getInt("code"));
		// Login sends the MD5 digest rather than the plain password; the cid it returns identifies
		// the account in plan and upload.
		return call(Urls.login_url, false, "account", mobile, "pwd", MD5Util.digest(PWD)).getInt("cid");
	}

	private static void plan(String mobile, int cid) throws Exception {
		// Sets the daily plan behind the week and month targets: 10000 steps, 5.0 km and 300 kcal.
		// A week then reads 70000 steps and 35 km, a month 300000 steps and 9000 kcal.
		SportTaskBean t = new SportTaskBean();
		t.setClientId(cid);
		t.setSteps(10000);
		t.setDistance(5.0);
		t.setCalorie(300.0);
		t.setStepWidth(60);
		t.setPlanDay(90);
		// The bean goes as Jackson JSON under "data", with cid and mobile beside it; code 1 is
		// required.
		assertEquals(1, call(Urls.UPLOAD_SPORT_TASK, true, "cid", cid + "", "mobile", mobile, "data", new ObjectMapper().writeValueAsString(t)).getInt("code"));
	}

	private static LocalDate day(double[] d) {
		// Column 0 counts days back from today, so every expected figure depends on the run date:
		// 0 is today, 1 is yesterday.
		return LocalDate.now().minusDays((long) d[0]);
	}

	private static void upload(String mobile, int cid, double[]... days) throws Exception {
		List<SportUploadBean> list = new ArrayList<SportUploadBean>();
		// Each row becomes one bean, with the columns mapped in the order the MAIN comment gives;
		// steps and step plan are truncated to int.
		for (double[] d : days) {
			SportUploadBean b = new SportUploadBean();
			b.setClientId(cid);
			b.setSteps((int) d[1]);
			b.setDistance(d[2]);
			b.setCalorie(d[3]);
			b.setDeepSleep(d[4]);
			b.setLightSleep(d[5]);
			b.setLightestSleep(d[6]);
			b.setPoorSleep(d[7]);
			b.setStepPlan((int) d[8]);
			// Month and day are written without zero padding, e.g. 3 March becomes year-3-3
			// 00:00:00; the upload date repeats the test date.
			b.setTestDate(day(d).getYear() + "-" + day(d).getMonthValue() + "-" + day(d).getDayOfMonth() + " 00:00:00");
			b.setUploadDate(b.getTestDate());
			list.add(b);
		}
		// All rows go in one POST as a JSON array; code 1 is required.
		assertEquals(1, call(Urls.SPORT_URL, true, "mobile", mobile, "cid", cid + "", "data", new ObjectMapper().writeValueAsString(list)).getInt("code"));
	}

	/** What LoginActivity saves after a successful login. */
	private static void loggedIn(String mobile, int cid) {
		UserSharedData u = new UserSharedData(RuntimeEnvironment.getApplication());
		// The first test shows that saving the flag as false sends the tab back to login on its
		// next resume.
		u.SaveUserID(cid);
		u.SavePhone(mobile);
		u.SaveTag(mobile);
		u.SaveFlag(true);
	}

	// ---- the app's screens: home → achievement tab → its current screen ----

	private Activity openTab() {
		Activity home = Robolectric.buildActivity(BSKHomeActivity.class).setup().get();
		// The achievement button starts Tab_MainActivity. Its intent is taken from the home
		// activity's shadow and used to build the tab host here.
		home.findViewById(R.id.home_bt_achievement).performClick();
		tabs = Robolectric.buildActivity(Tab_MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Returns whatever tab1 shows after loading: the report when logged in, LoginActivity when
		// not.
		return settle(screen());
	}

	private SportsReportActivity report(String mobile, int cid) {
		loggedIn(mobile, cid);
		// The cast fails if the stored login state did not lead the tab to the report.
		return (SportsReportActivity) openTab();
	}

	private Activity screen() {
		// The achievement screens live in the ActivityGroup registered as "tab1". Its current
		// activity changes as screens are pushed, so each call reads it afresh.
		return ((ActivityGroup) tabs.getLocalActivityManager().getActivity("tab1")).getCurrentActivity();
	}

	/** Waits until the screen's loading view is gone (all its chained requests answered). */
	private static <T extends Activity> T settle(T a) {
		// The condition goes to AppHost.waitFor; tests read only views that the answered requests
		// have filled.
		AppHost.waitFor(() -> a.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertOneOf(String actual, String... lines) {
		// The actual text is the failure message, so a mismatch shows which line came out. The
		// result line is one of a set, hence several candidates.
		assertTrue(actual, Arrays.asList(lines).contains(actual));
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static RoundProgressBar bar(Activity a, int id) {
		return (RoundProgressBar) a.findViewById(id);
	}

	private static ChartView chart(Activity a) {
		// The chart is read as the first child of the chart container.
		return (ChartView) ((ViewGroup) a.findViewById(R.id.activity_sports_report_ll_chartview)).getChildAt(0);
	}

	private static Intent started() {
		// Pops the next recorded start from the application's shadow, so each call returns a
		// different intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// ---- jobs ----

	/** Logged out, every resume of the tab asks for login; a login there opens the report. */
	@Test
	public void tabAsksForLoginOnEachResumeAndLoginOpensTheReport() {
		// With no loggedIn call, tab1 shows LoginActivity and a toast asks the user to log in.
		Activity login = openTab();
		assertTrue(login instanceof LoginActivity);
		assertEquals("您没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_number_et)).setText(mainMobile);
		((EditText) login.findViewById(R.id.login_psw_et)).setText(PWD);
		// Logs in with the main account through the form. The wait ends once tab1 has switched to
		// the report, and settle then waits for its data.
		login.findViewById(R.id.login_button).performClick();
		AppHost.waitFor(() -> screen() instanceof SportsReportActivity);
		// 5 is the number of days uploaded for the main account.
		assertEquals("5", text(settle(screen()), R.id.activity_sports_report_tv_day));

		// Clearing the flag and switching to tab 0 and back to 1 resumes the achievement tab,
		// which is enough to bring the login screen back.
		new UserSharedData(RuntimeEnvironment.getApplication()).SaveFlag(false);
		Tab_MainActivity.SetCurrent(0);
		Tab_MainActivity.SetCurrent(1);
		assertTrue(screen() instanceof LoginActivity);
	}

	/** Totals, plan completion and the sleep chart, computed by the server from the five uploaded days. */
	@Test
	public void reportShowsTotalsComputedFromTheRecords() {
		SportsReportActivity r = report(mainMobile, mainCid);
		// Totals from MAIN: 5 days; 2500+6000+9000+7000+8500 metres = 33.0 km;
		// 3000+8000+12000+9000+11000 = 43000 steps; 100+240+420+330+380 = 1470 kcal; deep sleep
		// 2+6+7+5+8 = 28.0 h.
		assertEquals("5", text(r, R.id.activity_sports_report_tv_day));
		assertEquals("33.0", text(r, R.id.activity_sports_report_tv_distance));
		assertEquals("43000", text(r, R.id.activity_sports_report_tv_steps));
		assertEquals("1470", text(r, R.id.activity_sports_report_tv_heat));
		assertEquals("28.0", text(r, R.id.activity_sports_report_tv_sleep));
		// 43000 of 5 × 10000 = 50000 steps gives 86%, and 50000 − 43000 leaves 7000 steps.
		assertTrue(text(r, R.id.activity_sports_report_tv_plan_prompt).startsWith("您的运动计划完成率达到86% ，您还差7000 步完成计划。"));
		ChartView chart = chart(r);
		assertEquals(new CommonShareData(r).GetWidth(), ((View) chart.getParent()).getLayoutParams().width);
		// maxHour sits above the largest sleep total: 28 gives 30 here, and the rules test shows
		// 40 giving 50 and 37.5 giving 40.
		assertEquals(30, (int) ReflectionHelpers.getField(chart, "maxHour"));
		// Integer division of the screen height, e.g. h = 800 gives 300 − 30 = 270.
		int h = new CommonShareData(r).GetHeight(), length = h * 300 / 800 - h * 30 / 800;
		// Order is deep, poor, light, lightest: 28; 0.5+1+0.5+1+1 = 4; 1.5+2+3+2+2.5 = 11; and
		// 1+1+1+1.5+1 = 5.5, expected with 5. Each is length × hours / maxHour in integer
		// arithmetic.
		assertTrue(Arrays.equals(new int[] { length * 28 / 30, length * 4 / 30, length * 11 / 30, length * 5 / 30 }, ReflectionHelpers.getField(chart, "data_total")));
	}

	/** Yesterday on load (kcal), last week (km) and last month (steps) on their buttons; no records → the toasts. */
	@Test
	public void yesterdayLoadsWithTheReportAndWeekAndMonthOnTheirButtons() throws Exception {
		SportsReportActivity r = report(mainMobile, mainCid);
		// Yesterday is the row one day back: 8000 steps, 6.0 km and 240 kcal against the daily
		// plan. 240/300 kcal gives completion 80 and progress1 800.
		assertEquals("8000.0", text(r, R.id.activity_report_yesterday_tv_steps));
		assertEquals("/10000.0步", text(r, R.id.activity_report_yesterday_tv_plan_steps));
		assertEquals("6.0", text(r, R.id.activity_report_yesterday_tv_distence));
		assertEquals("/5.0km", text(r, R.id.activity_report_yesterday_tv_plan_distence));
		assertEquals("240.0", text(r, R.id.activity_report_yesterday_tv_calorie));
		assertEquals("/300.0cal", text(r, R.id.activity_report_yesterday_tv_plan_calorie));
		assertEquals("80", text(r, R.id.activity_report_yesterday_tv_complete));
		// The rank is only checked to be a positive integer, since other accounts' records shift
		// it.
		assertTrue(text(r, R.id.activity_report_yesterday_tv_rank).matches("[1-9]\\d*"));
		assertEquals(800, bar(r, R.id.activity_sports_report_yesterday_roundbar).getProgress1());
		assertOneOf(text(r, R.id.activity_report_yesterday_tv_result), "哇塞，难以置信，和目标那么接近，坚持孕育伟大！", "每天都要去动动，每天都有成就感！");

		// The week button hides the yesterday panel and shows the week panel once its request
		// settles.
		r.findViewById(R.id.activity_sports_report_rb_lastweek).performClick();
		settle(r);
		assertEquals(View.VISIBLE, visibility(r, R.id.activity_sports_report_ll_lastweek));
		assertEquals(View.GONE, visibility(r, R.id.activity_sports_report_ll_yesterday));
		// The rows 1 and 3 days back fall in last week: 8000+12000 steps, 6+9 km, 240+420 kcal,
		// against 7 times the daily plan.
		assertEquals("20000.0", text(r, R.id.activity_report_lastweek_tv_steps));
		assertEquals("/70000.0步", text(r, R.id.activity_report_lastweek_tv_plan_steps));
		assertEquals("15.0", text(r, R.id.activity_report_lastweek_tv_distence));
		assertEquals("/35.0km", text(r, R.id.activity_report_lastweek_tv_plan_distence));
		assertEquals("660.0", text(r, R.id.activity_report_lastweek_tv_calorie));
		// Week completion is by distance: 15/35 = 42.9%, shown as 43.
		assertEquals("43", text(r, R.id.activity_report_lastweek_tv_complete));
		assertTrue(r.findViewById(R.id.activity_sports_report_lastweek_iv_below).getAnimation() instanceof RotateAnimation);
		// The dial turns completion percent × 3.6 degrees, 42.86 × 3.6 ≈ 154.3, with a
		// RotateAnimation on the pointer.
		assertEquals(15 * 100 / 35.0 * 3.6, (float) ReflectionHelpers.getField(r, "rotation"), 0.01);
		assertOneOf(text(r, R.id.activity_report_laskweek_tv_result), "减重不成功80%的原因就是太懒，你一定不是这个光辉榜样，对吗？", "上周运动距离完成率不足50%，请根调整计划或联系运动指导师科学规划");

		r.findViewById(R.id.activity_sports_report_rb_month).performClick();
		settle(r);
		assertEquals(View.VISIBLE, visibility(r, R.id.activity_sports_report_ll_month));
		// The rows 1, 3 and 10 days back count for last month, but not today's or the 40-day row:
		// 29000 steps, 22.0 km and 990 kcal against 30 times the daily plan.
		assertEquals("29000.0", text(r, R.id.activity_report_lastmonth_tv_steps));
		assertEquals("/300000.0步", text(r, R.id.activity_report_lastmonth_tv_plan_steps));
		assertEquals("22.0", text(r, R.id.activity_report_lastmonth_tv_distence));
		assertEquals("990.0", text(r, R.id.activity_report_lastmonth_tv_calorie));
		assertEquals("/9000.0cal", text(r, R.id.activity_report_lastmonth_tv_plan_calorie));
		// 29000 of 300000 steps is 9.7%, shown as 10.
		assertEquals("10", text(r, R.id.activity_report_lastmonth_tv_complete));
		assertEquals(90, bar(r, R.id.activity_sports_report_month_roundbar).getProgress2());
		assertOneOf(text(r, R.id.activity_report_month_tv_result), "太失败了，一个月总步数不足计划50%？懒惰造就不了神奇。", "就这步数，全球排名结果一点都不亏，你该找运动指导师重新规划运动了。");

		// an account with no records: no totals, and no week or month either
		String mobile = phone();
		// A fresh account with no plan and no records.
		int cid = account(mobile);
		r = report(mobile, cid);
		// With no records, the report shows the empty-data toast, and each button shows its own
		// no-upload toast.
		assertEquals("请求数据为空！", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.activity_sports_report_rb_lastweek).performClick();
		settle(r);
		assertEquals("您上周没有上传运动数据!", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.activity_sports_report_rb_month).performClick();
		settle(r);
		assertEquals("您上月没有上传运动数据!", ShadowToast.getTextOfLatestToast());
		// with a record 40 days ago only, the totals come and yesterday has none
		upload(mobile, cid, MAIN[4]);
		r = report(mobile, cid);
		assertEquals("1", text(r, R.id.activity_sports_report_tv_day));
		assertEquals("您昨天没有上传运动数据!", ShadowToast.getTextOfLatestToast());
	}

	/** The main account's values of one column in a month, by ascending date, as the trend rounds them. */
	private static float[] expected(YearMonth month, int column, double divisor) {
		// Walks MAIN from the last row to the first, oldest to newest as the rows are ordered. It
		// keeps rows in the given month, divides them and rounds to one decimal, e.g. 2500 metres
		// / 1000 gives 2.5.
		List<Float> out = new ArrayList<Float>();
		for (int i = MAIN.length - 1; i >= 0; i--)
			if (YearMonth.from(day(MAIN[i])).equals(month))
				out.add(Math.round(MAIN[i][column] / divisor * 10) / 10f);
		// Unboxed to float[] so Arrays.equals can compare it with points().
		float[] a = new float[out.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = out.get(i);
		return a;
	}

	private static float[] points(SportTrendActivity t) {
		// Reads dataOne directly: one entry per plotted point, its value via getData.
		float[] a = new float[t.dataOne.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = t.dataOne.get(i).getData();
		return a;
	}

	/** The distance, heat and sleep tiles open the month trend with flag 1/2/3: title, unit and values. */
	@Test
	public void tilesOpenTheTrendOfTheirMeasure() {
		// These arrays line up by index: tile, title, unit, MAIN column and divisor. The sleep
		// tile uses the deep-sleep column.
		int[] tiles = { R.id.activity_sports_report_ll_distance, R.id.activity_sports_report_ll_heat, R.id.activity_sports_report_ll_sleep };
		String[] titles = { "运动距离", "消耗热量", "优质睡眠" }, units = { "(km)", "(kcal)", "(h)" };
		int[] columns = { 2, 3, 4 };
		double[] divisors = { 1000, 1, 1 };
		report(mainMobile, mainCid);
		for (int i = 0; i < 3; i++) {
			screen().findViewById(tiles[i]).performClick();
			SportTrendActivity t = settle((SportTrendActivity) screen());
			// insert_flag is 1, 2 and 3 in tile order.
			assertEquals(i + 1, t.getIntent().getIntExtra("insert_flag", 0));
			assertEquals(titles[i], text(t, R.id.sport_trend_title_tv));
			// The unit is a private field of the path view.
			assertEquals(units[i], ReflectionHelpers.getField(t.findViewById(R.id.sport_dynamic_pathview), "unit"));
			assertTrue(Arrays.equals(expected(YearMonth.now(), columns[i], divisors[i]), points(t)));
			// The left title icon returns to the report so the next tile can be clicked.
			t.findViewById(R.id.title_iv_left).performClick();
			assertTrue(screen() instanceof SportsReportActivity);
		}
	}

	/** The month's points come from that month's records; the arrows page months, across a year's end too. */
	@Test
	public void trendShowsAMonthAndPagesMonths() throws Exception {
		report(mainMobile, mainCid).findViewById(R.id.activity_sports_report_ll_distance).performClick();
		SportTrendActivity t = settle((SportTrendActivity) screen());
		YearMonth now = YearMonth.now();
		// The month label is the year, 年, the unpadded month, then 月.
		assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", text(t, R.id.sport_trend_time_tv));
		assertTrue(Arrays.equals(expected(now, 2, 1000), points(t)));
		// The left arrow pages one month back and the right arrow one forward; each waits for its
		// request.
		t.findViewById(R.id.sport_trend_left_bt).performClick();
		settle(t);
		assertEquals(now.minusMonths(1).getYear() + "年" + now.minusMonths(1).getMonthValue() + "月", text(t, R.id.sport_trend_time_tv));
		assertTrue(Arrays.equals(expected(now.minusMonths(1), 2, 1000), points(t)));
		t.findViewById(R.id.sport_trend_right_bt).performClick();
		settle(t);
		assertTrue(Arrays.equals(expected(now, 2, 1000), points(t)));

		// another account with records on the last day of last year and the first of this year
		String mobile = phone();
		int cid = account(mobile);
		// ago counts the days from 1 January to today, so ago + 1 is 31 December of last year and
		// ago is 1 January. On 1 January, ago is 0 and the second row is today.
		long ago = ChronoUnit.DAYS.between(LocalDate.of(now.getYear(), 1, 1), LocalDate.now());
		upload(mobile, cid, new double[] { ago + 1, 5000, 3000, 200, 4, 1, 1, 1, 10000 }, new double[] { ago, 6000, 4400, 250, 5, 1, 1, 1, 10000 });
		report(mobile, cid).findViewById(R.id.activity_sports_report_ll_distance).performClick();
		t = settle((SportTrendActivity) screen());
		// One left click per elapsed month: in March, three clicks reach December.
		for (int i = 0; i < now.getMonthValue(); i++) {
			t.findViewById(R.id.sport_trend_left_bt).performClick();
			settle(t);
		}
		assertEquals((now.getYear() - 1) + "年12月", text(t, R.id.sport_trend_time_tv));
		// Only the 31 December row, 3000 metres, shows as 3.0; the date string confirms it is that
		// record.
		assertTrue(Arrays.equals(new float[] { 3.0f }, points(t)));
		assertEquals((now.getYear() - 1) + "-12-31 00:00:00", t.dataOne.get(0).getDate());
		// Pages forward across the year's end to January, where the 4400-metre row reads 4.4.
		t.findViewById(R.id.sport_trend_right_bt).performClick();
		settle(t);
		assertEquals(now.getYear() + "年1月", text(t, R.id.sport_trend_time_tv));
		assertTrue(Arrays.equals(new float[] { 4.4f }, points(t)));
	}

	/** The banner opens the bracelet page on the service tab index; title icons and Back go home. */
	@Test
	public void bannerOpensTheBraceletPageAndTitleAndBackGoHome() {
		SportsReportActivity r = report(mainMobile, mainCid);
		// Pops one pending start, so the next call returns the intent the left icon started.
		started();
		// The left and right title icons and Back each start BSKHomeActivity; onKeyDown must
		// report Back as handled.
		r.findViewById(R.id.title_iv_left).performClick();
		assertEquals(BSKHomeActivity.class.getName(), started().getComponent().getClassName());
		r.findViewById(R.id.title_iv_right).performClick();
		assertEquals(BSKHomeActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(BSKHomeActivity.class.getName(), started().getComponent().getClassName());

		// The banner switches the tab host to index 4, and tab1's group then shows the bracelet
		// page.
		r.findViewById(R.id.activity_sports_report_iv_bottom).performClick();
		assertEquals(4, tabs.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof SportsBraceletExtendActivity);
	}

	// ---- rules ----

	/** The "万" step format, completion against the plan (above, equal), the gold icons, the chart's top, the rank. */
	@Test
	public void completionRulesAgainstThePlan() throws Exception {
		// Two fresh accounts with the same plan: a goes far past it, and b's record carries a step
		// plan of 1000000.
		String a = phone(), b = phone();
		int ca = account(a), cb = account(b);
		plan(a, ca);
		plan(b, cb);
		upload(a, ca, new double[] { 1, 1234567, 40000, 450, 40, 10, 5, 2, 10000 });
		upload(b, cb, new double[] { 1, 1000000, 5000, 150, 37.5, 1, 1, 1, 1000000 });

		SportsReportActivity r = report(a, ca);
		// Above 1000000 steps the count shows in 万 with one decimal, so 1234567 becomes 123.5; b's
		// exact 1000000 stays plain.
		assertEquals("123.5万", text(r, R.id.activity_sports_report_tv_steps));
		// 1234567 / 10000 rounds to 12346%, and 1234567 − 10000 = 1224567 steps over.
		assertTrue(text(r, R.id.activity_sports_report_tv_plan_prompt).startsWith("您的运动计划完成率达到12346% ，您已经超额完成了1224567 步。"));
		// 40 hours of deep sleep lifts the chart top to 50.
		assertEquals(50, (int) ReflectionHelpers.getField(chart(r), "maxHour"));
		// Yesterday completion is by kcal: 450/300 = 150. Above 100, the gold icon replaces the
		// ring.
		assertEquals("150", text(r, R.id.activity_report_yesterday_tv_complete));
		assertEquals(View.VISIBLE, visibility(r, R.id.activity_sports_report_yesterday_ic_gold));
		assertEquals(View.GONE, visibility(r, R.id.activity_sports_report_yesterday_roundbar));
		assertOneOf(text(r, R.id.activity_report_yesterday_tv_result), "超水平发挥，也要量力而行。", "适度运动更科学，健康非一日之功，找运动指导师，科学规划运动",
				"太棒了，动动提醒你，如有不适，要适时调整计划，或联系运动指导师");
		// Kept to compare with b, whose smaller yesterday must rank lower, i.e. with a larger
		// number.
		int rankA = Integer.parseInt(text(r, R.id.activity_report_yesterday_tv_rank));
		r.findViewById(R.id.activity_sports_report_rb_lastweek).performClick();
		settle(r);
		// 40 km over 35 gives 114, and the dial stops at 360 degrees rather than 411.
		assertEquals("114", text(r, R.id.activity_report_lastweek_tv_complete));
		assertEquals(360f, (float) ReflectionHelpers.getField(r, "rotation"), 0.01);
		r.findViewById(R.id.activity_sports_report_rb_month).performClick();
		settle(r);
		assertEquals(View.VISIBLE, visibility(r, R.id.activity_sports_report_month_ic_gold));
		assertEquals(View.GONE, visibility(r, R.id.activity_sports_report_month_roundbar));

		r = report(b, cb);
		// 1000000 steps equals the record's step plan, so the rate is exactly 100 and the prompt
		// takes the plan-met wording.
		assertEquals("1000000", text(r, R.id.activity_sports_report_tv_steps));
		assertTrue(text(r, R.id.activity_sports_report_tv_plan_prompt).startsWith("您的运动计划完成率达到100% 您还可以做得更好"));
		// 37.5 hours of deep sleep gives a top of 40.
		assertEquals(40, (int) ReflectionHelpers.getField(chart(r), "maxHour"));
		// 150/300 kcal gives 50 and progress1 500, with no gold icon.
		assertEquals("50", text(r, R.id.activity_report_yesterday_tv_complete));
		assertEquals(500, bar(r, R.id.activity_sports_report_yesterday_roundbar).getProgress1());
		assertEquals(View.GONE, visibility(r, R.id.activity_sports_report_yesterday_ic_gold));
		assertTrue(Integer.parseInt(text(r, R.id.activity_report_yesterday_tv_rank)) > rankA);
		r.findViewById(R.id.activity_sports_report_rb_month).performClick();
		settle(r);
		// The month is under plan here, so the ring stays and the gold icon is hidden.
		assertEquals("78", text(r, R.id.activity_report_lastmonth_tv_complete));
		assertEquals(770, bar(r, R.id.activity_sports_report_month_roundbar).getProgress2());
		assertEquals(View.GONE, visibility(r, R.id.activity_sports_report_month_ic_gold));

		// 4 steps short: the difference is marked where it stands, not inside the percentage or the markup
		String c = phone();
		int cc = account(c);
		plan(c, cc);
		// 9996 of 10000 is 99.96%, which rounds to 100, yet the 4-step shortfall keeps the
		// short-of-plan wording.
		upload(c, cc, new double[] { 1, 9996, 7000, 290, 7, 1, 1, 1, 10000 });
		assertTrue(text(report(c, cc), R.id.activity_sports_report_tv_plan_prompt).startsWith("您的运动计划完成率达到100% ，您还差4 步完成计划。"));
	}
}
