/*
 * Drives the pedometer's two receivers by real broadcasts against the test server that AppHost
 * starts. The boot test toggles the Bluetooth LE feature and checks both the service start and the
 * support flag the receiver writes. The upload test walks through the cases login, day row and
 * network in turn, reading the server's sport total between them, and the last two tests check
 * that an error answer gives the HTTP helpers and the upload thread nothing to report.
 * StepDbAdapter's static database is cleared before and after each test.
 */
package com.example.bsksporthealth.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.db.datamonitor.StepDbAdapter;
import com.example.bsksporthealth.ui.Pedometer.PedometerJobsTest;
import com.example.bsksporthealth.ui.Pedometer.StepService;
import com.example.bsksporthealth.utils.CommUtil;

/** The pedometer's broadcasts: the boot start of step counting and the nightly upload. */
@RunWith(RobolectricTestRunner.class)
public class PedometerReceiversTest {
	/**
	 * The Robolectric application, used as context and as broadcast target.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		// Cleared so this class opens its own database; tearDown clears it again so later classes
		// don't inherit the handle.
		ReflectionHelpers.setStaticField(StepDbAdapter.class, "mDb", null);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(StepDbAdapter.class, "mDb", null);
	}

	@Test
	public void bootStartsStepCountingOnlyWithoutBluetoothLe() {
		CommonShareData common = new CommonShareData(app);
		common.SetSupport(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// The broadcast is only queued; idling the main looper delivers it to the receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedService());
		// With Bluetooth LE present no service starts and the stored support flag stays true.
		assertTrue(common.GetSupport());
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Without Bluetooth LE the receiver starts StepService and sets the support flag to false.
		assertFalse(common.GetSupport());
	}

	/**
	 * Asks the server for the user's sport total and returns the response text.
	 */
	private String total(int cid) throws Exception {
		return AppHost.call("amsport_querySportTotal.do", "cid=" + cid);
	}

	@Test
	public void nightlyUploadNeedsALoginAndTheDayRow() throws Exception {
		// Registers a new user and stores the login on the phone, with no profile and no plan.
		int cid = PedometerJobsTest.login(app, "13907150060", null, null);
		Intent alarm = new Intent("cn.pocketdigi.update.alarm");
		// logged in, no row for today: nothing to send
		app.sendBroadcast(alarm);
		ShadowLooper.idleMainLooper();
		// Calendar months are 0-based, hence the + 1 for the row's date.
		Calendar c = Calendar.getInstance();
		StepDbAdapter db = new StepDbAdapter(app).openDataBase();
		// the first step inserts the row, the next ones update it
		db.updateStep(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 1, 0.7f, 0.05f, cid);
		// Overwrites the day's row with the figures the report must show later.
		db.updateStep(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 1234, 864.0f, 62.5f, cid);
		// logged out: nothing either
		new UserSharedData(app).SaveFlag(false);
		app.sendBroadcast(alarm);
		ShadowLooper.idleMainLooper();
		// Restored so that only the network case differs in the next broadcast.
		new UserSharedData(app).SaveFlag(true);
		// no network
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the real network can be restored after the offline case.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(alarm);
		ShadowLooper.idleMainLooper();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		// Gives any upload that might have started time to reach the server before the total is
		// read.
		Thread.sleep(500);
		assertTrue(total(cid).contains("暂无运动数据"));
		// logged in, the day's row, online: the row reaches the server and counts in the report
		shadowOf(cm).setActiveNetworkInfo(online);
		app.sendBroadcast(alarm);
		// The upload runs off the main thread, so the test polls for its success toast.
		AppHost.waitFor(() -> "今日运动数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String t = total(cid);
		// One day with the row's figures, and the default plan of 10000 since no plan was set.
		assertTrue(t, t.contains("\"day\":1,\"stepsTotal\":1234,\"distanceTotal\":864.0,\"calorieTotal\":62.5,\"planStepTotal\":10000"));
	}

	@Test
	public void anErrorAnswerGivesTheUploadNoBody() throws Exception {
		// The server answers this path with an error, and both helpers then return null instead of
		// a body.
		String missing = System.getProperty("bsk.server") + "files/none";
		assertNull(new CommUtil().GetUrlResult(missing));
		assertNull(new CommUtil().GetUrlResultByPost("", missing, "13907150060", "", "day", ""));
	}

	@Test
	public void nightlyUploadWithoutAnAnswerEndsAndClaimsNoSuccess() throws Exception {
		AlarmReceive receiver = new AlarmReceive();
		// No broadcast fills these private fields here, so they are set by reflection before the
		// thread starts.
		ReflectionHelpers.setField(receiver, "context", app);
		ReflectionHelpers.setField(receiver, "urls", System.getProperty("bsk.server") + "files/none");
		ReflectionHelpers.setField(receiver, "thred_flag", true);
		// MyThread is an inner class, so it is created on this receiver and run on its own thread.
		Thread upload = new Thread(receiver.new MyThread());
		upload.start();
		AppHost.waitFor(() -> !upload.isAlive());
		// The thread ends with no toast, so it claims no success for a missing answer.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
