/*
 * Drives the app's run tab under Robolectric, logged in as one fixed account, while the other
 * phones are played by posting form requests straight to the server at the bsk.server address.
 * Each test first builds accounts, locations, sport days, friendships or messages through call(),
 * then opens the UI through runTab() and login(). Screens are read through screen(), which follows
 * the group activity that runTab() stores in the group field. Server pushes are taken from
 * FacadeServer's queue and either inspected or delivered to the app as a JPush broadcast by
 * push(). FacadeServer and the static Constants are reset around each test, so accounts and app
 * state do not carry over.
 */
package com.example.bsksporthealth.ui.aboutrunning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.LoadingActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.common.Constants;
import com.example.bsksporthealth.server.FacadeServer;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.utils.SPHelper;

/** About running: the run tab logged in against the server stand-in, other phones played through its routes. */
@RunWith(RobolectricTestRunner.class)
public class AboutRunningJobsTest {
	/**
	 * Every account made by account() registers with PWD, so all accounts share one password; ME
	 * is the account the app logs in as.
	 */
	static final String ME = "13900000001", PWD = "123456";
	static final int NEAR = R.id.activity_about_running_lv_near_runners;
	/**
	 * Set by runTab(), or directly in the background-launch test, and read by screen(); it is null
	 * until then, so screen() needs one of those first.
	 */
	TabGroupActivity group;
	/**
	 * cid of the ME account, registered in fresh(); my sport and friendships are posted to the
	 * server under this id.
	 */
	int me;

	@Before
	public void fresh() throws Exception {
		// The server must be up before the reset below and before account() posts to it.
		AppHost.server();
		FacadeServer.start(0).stop(0); // a fresh stand-in state: only this test's accounts
		// Constants fields are static and survive from one test to the next in the same JVM, so
		// the refresh flag, the chat peer id and the passed values are cleared; later tests assert
		// on refresh and userId.
		Constants.refresh = false;
		Constants.userId = 0;
		Constants.passValueMap.clear();
		// Longitude 0 makes account() save no location, so my coordinates come only from what the
		// app sends when it logs in.
		me = account(ME, "我", 0, 0, 0); // located by the app's login
	}

	@After
	public void leaveNoAccounts() throws Exception {
		// Clears the accounts this test made, so the next test's fresh() starts from the same
		// state.
		FacadeServer.start(0).stop(0);
	}

	/**
	 * Sends key=value pairs joined with & (values URL-encoded as UTF-8, keys as written) to the
	 * route under bsk.server and parses the reply as one JSON object; e.g. ("a", "1", "b", "x y")
	 * sends a=1&b=x+y. kv must hold whole pairs: an odd count reads past its end.
	 */
	static JSONObject call(String route, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bsk.server") + route).openConnection();
		// Writing a body makes HttpURLConnection send a POST; an error status makes
		// getInputStream() throw, so a refused route fails the test here instead of returning
		// JSON.
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
	}

	/** Another phone's account: registered, its archive (name, gender), its location and km of sport over as many days. */
	static int account(String mobile, String name, int gender, double lon, double lat, double... km) throws Exception {
		call("ac_getPhoneCode.do", "mobile", mobile);
		// A phone code is requested before registering, and the registration's cid keys every
		// later call for this account.
		int cid = call("ac_phoneRegister.do", "mobile", mobile, "pwd", PWD).getJSONObject("data").getInt("cid");
		String c = "" + cid;
		// The name goes into the archive JSON text as written, and every account gets the same
		// usual address, which reappears in the detail screen's summary sentence.
		call("clientArchive_updateHealArchive.do", "cid", c, "mobile", mobile, "data", "{\"name\":\"" + name + "\",\"gender\":" + gender + ",\"usualAddress\":\"朝阳公园\"}");
		// Longitude 0 means no location is saved, which keeps the account off the nearby queries.
		if (lon != 0)
			call("location_saveLocation.do", "cid", c, "mobile", mobile, "longitude", "" + lon, "latitude", "" + lat);
		sport(cid, mobile, km);
		return cid;
	}

	/** km of sport on the days before today, one a day. */
	static void sport(int cid, String mobile, double... km) throws Exception {
		// km[i] is posted for the (i+1)th day before today in Asia/Shanghai, in metres with 1400
		// steps and 60 calories per km; e.g. km {0, 2} posts one record two days back: 2000 m,
		// 2800 steps, 120 calories. Zero entries post nothing, and no call is made when every
		// entry is zero or km is empty.
		JSONArray days = new JSONArray();
		for (int i = 0; i < km.length; i++)
			if (km[i] > 0)
				days.put(new JSONObject().put("testDate", LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(i + 1).toString()).put("distance", km[i] * 1000)
						.put("steps", (int) (km[i] * 1400)).put("calorie", km[i] * 60));
		if (days.length() > 0)
			call("amsport_addMSport.do", "cid", "" + cid, "mobile", mobile, "data", days.toString());
	}

	static JSONArray nearOf(int cid) throws Exception {
		// Queries from runner 1's own coordinates (116.486898 + 0.001 = 116.487898, 39.888475) as
		// that cid with an empty mobile, returning the clients found.
		return call("location_queryClientByLonLat.do", "cid", "" + cid, "mobile", "", "longitude", "116.487898", "latitude", "39.888475").getJSONArray("data");
	}

	/** A message sent from another phone (or from my own account on it). */
	static void say(int from, String mobile, int to, String msg) throws Exception {
		// from and to are cids and mobile is the sender's, so passing me and ME sends as my own
		// account from outside the app.
		call("onlineChat_dongDongSendToClient.do", "cid", "" + from, "mobile", mobile, "receiver", "" + to, "msg", msg);
	}

	/** Delivers the server's next push for cid to the app as JPush does: a broadcast of the custom message. */
	static JSONObject push(int cid) throws Exception {
		// takePush() gives the next queued push for cid or null; the assert fails when none was
		// queued.
		String json = FacadeServer.takePush(cid);
		assertNotNull(json);
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json).putExtra(JPushInterface.EXTRA_TITLE, "您有一条新消息");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// The idle lets the app's receiver handle the broadcast before the caller checks
		// notifications, started activities or chat rows.
		ShadowLooper.idleMainLooper();
		return new JSONObject(json);
	}

	/** Nearby runners east of me, 85 m apart, the first ones with km of sport. */
	static int[] runners(int n, double... km) throws Exception {
		int[] cids = new int[n];
		// Runner i gets mobile "1380000" followed by 1000 + i, name 跑友(i+1), gender i % 2 and a
		// longitude (i+1) thousandths of a degree east of 116.486898; only km[i] is used, as
		// yesterday's sport, so runners(3, 5, 1) gives 5 km, 1 km and none.
		for (int i = 0; i < n; i++)
			cids[i] = account("1380000" + (1000 + i), "跑友" + (i + 1), i % 2, 116.486898 + (i + 1) * 0.001, 39.888475, i < km.length ? km[i] : 0);
		return cids;
	}

	Tab_MainActivity runTab() {
		Activity home = Robolectric.buildActivity(BSKHomeActivity.class).setup().get();
		home.findViewById(R.id.home_bt_run).performClick();
		// The home button's started intent is built into Tab_MainActivity, whose current tab must
		// be a TabGroupActivity for the cast below.
		Tab_MainActivity tabs = Robolectric.buildActivity(Tab_MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Idling starts the tab's first screen, the login gate or the list, before group is read.
		ShadowLooper.idleMainLooper();
		group = (TabGroupActivity) tabs.getCurrentActivity();
		return tabs;
	}

	Activity screen() {
		// The visible child inside the run tab's group; it changes as the group starts or finishes
		// children, so callers read it again after each click.
		return group.getCurrentActivity();
	}

	static String text(Activity a, int id) {
		// Both text() overloads cast the found view to TextView, so the id must name a TextView in
		// that activity or row.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Logs in from the run tab's gate and waits for the nearby runners. */
	AboutRunningActivity login() {
		runTab();
		LoginActivity login = (LoginActivity) screen();
		((EditText) login.findViewById(R.id.login_number_et)).setText(ME);
		((EditText) login.findViewById(R.id.login_psw_et)).setText(PWD);
		login.findViewById(R.id.login_button).performClick();
		// The && keeps explain() from running until the list screen is current, since the login
		// screen has no summary view; the wait ends once the nearby summary has loaded.
		AppHost.waitFor(() -> screen() instanceof AboutRunningActivity && explain().startsWith("您附近有"));
		return (AboutRunningActivity) screen();
	}

	String explain() {
		return text(screen(), R.id.activity_about_running_tv_achieve_explain);
	}

	static View row(Activity a, int list, int pos) {
		ListView lv = (ListView) a.findViewById(list);
		// pos counts data rows, so headers are skipped; getView with nothing to reuse builds a
		// fresh row from the adapter's current data, so a row must be fetched again after the data
		// changes.
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	static int rows(ListView lv) {
		// Data rows only: headers and footers such as the paging footer are left out, e.g. a count
		// of 11 with one footer gives 10.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String toast() {
		// The latest toast may come from an earlier step, so callers wait for the expected text
		// rather than reading once.
		return ShadowToast.getTextOfLatestToast();
	}

	static void scrollTo(ListView lv, int pos) {
		lv.setSelection(pos);
		// Measuring and laying out at the list's current size applies the selection at once, so
		// the rows near pos are laid out before the scroll listener is called.
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
	}

	/** The user flings the list to its last row: the list lays out its end, then reports the scroll's end. */
	static void scrollToEnd(AboutRunningActivity a, ListView lv) {
		// count - 2 is the last data row when the list ends with one footer; the activity's
		// listener is then called with IDLE, as at the end of a scroll.
		scrollTo(lv, lv.getCount() - 2);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void gateAsksForLoginThenOpensTheLists() throws Exception {
		int r = runners(1)[0];
		runTab();
		// Before login the run tab shows the login gate with its toast.
		assertTrue(screen() instanceof LoginActivity);
		assertTrue(ShadowToast.showedToast("您没有登录，请先登录！"));
		login();
		assertEquals("您附近有1位跑友，您的运动排名在1位", explain());
		// the login saved the coordinates the app holds: the runner 85 m east finds me
		AppHost.waitFor(() -> nearOf(r).length() == 1);
		JSONObject mine = nearOf(r).getJSONObject(0);
		assertEquals(me, mine.getInt("clientId"));
		// 0.001 degree of longitude at this latitude is about 0.085 km, matched within 0.001 km.
		assertEquals(0.085, mine.getDouble("distance"), 0.001);
	}

	@Test
	public void nearbyRunnersListedNearestFirst() throws Exception {
		runners(3, 5, 1);
		account("13800002000", "远方", 0, 121.47, 31.23, 9); // Shanghai: beyond 1000 km
		AboutRunningActivity a = login();
		assertEquals("您附近有3位跑友，您的运动排名在3位", explain());
		View first = row(a, NEAR, 0), second = row(a, NEAR, 1);
		assertEquals("跑友1", text(first, R.id.adapter_about_running_list_tv_name));
		assertEquals("0.085km以内", text(first, R.id.adapter_about_running_list_tv_distance));
		assertEquals("跑友2", text(second, R.id.adapter_about_running_list_tv_name));
		// The far account adds no row.
		assertEquals(3, rows((ListView) a.findViewById(NEAR)));
	}

	@Test
	public void nearbyPagesByTenWithFooters() throws Exception {
		// Twelve runners exceed the first page of 10, so the list ends with the paging footer.
		runners(12);
		AboutRunningActivity a = login();
		ListView lv = (ListView) a.findViewById(NEAR);
		assertEquals(10, rows(lv));
		// For a footer position the list's adapter returns the footer view itself, so this one
		// view shows the later loading and all-loaded states.
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		scrollToEnd(a, lv);
		assertEquals("正在加载...", text(footer, R.id.loading_tv_text));
		AppHost.waitFor(() -> rows(lv) == 12);
		assertEquals("您附近有12位跑友，您的运动排名在1位", explain());
		// A second scroll to the end finds nothing more: the footer switches to all-loaded and
		// hides its progress bar.
		scrollToEnd(a, lv);
		ShadowLooper.idleMainLooper();
		assertEquals("已全部加载", text(footer, R.id.loading_tv_text));
		assertEquals(View.GONE, footer.findViewById(R.id.loading_pb_loading).getVisibility());
		assertEquals(12, rows(lv));
	}

	/** One fling to the end reports touch, fling and idle: one page loads, and the request's phone is not printed. */
	@Test
	public void oneFlingToTheEndLoadsOnePage() throws Exception {
		runners(25);
		AboutRunningActivity a = login();
		ListView lv = (ListView) a.findViewById(NEAR);
		// Moves the list near its end without calling the listener, so only the loop below reports
		// scroll states.
		scrollTo(lv, lv.getCount() - 2);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture what the app prints during the load; the finally
		// restores it even when the wait fails.
		System.setOut(new PrintStream(printed, true));
		try {
			for (int state : new int[] { AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_FLING,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE })
				a.onScrollStateChanged(lv, state);
			AppHost.waitFor(() -> rows(lv) >= 20);
			// The sleep and idle give a duplicate page load time to land, which would raise the
			// count past 20.
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
		} finally {
			System.setOut(out);
		}
		assertEquals(20, rows(lv));
		// Row 10 is the first of the second page, so pages append in order after the first ten.
		assertEquals("跑友11", text(row(a, NEAR, 10), R.id.adapter_about_running_list_tv_name));
		assertFalse(printed.toString().contains(ME));
	}

	static final int CIRCLE = R.id.activity_about_running_lv_recent_contact, RANK = R.id.activity_about_running_lv_achieve;

	/**
	 * Idles after the click so work it posts, such as starting a child screen, is done before the
	 * next step.
	 */
	void click(int id) {
		screen().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	void clickRow(int list, int pos, int icon) {
		row(screen(), list, pos).findViewById(icon).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void friendCircleListsFriendsAndReloadsAfterDelete() throws Exception {
		int[] r = runners(3, 5);
		for (int f : new int[] { r[0], r[2] }) {
			// Runners 1 and 3 ask me to be friends and the acceptance is posted for me straight to
			// the server, so the app finds two friends without handling any push.
			call("onlineChat_sportAddFriend.do", "cid", "" + f, "mobile", "", "receiver", "" + me, "rmobile", ME);
			call("location_addMsportFriend.do", "cid", "" + f, "mobile", "", "pid", "" + me); // I accepted on another phone
		}
		login();
		click(R.id.activity_about_running_rb_middle);
		AppHost.waitFor(() -> rows((ListView) screen().findViewById(CIRCLE)) == 2);
		assertEquals("您的动友圈有2名好友，您的运动排名在2位", explain());
		assertEquals("跑友3", text(row(screen(), CIRCLE, 1), R.id.adapter_about_running_list_tv_name));
		// Row 0 is runner 1, already a friend, so the detail's circle button offers deletion.
		clickRow(CIRCLE, 0, R.id.adapter_about_running_list_iv_his_dong);
		HisDetailActivity his = (HisDetailActivity) screen();
		assertEquals("—  删除动友圈好友", text(his, R.id.activity_his_detail_btn_move_circle));
		click(R.id.activity_his_detail_btn_move_circle);
		AppHost.waitFor(() -> "动友删除成功".equals(toast()));
		// The delete sets the static refresh flag, which makes the list screen reload when it is
		// shown again.
		assertTrue(Constants.refresh);
		click(R.id.title_iv_left);
		assertTrue(screen() instanceof AboutRunningActivity);
		AppHost.waitFor(() -> rows((ListView) screen().findViewById(CIRCLE)) == 1);
		assertEquals("您的动友圈有1名好友，您的运动排名在1位", explain());
		// Once reloaded, a later return (here from a chat, on the nearby list) keeps the nearby summary
		click(R.id.activity_about_running_rb_left);
		clickRow(NEAR, 1, R.id.adapter_about_running_list_iv_about_him);
		click(R.id.title_iv_left);
		AppHost.waitFor(() -> screen().findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		// The nearby summary again counts three runners, and runner 1's 5 km puts me 2nd.
		assertEquals("您附近有3位跑友，您的运动排名在2位", explain());
	}

	@Test
	public void rankingByTotalDistanceWithMedalsAndOwnRow() throws Exception {
		// Runners have 10, 5, 3 and 1 km and runner 5 none; my 4 km and 3 km make 7 km over 2
		// days, between runner 1 and runner 2.
		runners(5, 10, 5, 3, 1);
		sport(me, ME, 4, 3);
		login();
		click(R.id.activity_about_running_rb_right);
		ListView lv = (ListView) screen().findViewById(RANK);
		AppHost.waitFor(() -> lv.getAdapter() != null && rows(lv) == 5);
		// Runner 5 has no sport and no row, leaving five rows with me 2nd.
		assertEquals("在5位跑友中，您的运动排名在2位", explain());
		String[] names = { "跑友1", "我", "跑友2", "跑友3", "跑友4" };
		for (int i = 0; i < 5; i++) {
			View row = row(screen(), RANK, i);
			assertEquals(names[i], text(row, R.id.adapter_about_running_list_tv_name));
			// The first three rows hide the number field and later rows show their place; my own
			// row, index 1, hides the chat icon but keeps its space.
			assertEquals(i < 3 ? View.GONE : View.VISIBLE, row.findViewById(R.id.adapter_about_running_list_tv_achieve_num).getVisibility());
			assertEquals(i == 1 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.adapter_about_running_list_iv_about_him).getVisibility());
		}
		assertEquals("4", text(row(screen(), RANK, 3), R.id.adapter_about_running_list_tv_achieve_num));
		// 4 + 3 = 7.0 km over the 2 days with sport.
		assertEquals("累计运动距离7.0km，用时2天", text(row(screen(), RANK, 1), R.id.adapter_about_running_list_tv_achieve_prompt));
		// the own row opens the detail without the actions
		clickRow(RANK, 1, R.id.adapter_about_running_list_iv_his_dong);
		assertTrue(screen() instanceof HisDetailActivity);
		assertEquals(View.GONE, screen().findViewById(R.id.activity_his_detail_ll_click).getVisibility());
	}

	@Test
	public void rowIconsOpenDetailOrChatAndTitleGoesHome() throws Exception {
		int[] r = runners(2);
		login();
		clickRow(NEAR, 1, R.id.adapter_about_running_list_iv_his_dong);
		Intent i = screen().getIntent();
		assertTrue(screen() instanceof HisDetailActivity);
		// Row 1 is runner 2: the detail's intent carries type 0, that runner's cid and mobile, and
		// the title shows the name.
		assertEquals(0, i.getIntExtra("type", -1));
		assertEquals(r[1], i.getIntExtra("userId", 0));
		assertEquals("13800001001", i.getStringExtra("rmobile"));
		assertEquals("跑友2", text(screen(), R.id.title_tv_text));
		click(R.id.activity_his_detail_btn_about); // 约Ta: the chat gets the nickname and avatar the detail has
		// The detail passes its "nickname" extra on as "nickName" and "headPortrait" as it is.
		assertEquals(i.getStringExtra("nickname"), screen().getIntent().getStringExtra("nickName"));
		assertEquals(i.getStringExtra("headPortrait"), screen().getIntent().getStringExtra("headPortrait"));
		// The first back closes the chat, the second the detail, returning to the list.
		click(R.id.title_iv_left);
		click(R.id.title_iv_left);
		clickRow(NEAR, 0, R.id.adapter_about_running_list_iv_about_him);
		assertTrue(screen() instanceof UserTalkListActivity);
		// Opening a chat stores the peer's cid in the app's preferences under userId.
		assertEquals(r[0], SPHelper.make(screen()).getIntData("userId", 0));
		click(R.id.title_iv_left);
		// The right title icon leaves the run tab for the home screen.
		click(R.id.title_iv_right);
		assertEquals(BSKHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void runnerDetailFiguresAddAndComment() throws Exception {
		int[] r = runners(1, 5);
		// Runner 1 has 5 km yesterday and 2 km two days back: 7 km, 7 × 1400 = 9800 steps and 7 ×
		// 60 = 420 calories, the figures of the summary sentence.
		sport(r[0], "13800001000", 0, 2);
		login();
		clickRow(NEAR, 0, R.id.adapter_about_running_list_iv_his_dong);
		HisDetailActivity his = (HisDetailActivity) screen();
		AppHost.waitFor(() -> text(his, R.id.activity_his_detail_tv_user_prompt).length() > 0);
		assertEquals("我在（朝阳公园）用动动更健康完成了累计步行（9800）步，累计距离（7.0）公里，消耗热量（420.0）千卡。相当于消耗（3.6）碗米饭或者燃烧（1.0）两肥肉的热量。",
				text(his, R.id.activity_his_detail_tv_user_prompt));
		assertEquals("2", text(his, R.id.activity_his_detail_tv_gold_num));
		assertEquals("0.085km以内", text(his, R.id.activity_his_detail_tv_user_distance));
		click(R.id.activity_his_detail_btn_move_circle);
		AppHost.waitFor(() -> "动友请求发送成功，等待对方的回复".equals(toast()));
		// The add request reaches the runner as a push whose cid is mine.
		JSONObject req = new JSONObject(FacadeServer.takePush(r[0]));
		assertEquals("添加好友", req.getString("title"));
		assertEquals(me, req.getInt("cid"));
		// The same bad rating is submitted twice: the first is accepted, the second refused, and
		// the bad count is 1 after each.
		for (int round = 0; round < 2; round++) {
			click(R.id.activity_his_detail_btn_comment);
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			d.findViewById(R.id.dialog_hisdetail_comment_rb_bad).performClick();
			d.findViewById(R.id.dialog_hisdetail_comment_btn_submit).performClick();
			String want = round == 0 ? "评论成功" : "您已经评价过该用户";
			AppHost.waitFor(() -> want.equals(toast()));
			assertEquals("1", text(his, R.id.activity_his_detail_tv_bad_num));
		}
		assertEquals("0", text(his, R.id.activity_his_detail_tv_good_num));
		// The one bad rating is stored on the server as one complaint against the runner.
		assertEquals(1, call("amsport_dongDongQuerySport.do", "cid", "" + r[0], "mobile", "").getJSONObject("data").getInt("complain"));
	}

	static final int TALK = R.id.activity_online_ask_lv_talk_list;

	UserTalkListActivity openChat(int pos) {
		clickRow(NEAR, pos, R.id.adapter_about_running_list_iv_about_him);
		// The wait ends when the loading overlay hides, after the first history page.
		AppHost.waitFor(() -> screen().findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		return (UserTalkListActivity) screen();
	}

	int talkRows() {
		return rows((ListView) screen().findViewById(TALK));
	}

	void send(String msg) {
		((EditText) screen().findViewById(R.id.activity_online_ask_edt_content)).setText(msg);
		click(R.id.activity_online_ask_btn_send);
	}

	static JSONObject pushFor(int cid) {
		String[] got = new String[1];
		// The one-element array carries the taken push out of the lambda, which can only read
		// effectively final locals; the wait ends on the first non-null take.
		AppHost.waitFor(() -> (got[0] = FacadeServer.takePush(cid)) != null);
		try {
			return new JSONObject(got[0]);
		} catch (Exception e) {
			// Parse failures become an AssertionError, so the method declares no checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** The user scrolls to the top, pulls the list down and lets go. */
	static void pull(ListView lv) {
		// Starts with the list at its top, where pulling down loads older history.
		scrollTo(lv, 0);
		long t = 0;
		// Down at y 10, eleven moves 60 px apart and 16 ms apart down to y 610, then up there: a
		// 600 px drag.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 610; y += 60)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	static String stamp() {
		// Minute-precision local time in the format chat rows show, so a sent row's stamp can be
		// compared.
		return ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static void assertSide(View row, boolean mine, String msg) {
		// A row shows one side only: my messages in the user item, the peer's in the other, and
		// the text is read from the visible side.
		assertEquals(mine ? View.GONE : View.VISIBLE, row.findViewById(R.id.adapter_ask_doctor_list_rl_doctor_item).getVisibility());
		assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.adapter_ask_doctor_list_rl_user_item).getVisibility());
		assertEquals(msg, text(row, mine ? R.id.adapter_ask_doctor_tv_user_talk : R.id.adapter_ask_doctor_tv_doctor_talk));
	}

	@Test
	public void chatHistoryPagesOlderOnPullWithSidesAndStamps() throws Exception {
		int b = runners(1)[0];
		// Odd messages come from runner b and even ones from me, so m1 to m12 alternate with b
		// first.
		for (int i = 1; i <= 12; i++)
			if (i % 2 == 1)
				say(b, "13800001000", me, "m" + i);
			else
				say(me, ME, b, "m" + i);
		login();
		UserTalkListActivity chat = openChat(0);
		// The first page holds the latest 10, m3 to m12: row i is m(i+3), mine when i is odd.
		assertEquals(10, talkRows());
		for (int i = 0; i < 10; i++) {
			View row = row(chat, TALK, i);
			assertSide(row, i % 2 == 1, "m" + (i + 3));
			// Stamps show on rows 0 and 5, every fifth row.
			assertEquals(i % 5 == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.adapter_ask_doctor_list_tv_time).getVisibility());
		}
		assertTrue(text(row(chat, TALK, 5), R.id.adapter_ask_doctor_list_tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		pull((ListView) chat.findViewById(TALK));
		// The pull adds the 2 older messages, m1 and m2, at the top.
		AppHost.waitFor(() -> talkRows() == 12);
		assertSide(row(chat, TALK, 0), false, "m1");
		assertSide(row(chat, TALK, 2), false, "m3");
		// A further pull finds no older history and keeps 12 rows.
		pull((ListView) chat.findViewById(TALK));
		AppHost.waitFor(() -> "没有更多聊天记录".equals(toast()));
		assertEquals(12, talkRows());
		FacadeServer.start(0).stop(0); // the stand-in restarted empty: it refuses the history
		pull((ListView) chat.findViewById(TALK));
		AppHost.waitFor(() -> "用户不存在".equals(toast()));
		// After the refused load the header's progress bar is hidden again.
		assertEquals(View.GONE, chat.findViewById(R.id.list_head_refresh_progressBar).getVisibility());
		// With no active network the pull ends in the network toast, and the bar is again hidden.
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull((ListView) chat.findViewById(TALK));
		AppHost.waitFor(() -> "请连接网络".equals(toast()));
		assertEquals(View.GONE, chat.findViewById(R.id.list_head_refresh_progressBar).getVisibility());
	}

	@Test
	public void sendRefusesEmptyAppendsMineAndMarksARefusedOne() throws Exception {
		int b = runners(1)[0];
		login();
		UserTalkListActivity chat = openChat(0);
		// An empty message is refused with a toast and adds no row.
		send("");
		assertEquals("请输入内容", toast());
		assertEquals(0, talkRows());
		((Calendar) ReflectionHelpers.getField(chat, "c")).add(Calendar.HOUR_OF_DAY, -1); // the chat has been open an hour
		// Taken before sending; the check below also allows a stamp taken after, since the minute
		// may turn in between.
		String sent = stamp();
		send("明早六点跑步");
		assertEquals(1, talkRows());
		// The input is cleared and the message reaches b as a push.
		assertEquals("", text(chat, R.id.activity_online_ask_edt_content));
		assertEquals("明早六点跑步", pushFor(b).getString("msg"));
		View row = row(chat, TALK, 0);
		assertSide(row, true, "明早六点跑步");
		assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_ask_doctor_list_tv_time).getVisibility());
		assertTrue(Arrays.asList(sent, stamp()).contains(text(row, R.id.adapter_ask_doctor_list_tv_time)));
		// The send-failed icon stays invisible for an accepted message.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.adapter_ask_doctor_list_iv_send_fail).getVisibility());
		FacadeServer.start(0).stop(0); // the stand-in restarted empty: it no longer knows me and refuses
		send("还在吗");
		AppHost.waitFor(() -> "用户不存在".equals(toast()));
		// The refused message is still appended and marked failed, while the earlier row stays
		// unmarked.
		assertEquals(View.VISIBLE, row(chat, TALK, 1).findViewById(R.id.adapter_ask_doctor_list_iv_send_fail).getVisibility());
		assertEquals(View.INVISIBLE, row(chat, TALK, 0).findViewById(R.id.adapter_ask_doctor_list_iv_send_fail).getVisibility());
	}

	@Test
	public void chatFlowSendPushAndReplyIntoTheOpenChat() throws Exception {
		int b = runners(1)[0];
		login();
		UserTalkListActivity chat = openChat(0);
		send("一起跑吧");
		JSONObject out = pushFor(b);
		// My message reaches b as a chat push carrying my cid as uid.
		assertEquals("约跑聊天", out.getString("title"));
		assertEquals(me, out.getInt("uid"));
		say(b, "13800001000", me, "好的");
		// b's reply is pushed into the open chat and appended below mine.
		push(me);
		AppHost.waitFor(() -> talkRows() == 2);
		assertSide(row(chat, TALK, 0), true, "一起跑吧");
		assertSide(row(chat, TALK, 1), false, "好的");
		// The server's history from b's side holds both messages, oldest first.
		JSONArray hers = call("onlineChat_dongDongchat.do", "cid", "" + b, "mobile", "", "receiver", "" + me, "pageOffset", "0").getJSONArray("data");
		assertEquals("一起跑吧", hers.getJSONObject(0).getString("msg"));
		assertEquals("好的", hers.getJSONObject(1).getString("msg"));
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The chat notification is read by id 0; the second sender's notification below replaces
		// the first under that id.
		return shadowOf(nm).getNotification(0);
	}

	static Intent opens(Notification n) {
		// The intent the notification's PendingIntent would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void chatPushNotifiesWhenChatClosedOrAnotherPeer() throws Exception {
		int[] r = runners(2);
		login();
		openChat(0);
		click(R.id.title_iv_left); // the chat closed: no longer running
		say(r[0], "13800001000", me, "在吗");
		push(me);
		Notification n = notification();
		assertEquals("动动更健康", n.extras.getString(Notification.EXTRA_TITLE));
		// The ticker is the title push() puts in the broadcast.
		assertEquals("您有一条新消息", n.tickerText);
		Intent i = opens(n);
		assertEquals(UserTalkListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("fromPush", 0));
		assertEquals(r[0], i.getIntExtra("userId", 0));
		assertEquals("", i.getStringExtra("nickName")); // the sender's nickname as pushed
		// a second sender's notification opens the second sender's chat, not the first one's
		say(r[1], "13800001001", me, "喂");
		push(me);
		assertEquals(r[1], opens(notification()).getIntExtra("userId", 0));
		// Opens runner 1's chat, which holds its one message.
		openChat(0);
		assertEquals(1, talkRows());
		say(r[1], "13800001001", me, "你好");
		push(me);
		assertEquals(UserTalkListActivity.class.getName(), opens(notification()).getComponent().getClassName());
		// A message from another peer while this chat is open still notifies, points
		// Constants.userId at that peer and adds no row to the open chat.
		assertEquals(r[1], Constants.userId);
		assertEquals(1, talkRows());
		// one receiver clears the chat notification, however many pushes came
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(w -> w.getIntentFilter().hasAction("clearnotification")).count());
	}

	@Test
	public void chatPushInBackgroundLeadsThroughLauncherToThatChat() throws Exception {
		int b = runners(1)[0];
		login();
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		Application app = RuntimeEnvironment.getApplication();
		// The only running task has a launcher at its top, and the push then leads to
		// LoadingActivity with type 1 instead of the chat.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		say(b, "13800001000", me, "在哪儿");
		push(me);
		Intent launch = opens(notification());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(1, launch.getIntExtra("type", 0));
		// Drains the started-activity queue so each later getNextStartedActivity() returns only
		// what LoadingActivity and its successors start.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		Robolectric.buildActivity(LoadingActivity.class, launch).setup();
		// Three seconds of main-looper time let any delayed start from LoadingActivity run.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Home, then the tabs, then the chat: each is built from the intent the previous screen
		// started, in that order.
		Activity home = Robolectric.buildActivity(BSKHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Tab_MainActivity tabs = Robolectric.buildActivity(Tab_MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		group = (TabGroupActivity) tabs.getCurrentActivity();
		assertTrue(group instanceof AboutRunningMainActivity);
		assertTrue(screen() instanceof AboutRunningActivity);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(UserTalkListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(b, open.getIntExtra("userId", 0));
		Activity chat = Robolectric.buildActivity(UserTalkListActivity.class, open).setup().get();
		// The chat loads the pushed message as its one row.
		AppHost.waitFor(() -> rows((ListView) chat.findViewById(TALK)) == 1);
		assertSide(row(chat, TALK, 0), false, "在哪儿");
	}

	@Test
	public void friendRequestPushAcceptedJoinsBothCirclesDeclinedDoesNot() throws Exception {
		int[] r = runners(2);
		login();
		Application app = RuntimeEnvironment.getApplication();
		for (int k = 0; k < 2; k++) {
			call("onlineChat_sportAddFriend.do", "cid", "" + r[k], "mobile", "1380000100" + k, "receiver", "" + me, "rmobile", ME);
			push(me);
			// Runner k's request arrives as a push that starts AddMoveFriendActivity with the
			// new-task flag.
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(AddMoveFriendActivity.class.getName(), i.getComponent().getClassName());
			assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			Activity add = Robolectric.buildActivity(AddMoveFriendActivity.class, i).setup().get();
			// Runner 1's gender 0 and runner 2's gender 1 give the two wordings of the request.
			assertEquals(k == 0 ? "跑友1请求您加入他的动友圈" : "跑友2请求您加入她的动友圈", text(add, R.id.activity_add_movefriend_tv_content));
			// Runner 1 is accepted and runner 2 declined; either button finishes the screen, and
			// only acceptance toasts.
			add.findViewById(k == 0 ? R.id.activity_add_movefriend_btn_ok : R.id.activity_add_movefriend_btn_cancel).performClick();
			assertTrue(add.isFinishing());
			if (k == 0)
				AppHost.waitFor(() -> "添加动友成功".equals(toast()));
		}
		// Runs work posted by the last click before the server is queried.
		ShadowLooper.idleMainLooper();
		// Accepting puts me in runner 1's friends on the server; declining leaves runner 2 with
		// none.
		JSONArray hers = call("location_querySportFriend.do", "cid", "" + r[0], "mobile", "").getJSONArray("data");
		assertEquals(me, hers.getJSONObject(0).getInt("clientId"));
		assertEquals(0, call("location_querySportFriend.do", "cid", "" + r[1], "mobile", "").getJSONArray("data").length());
		// The app's friend circle then lists runner 1 alone.
		click(R.id.activity_about_running_rb_middle);
		AppHost.waitFor(() -> rows((ListView) screen().findViewById(CIRCLE)) == 1);
		assertEquals("跑友1", text(row(screen(), CIRCLE, 0), R.id.adapter_about_running_list_tv_name));
	}
}
