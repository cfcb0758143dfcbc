/*
 * Drives the today tab end to end under Robolectric, playing the user and the band against the
 * AppHost server. Each test builds Tab_MainActivity on tab 2, which shows the bind screen or the
 * sport screen depending on the band address stored under "UUid". setUp starts the server, binds
 * services, turns on the BLE feature and clears MySingleInstance's device list and connection
 * flag; tearDown puts the sport screen's statics back. Bands are Band fakes whose packets must be
 * queued before the screen connects. loggedIn, today, current, tap and exits are the steps the
 * tests share, and exits also rebinds services after a trapped System.exit.
 */
package com.example.bsksporthealth.ui.todaysport4_3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.security.Permission;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.ViewChangePrefer;
import com.example.bsksporthealth.db.datamonitor.RemainDbAdapter;
import com.example.bsksporthealth.db.datamonitor.RemainRecordDbAdapter;
import com.example.bsksporthealth.ui.achievement.SportsReportActivity;
import com.example.bsksporthealth.ui.Pedometer.Pedometer;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;
import com.example.bsksporthealth.ui.todaysport.SportBindActivity;
import com.example.bsksporthealth.ui.todaysport.vidonn.BTService;
import com.example.bsksporthealth.ui.todaysport.vidonn.FileHelper;
import com.example.bsksporthealth.ui.todaysport.vidonn.MySingleInstance;
import com.example.bsksporthealth.ui.todaysport.vidonn.UUidConfig;
import com.tencent.weibo.sdk.android.component.PublishActivity;

/** The today tab with the band: bind, sync, upload, report, unbind. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {
	/**
	 * The band the app binds to: FileHelper's "UUid" entry holds this address whenever a band is
	 * stored, and connectTimerRan looks it up.
	 */
	public static final String ADDRESS = "C0:1A:2B:3C:4D:5E";
	/**
	 * The config written to the band is checked against this profile's height 175, weight 68,
	 * gender 1 and an age reckoned from the 1990 birthday.
	 */
	public static final String PROFILE = "{\"gender\":1,\"birthday\":\"1990-05-01\",\"height\":\"175\",\"weight\":\"68\"}";
	Application app;
	Calendar today;

	@Before
	public void setUp() {
		AppHost.server();
		AppHost.bindServices();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		MySingleInstance.getInstance().device_list.clear();
		MySingleInstance.getInstance().setConnect(false);
		// The band's clock reply and history dates are built from this calendar, and the record
		// and day checks read its year, month and day.
		today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
	}

	/** The sport screen's statics outlive a test: leave them as a fresh start has them. */
	@After
	public void tearDown() {
		reset();
	}

	public static void reset() {
		SportActivity4_3.SetHealthFileBean(null);
		SportActivity4_3.SetSportTaskBean(null);
		SportActivity4_3.SetSetps("10000");
		MySingleInstance.getInstance().setConnect(false);
		ReflectionHelpers.setStaticField(RemainRecordDbAdapter.class, "mDb", null);
	}

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A registered user with a profile and a plan, logged in on the phone; returns "cid=..&mobile=..". */
	public static String loggedIn(Application app, String mobile, String archive, boolean plan) throws Exception {
		AppHost.call("ac_getPhoneCode.do", "mobile=" + mobile);
		// The cid is cut out of the registration reply, and assertTrue stops the test if the reply
		// carries none. The cid and mobile then form the query prefix for every later server call
		// made for this user.
		Matcher m = Pattern.compile("\"cid\":(\\d+)").matcher(AppHost.call("ac_phoneRegister.do", "mobile=" + mobile + "&pwd=123456"));
		assertTrue(m.find());
		String who = "cid=" + m.group(1) + "&mobile=" + mobile;
		// The archive JSON goes URL-encoded as the data parameter, so quotes and braces survive
		// the query string.
		AppHost.call("clientArchive_updateHealArchive.do", who + "&data="
				+ enc(archive));
		if (plan) {
			// The plan's 8000 steps and 300.0 calories are what the sport screen's task text is
			// checked against.
			AppHost.call("mplan_addMSportPlan.do", who + "&data="
					+ enc("{\"steps\":8000,\"calorie\":300.0,\"stepWidth\":70.0,\"stepWidthSet\":1,\"planDay\":90}"));
		}
		// Saving the id, the phone and a true flag makes the app treat this user as logged in
		// without going through the login screen.
		UserSharedData user = new UserSharedData(app);
		user.SaveUserID(Integer.parseInt(m.group(1)));
		user.SavePhone(mobile);
		user.SaveFlag(true);
		return who;
	}

	public static Activity today(Intent intent) {
		// Extra into_tab 2 opens the today tab, whose ActivityGroup shows either the bind screen
		// or the sport screen; that inner screen is returned after one waitFor pass.
		Tab_MainActivity tabs = Robolectric.buildActivity(Tab_MainActivity.class, intent.putExtra("into_tab", 2)).setup().get();
		AppHost.waitFor(() -> true);
		return ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
	}

	public static Activity current(Activity child) {
		// Returns the screen an action moved to: the group that holds child now shows it, or shows
		// nothing (null) once the group has been cleared.
		return ((ActivityGroup) child.getParent()).getCurrentActivity();
	}

	/** Lets the sport screen's own 5 s connect timer run out in this test, not in a later one. */
	public static void connectTimerRan() {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		// Done once the app has opened at least one GATT connection to the address.
		AppHost.waitFor(() -> !shadowOf(d).getBluetoothGatts().isEmpty());
	}

	/** A real tap: a touch sent to the window at the view's centre, taken by whatever lies on top there. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Finds the centre in window coordinates: for example, an 80 x 40 view at (100, 200) is
		// tapped at (140, 220).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and point. Unlike performClick, the touch goes to
		// whatever view or dialog lies over that spot, not necessarily to v.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.waitFor(() -> true);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A band whose clock is right, seven days of history (6 days ago .. today), 8 records a day, and the live totals. */
	void bandHasData(Band band) {
		// The time reply holds the 0xF5 lead byte, year minus 2000, Calendar's 0-based month, day
		// minus 1, hour and minute, padded with two zero bytes.
		band.answer(UUidConfig.BSK_characteristic_Time, new byte[] { (byte) 0xF5, (byte) (today.get(Calendar.YEAR) - 2000),
				(byte) today.get(Calendar.MONTH), (byte) (today.get(Calendar.DAY_OF_MONTH) - 1),
				(byte) today.get(Calendar.HOUR_OF_DAY), (byte) today.get(Calendar.MINUTE), 0, 0 });
		int n = 0;
		for (int k = 0; k < 7; k++) {
			Calendar c = (Calendar) today.clone();
			c.add(Calendar.DATE, k - 6);
			// Packs a day into 16 bits: day minus 1 in bits 0-4, the 0-based month in bits 5-8 and
			// year minus 2000 above them. For example, year offset 10, month index 3 and day 5
			// give 10<<9 | 3<<5 | 4 = 5220.
			int date = (c.get(Calendar.YEAR) - 2000) << 9 | c.get(Calendar.MONTH) << 5 | (c.get(Calendar.DAY_OF_MONTH) - 1);
			// Eight records per day: record 1 carries 1000 + 100k, so it grows by 100 from the
			// oldest day (k = 0) to today (k = 6), and the empty rows leave all bytes after the
			// header at zero.
			int[][] recs = { { 5, 20, 40, 60, 0, 0 }, { 1000 + 100 * k }, {}, { 0, 0, 0, 0, 10, 30 }, { 3000 }, {}, {}, {} };
			for (int[] r : recs) {
				byte[] p = new byte[20];
				// Byte 1 numbers the 56 history packets 0 to 55 in queue order, bytes 2-3 carry
				// the date low byte first, and each record value takes two bytes, low byte first,
				// from byte 4 on.
				p[1] = (byte) n++;
				p[2] = (byte) date;
				p[3] = (byte) (date >> 8);
				for (int i = 0; i < r.length; i++) {
					p[4 + 2 * i] = (byte) r[i];
					p[5 + 2 * i] = (byte) (r[i] >> 8);
				}
				band.answer(UUidConfig.BSK_characteristic_histor_UUID, p);
			}
		}
		// An all-zero packet is queued after the 56 history packets; once it has been read, the
		// history queue is empty and the characteristic goes silent.
		band.answer(UUidConfig.BSK_characteristic_histor_UUID, new byte[20]);
		// Two live totals: the first read sees 4000 steps, and the second sees 4321 steps with
		// 28000 and 15000 as the other two values. Any further read goes unanswered.
		band.answer(UUidConfig.BSK_characteristic_pedometer_measurement_UUID, totals(4000, 0, 0), totals(4321, 28000, 15000));
	}

	/**
	 * Writes the three values as 4-byte little-endian ints at bytes 6, 10 and 14; for example,
	 * 4321 = 0x10E1 puts 0xE1 in byte 6 and 0x10 in byte 7.
	 */
	static byte[] totals(int steps, int dist, int kcal) {
		byte[] p = new byte[20];
		int[] v = { steps, dist, kcal };
		for (int i = 0; i < 3; i++) {
			for (int b = 0; b < 4; b++) {
				p[6 + 4 * i + b] = (byte) (v[i] >> (8 * b));
			}
		}
		return p;
	}

	@Test
	public void bindSyncUploadAndReport() throws Exception {
		String who = loggedIn(app, "13800000601", PROFILE, true);
		RemainDbAdapter remains = new RemainDbAdapter(app).openDataBase();
		// This reminder's 7 and 15 are expected later as bytes 2 and 3 of the first of the two
		// alarm-clock writes.
		remains.createRemain(1, 1, 1, 0, 0, 0, 0, 0, 1, 7, 15, "跑步");
		Band band = new Band(ADDRESS, "Vidonn-BSK");
		bandHasData(band);

		Activity bind = today(new Intent());
		assertEquals(SportBindActivity4_3.class, bind.getClass());
		bind.findViewById(R.id.sport_bind_search_bt).performClick();
		// A band with another name is heard first, and the assert after it requires that no
		// pairing write follows it.
		new Band("11:22:33:44:55:66", "MI Band 2").advertise();
		assertEquals(0, band.written(UUidConfig.BSK_characteristic_Pair).size());
		band.advertise();
		AppHost.waitFor(() -> true);
		assertTrue(!ShadowToast.showedToast("绑定失败，请重试！"));
		assertEquals("完    成", text(bind, R.id.sport_bind_search_bt));
		assertEquals(1, band.written(UUidConfig.BSK_characteristic_Pair).size());
		((TextView) bind.findViewById(R.id.sport_bind_et)).setText("1234");
		bind.findViewById(R.id.sport_bind_search_bt).performClick();
		assertEquals("配对码不正确", ShadowToast.getTextOfLatestToast());
		((TextView) bind.findViewById(R.id.sport_bind_et)).setText("6543");
		bind.findViewById(R.id.sport_bind_search_bt).performClick();
		Activity sport = current(bind);
		assertEquals(SportActivity4_3.class, sport.getClass());
		assertEquals(ADDRESS, new FileHelper(app).read("UUid"));

		// 4321 comes only in the second measurement packet, so this waits until the screen has
		// read the totals twice.
		AppHost.waitFor(() -> text(sport, R.id.sport_steps_tv).equals("4321"));
		assertTrue(text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务8000步，需要消耗300.0大卡热量"));
		int age = today.get(Calendar.YEAR) - 1990;
		// The two bytes after the age, low byte first, make 0x1F40 = 8000, the plan's steps;
		// withSum fills in the last byte.
		byte[] config = { (byte) 0xF5, (byte) 175, 68, 1, (byte) age, 0x40, 0x1F, 0 };
		assertArrayEquals(withSum(config), band.written(UUidConfig.BSK_characteristic_pedometer_configuration_UUID).get(0));
		List<byte[]> clocks = band.written(UUidConfig.BSK_characteristic_alarmclock_contrl_point_UUID);
		assertEquals(2, clocks.size());
		assertEquals(7, clocks.get(0)[2]);
		assertEquals(15, clocks.get(0)[3]);
		byte[] time = band.written(UUidConfig.BSK_characteristic_Time).get(0);
		Calendar bandTime = Calendar.getInstance();
		// Rebuilt in the order the packet lays it out: year after 2000, 0-based month, day minus
		// 1, then hour, minute and second. The result must lie within two minutes of now.
		bandTime.set(2000 + time[1], time[2], time[3] + 1, time[4], time[5], time[6]);
		assertTrue(Math.abs(bandTime.getTimeInMillis() - System.currentTimeMillis()) < 120000);
		// withSum on a copy recomputes the last byte from the others, so equality means the app
		// wrote a matching checksum.
		assertArrayEquals(withSum(time.clone()), time);
		assertEquals("2800", text(sport, R.id.sport_dis_tv));
		assertEquals("150", text(sport, R.id.sport_col_tv));
		assertEquals("2", text(sport, R.id.activity_sport_tv_sleep_deep));
		assertEquals("2", text(sport, R.id.activity_sport_tv_sleep_light));
		assertEquals("1", text(sport, R.id.activity_sport_tv_sleep_very_light));
		assertEquals("2", text(sport, R.id.activity_sport_tv_sleep_poor));
		assertEquals("解除绑定", text(sport, R.id.sport_connect_bt));

		sport.findViewById(R.id.sport_upload_bt).performClick();
		AppHost.waitFor(() -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		RemainRecordDbAdapter records = new RemainRecordDbAdapter(app).openDataBase();
		// Calendar months are 0-based while the record table's are 1-based, hence the +1; the
		// upload is expected to have left today's record at 1.
		assertEquals(1, records.selectRecord(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
		// The server counts all seven history days the band sent.
		assertTrue(AppHost.call("amsport_querySportTotal.do", who).contains("\"day\":7"));

		sport.findViewById(R.id.sport_report_bt).performClick();
		Activity report = current(sport);
		assertEquals(SportsReportActivity.class, report.getClass());
		AppHost.waitFor(() -> text(report, R.id.activity_sports_report_tv_day).equals("7"));
		assertEquals("12811", text(report, R.id.activity_sports_report_tv_steps));

		// Disconnects the band's latest connection. OK in the prompt then reconnects to the same
		// Band, whose interceptor loads whatever is left in its queues.
		band.leave();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("连接失败，是否尝试连接绑定其他手环？", ((TextView) prompt.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());
		assertEquals("开始连接", text(sport, R.id.sport_connect_bt));
		prompt.findViewById(R.id.dialog_prompt_btn_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		AppHost.waitFor(() -> text(sport, R.id.sport_connect_bt).equals("解除绑定"));
	}

	/**
	 * A search that hears only another band, again and again, keeps the screen free and ends after
	 * its 10 s with the failure text.
	 */
	@Test
	public void searchWithoutBandFails() throws Exception {
		Activity bind = today(new Intent());
		bind.findViewById(R.id.sport_bind_search_bt).performClick();
		Band other = new Band("11:22:33:44:55:66", "MI Band 2");
		// The three scan results must all be handled within one real second, so hearing a wrong
		// band must not block the scan callback.
		long start = System.nanoTime();
		for (int i = 0; i < 3; i++) {
			other.advertise();
		}
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
		// Advances the main looper by 10 s so the search timer runs out.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("搜索失败，请重新搜索！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, bind.findViewById(R.id.sport_bind_pb_ll).getVisibility());
		assertEquals("搜索手环", text(bind, R.id.sport_bind_search_bt));
	}

	/**
	 * Checksum: adds every byte from index 1 to the one before last, taken unsigned and XORed with
	 * its index, and stores the low 8 bits in the last byte, in place. For F5 170 60 0 18 0x10
	 * 0x27 the sum is 171+62+3+22+21+33 = 312, stored as 56. Byte 0 never counts.
	 */
	static byte[] withSum(byte[] v) {
		int sum = 0;
		for (int m = 1; m < v.length - 1; m++) {
			sum += (v[m] & 0xFF) ^ m;
		}
		v[v.length - 1] = (byte) sum;
		return v;
	}

	@Test
	public void storedBandSyncsLoggedOutAndUnbinds() throws Exception {
		// Logged out with a stored address, the today tab opens straight on the sport screen.
		new UserSharedData(app).SaveFlag(false);
		new FileHelper(app).save("UUid", ADDRESS);
		Band band = new Band(ADDRESS, "Vidonn-BSK");
		bandHasData(band);
		Activity sport = today(new Intent());
		assertEquals(SportActivity4_3.class, sport.getClass());
		AppHost.waitFor(() -> text(sport, R.id.sport_steps_tv).equals("4321"));
		// Logged out, the band gets fixed values: 170, 60, 0, age 18 and 0x2710 = 10000, the same
		// step count that reset puts in SetSetps.
		assertArrayEquals(withSum(new byte[] { (byte) 0xF5, (byte) 170, 60, 0, 18, 0x10, 0x27, 0 }),
				band.written(UUidConfig.BSK_characteristic_pedometer_configuration_UUID).get(0));

		// A real tap, so the touch must reach the upload button through whatever the screen shows
		// at that spot.
		tap(sport.findViewById(R.id.sport_upload_bt));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, current(sport).getClass());

		sport.findViewById(R.id.sport_connect_bt).performClick();
		AppHost.waitFor(() -> true);
		// Unbinding clears the stored address, which is why the last line sees the bind screen
		// again.
		assertEquals("", new FileHelper(app).read("UUid"));
		// the service is unbound once (a second unbind throws on a phone)
		ServiceConnection bound = ReflectionHelpers.getField(sport, "mServiceConnection");
		assertEquals(1, Collections.frequency(shadowOf(app).getUnboundServiceConnections(), bound));
		assertEquals(3, new ViewChangePrefer(app).GetBindIntoSport4_3());
		assertEquals(null, ((ActivityGroup) sport.getParent()).getCurrentActivity());

		assertEquals(SportBindActivity4_3.class, today(new Intent()).getClass());
	}

	/** Logged in, but the profile request fails (no such user on the server): share reckons against 10000; back and leaving need no band service. */
	@Test
	public void profileRequestFailsThenShareAndLeave() throws Exception {
		UserSharedData user = new UserSharedData(app);
		user.SaveFlag(true);
		user.SavePhone("13800000699");
		// No user with this id was registered on the server, so the profile request fails.
		user.SaveUserID(99999);
		new FileHelper(app).save("UUid", ADDRESS);
		// No Band is made here, so the adapter is enabled by hand.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ActivityController<Tab_MainActivity> tabs = Robolectric.buildActivity(Tab_MainActivity.class, new Intent().putExtra("into_tab", 2)).setup();
		Activity sport = ((ActivityGroup) tabs.get().getCurrentActivity()).getCurrentActivity();
		// Waits until the loading view is gone, that is, until the failed request has been
		// handled.
		AppHost.waitFor(() -> sport.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE);
		sport.findViewById(R.id.title_iv_left).performClick();
		assertEquals(BSKHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		sport.findViewById(R.id.activity_sport_share_button_qq).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("content").contains("我今天已经步行0，完成率达到0.0%"));
		tabs.destroy();
		assertTrue(sport.isDestroyed());
	}

	/** Logged in, profile incomplete, no plan: the health file left unsaved, back then ends the app with no band service bound. */
	@Test
	public void healthFileLeftUnsavedThenBack() throws Exception {
		loggedIn(app, "13800000606", "{\"height\":\"175\"}", false);
		new FileHelper(app).save("UUid", ADDRESS);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> ShadowToast.showedToast("为了方便设定运动计划，请先完善个人档案！"));
		// Cancels the activity the prompt started, so the health file stays unsaved.
		shadowOf(sport).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// Back goes to the tabs activity, two parents up from the screen, and exits requires that
		// it calls System.exit.
		exits(() -> sport.getParent().getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	/** A band that does not take the pairing: a second search says so and takes its receiver back; leaving releases the service. */
	@Test
	public void pairingFailsThenSearchAgainAndLeave() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// A device with the band's name but no Band interceptor behind it.
		BluetoothDevice silent = adapter.getRemoteDevice("C0:1A:2B:3C:4D:5F");
		shadowOf(silent).setName("Vidonn-BSK");
		ActivityController<Tab_MainActivity> tabs = Robolectric.buildActivity(Tab_MainActivity.class, new Intent().putExtra("into_tab", 2)).setup();
		Activity bind = ((ActivityGroup) tabs.get().getCurrentActivity()).getCurrentActivity();
		for (int i = 0; i < 2; i++) {
			bind.findViewById(R.id.sport_bind_search_bt).performClick();
			// Hands the device straight to the scan callback, as Band.advertise would.
			shadowOf(adapter).getSingleLeScanCallback().onLeScan(silent, -60, new byte[0]);
			AppHost.waitFor(() -> true);
			assertEquals("搜索手环", text(bind, R.id.sport_bind_search_bt));
		}
		assertEquals("绑定失败，请重试！", ShadowToast.getTextOfLatestToast());
		// The failed search must leave no receiver registered for the connected action.
		assertTrue(!shadowOf(app).hasReceiverForIntent(new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED")));
		ServiceConnection bound = ReflectionHelpers.getField(bind, "mServiceConnection");
		tabs.destroy();
		// Destroying the tabs must unbind the service the bind screen had bound.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(bound));
	}

	/** The older (Samsung stack) bind screen on a phone without Bluetooth says so. */
	@Test
	public void olderBindScreenWithoutBluetooth() {
		// Declares the phone to have no Bluetooth.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Intent service = new Intent(app, BTService.class);
		// Maps BTService's intent to a real service binder so the older screen's bindService gets
		// an answer.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, BTService.class),
				Robolectric.setupService(BTService.class).onBind(service));
		Robolectric.buildActivity(SportBindActivity.class).setup();
		assertEquals("蓝牙不能正常使用", ShadowToast.getTextOfLatestToast());
	}

	/** A today screen opened logged out, then a login on the personal tab: the next sync writes the logged-out defaults. */
	@Test
	public void loginOnAnotherTabThenSync() throws Exception {
		AppHost.call("ac_getPhoneCode.do", "mobile=13800000605");
		AppHost.call("ac_phoneRegister.do", "mobile=13800000605&pwd=123456");
		new UserSharedData(app).SaveFlag(false);
		new FileHelper(app).save("UUid", ADDRESS);
		Band band = new Band(ADDRESS, "Vidonn-BSK");
		bandHasData(band);
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> text(sport, R.id.sport_steps_tv).equals("4321"));
		Activity tabs = sport.getParent().getParent();
		// Real taps on the tab bar and the login controls move to the personal tab and log in with
		// the account registered above.
		tap(tabs.findViewById(R.id.buttom_rb_person));
		Activity person = ((ActivityGroup) ((Tab_MainActivity) tabs).getCurrentActivity()).getCurrentActivity();
		tap(person.findViewById(R.id.activity_person_center_ll_login));
		Activity login = current(person);
		((TextView) login.findViewById(R.id.login_number_et)).setText("13800000605");
		((TextView) login.findViewById(R.id.login_psw_et)).setText("123456");
		tap(login.findViewById(R.id.login_button));
		AppHost.waitFor(() -> ShadowToast.showedToast("登录成功！"));
		tap(tabs.findViewById(R.id.buttom_rb_today));
		// Back on the today tab, the same sport screen instance is showing.
		assertEquals(sport, current(sport));

		band.leave();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok));
		// One config write has already happened, so this is the live list and it grows when the
		// reconnect writes again.
		List<byte[]> config = band.written(UUidConfig.BSK_characteristic_pedometer_configuration_UUID);
		AppHost.waitFor(() -> config.size() == 2);
		// The second write still carries the logged-out values, although the user has logged in
		// since the screen opened.
		assertArrayEquals(withSum(new byte[] { (byte) 0xF5, (byte) 170, 60, 0, 18, 0x10, 0x27, 0 }), config.get(1));
	}

	/** History goes once a day: with today's record already at 1 only today is sent; a profile without gender uploads as 0. */
	@Test
	public void uploadSendsHistoryOncePerDay() throws Exception {
		String who = loggedIn(app, "13800000603", "{\"height\":\"175\",\"weight\":\"68\"}", true);
		// Today's record is set to 1 before any upload.
		new RemainRecordDbAdapter(app).openDataBase().createRecord(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH), 1);
		new FileHelper(app).save("UUid", ADDRESS);
		// No Band exists for this address, so the screen never gets band data in this test.
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务8000步"));
		sport.findViewById(R.id.sport_upload_bt).performClick();
		AppHost.waitFor(() -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String total = AppHost.call("amsport_querySportTotal.do", who);
		// Only today is counted, together with the plan's 8000 steps.
		assertTrue(total, total.contains("\"day\":1,") && total.contains("\"planStepTotal\":8000"));
		// Keeps the screen's connect attempt inside this test.
		connectTimerRan();
	}

	/** An upload before the band's history arrived leaves today unrecorded: the upload after the sync sends all seven days. */
	@Test
	public void uploadBeforeSyncKeepsHistory() throws Exception {
		String who = loggedIn(app, "13800000605", PROFILE, true);
		new FileHelper(app).save("UUid", ADDRESS);
		bandHasData(new Band(ADDRESS, "Vidonn-BSK"));
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务8000步"));
		// This first upload runs before the band's history has arrived.
		sport.findViewById(R.id.sport_upload_bt).performClick();
		AppHost.waitFor(() -> text(sport, R.id.sport_steps_tv).equals("4321"));
		sport.findViewById(R.id.sport_upload_bt).performClick();
		AppHost.waitFor(() -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String total = AppHost.call("amsport_querySportTotal.do", who);
		assertTrue(total, total.contains("\"day\":7,"));
	}

	/** Bind screen exits; share and leave on the sport screen. */
	@Test
	public void exitsAndShare() throws Exception {
		new UserSharedData(app).SaveFlag(false);
		Activity bind = today(new Intent());
		// Skip, back and the no-band button each leave the bind screen for a different screen.
		bind.findViewById(R.id.sport_bind_skip_tv).performClick();
		assertEquals(Pedometer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		bind.findViewById(R.id.title_iv_left).performClick();
		assertEquals(BSKHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		bind.findViewById(R.id.sport_bind_no_bt).performClick();
		assertEquals(SportsBraceletExtendActivity.class, current(bind).getClass());

		// With an address stored, the today tab now opens the sport screen.
		new FileHelper(app).save("UUid", ADDRESS);
		Activity sport = today(new Intent());
		sport.findViewById(R.id.activity_sport_share_button_wx).performClick();
		assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
		sport.findViewById(R.id.activity_sport_share_button_qq).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("content").contains("我今天已经步行0，完成率达到0.0%"));
		sport.findViewById(R.id.title_iv_left).performClick();
		assertEquals(BSKHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		connectTimerRan();
	}

	/**
	 * Thrown from checkExit, so System.exit turns into an exception that unwinds the step.
	 */
	static class Exit extends SecurityException {
	}

	/** Runs the step with System.exit trapped, asserts the app asked to exit, then starts afresh as a new process would. */
	static void exits(Runnable step) {
		SecurityManager old = System.getSecurityManager();
		// Both checkPermission overrides allow everything, which also lets the finally block put
		// the old manager back; exit is the only thing refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkPermission(Permission p, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
		Throwable t = null;
		try {
			step.run();
		} catch (Throwable e) {
			t = e;
		} finally {
			System.setSecurityManager(old);
		}
		// The Exit may arrive wrapped by the framework, so the whole cause chain is searched.
		while (t != null && !(t instanceof Exit)) {
			t = t.getCause();
		}
		assertTrue("System.exit expected", t instanceof Exit);
		// Clears the receivers left by the exited app and binds services again, as setUp did.
		shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers();
		AppHost.bindServices();
	}

	static BluetoothGatt last(Band band) {
		List<BluetoothGatt> gatts = shadowOf(band.device).getBluetoothGatts();
		// Returns the latest connection and fails if the device has none yet, so callers wait
		// until one exists.
		return gatts.get(gatts.size() - 1);
	}

	/** Back, "重新绑定" in the reconnect prompt and unbinding from the bind screen end the app. */
	@Test
	public void backRebindAndUnbindExit() throws Exception {
		loggedIn(app, "13800000604", PROFILE, true);
		new FileHelper(app).save("UUid", ADDRESS);
		// This band has no packets queued, so every read goes unanswered.
		Band first = new Band(ADDRESS, "Vidonn-BSK");
		Activity sport = today(new Intent());
		AppHost.waitFor(() -> text(sport, R.id.sport_task_tv).startsWith("今日您的运动任务8000步")
				&& !shadowOf(first.device).getBluetoothGatts().isEmpty() && shadowOf(last(first)).isConnected());
		// Back must exit, reset the connect button, disconnect and finish the screen.
		exits(() -> sport.getParent().getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("开始连接", text(sport, R.id.sport_connect_bt));
		assertTrue(!shadowOf(last(first)).isConnected() && sport.isFinishing());

		Band band = new Band(ADDRESS, "Vidonn-BSK");
		bandHasData(band);
		Activity again = today(new Intent());
		AppHost.waitFor(() -> text(again, R.id.sport_connect_bt).equals("解除绑定"));
		band.leave();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The prompt's cancel button is the rebind choice, and it must exit as well.
		exits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_cancel).performClick());
		assertEquals("", new FileHelper(app).read("UUid"));
		ViewChangePrefer prefer = new ViewChangePrefer(app);
		// Rebinding clears the address, sets both view preferences and leaves the group showing no
		// screen.
		assertTrue(prefer.GetBindIntoSport4_3() == 3 && prefer.GetIntoHome() == 1 && current(again) == null);
		assertEquals(BSKHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A third band for a fresh bind from the bind screen, followed by unbinding from the sport
		// screen it leads to.
		Band next = new Band(ADDRESS, "Vidonn-BSK");
		bandHasData(next);
		Activity bind = today(new Intent());
		bind.findViewById(R.id.sport_bind_search_bt).performClick();
		next.advertise();
		AppHost.waitFor(() -> true);
		((TextView) bind.findViewById(R.id.sport_bind_et)).setText("6543");
		bind.findViewById(R.id.sport_bind_search_bt).performClick();
		Activity bound = current(bind);
		AppHost.waitFor(() -> text(bound, R.id.sport_connect_bt).equals("解除绑定"));
		exits(() -> bound.findViewById(R.id.sport_connect_bt).performClick());
		assertEquals("", new FileHelper(app).read("UUid"));
		assertTrue(!shadowOf(last(next)).isConnected() && bound.isFinishing());
	}
}
