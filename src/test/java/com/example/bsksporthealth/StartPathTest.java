/*
 * Robolectric tests that walk the app from its loading screen to home and then into the tab host,
 * checking which nested screen each tab shows while no user is logged in. The setup starts the
 * test server, binds services, runs the loading activity and builds home from the intent it
 * started. open clicks a home button and builds Tab_MainActivity from the captured intent, and
 * assertTab reads the host's current ActivityGroup and that group's current child.
 */
package com.example.bsksporthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.example.bsksporthealth.ui.aboutrunning.AboutRunningMainActivity;
import com.example.bsksporthealth.ui.achievement.AchievementMainActivity;
import com.example.bsksporthealth.ui.personal.LoginActivity;
import com.example.bsksporthealth.ui.personal.PersonCenterActivity;
import com.example.bsksporthealth.ui.personal.PersonMianActicity;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;
import com.example.bsksporthealth.ui.service.BuyOnlineMainActivity;
import com.example.bsksporthealth.ui.todaysport.SportMainActivity;
import com.example.bsksporthealth.ui.todaysport4_3.SportBindActivity4_3;

/** Launcher → home → each tab shows its first screen (logged out). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	/**
	 * Home screen built anew before each test; every test starts its tab host from it.
	 */
	private Activity home;

	@Before
	public void launch() {
		AppHost.server();
		AppHost.bindServices();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Runs what the loading screen posted within three seconds of main-looper time; before
		// that it has started nothing, and next would be null.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(BSKHomeActivity.class.getName(), next.getComponent().getClassName());
		// Built from the captured intent, so home receives whatever extras the loading screen put
		// on it.
		home = Robolectric.buildActivity(BSKHomeActivity.class, next).setup().get();
	}

	private Tab_MainActivity open(int button) {
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		Tab_MainActivity tabs = Robolectric.buildActivity(Tab_MainActivity.class, intent).setup().get();
		// Lets work the tab host posted during setup run before the caller asserts on its tabs.
		ShadowLooper.idleMainLooper();
		return tabs;
	}

	private static void assertTab(Tab_MainActivity tabs, Class<?> group, Class<?> screen) {
		// Each tab's content must be an ActivityGroup; any other activity fails here with a
		// ClassCastException.
		ActivityGroup current = (ActivityGroup) tabs.getCurrentActivity();
		assertEquals(group, current.getClass());
		assertEquals(screen, current.getCurrentActivity().getClass());
	}

	@Test
	public void homeOpensEveryTab() {
		Tab_MainActivity tabs = open(R.id.home_bt_today);
		assertTab(tabs, SportMainActivity.class, SportBindActivity4_3.class);
		// SetCurrent is static and switches by index: 0 ends on the personal centre, and 4 on the
		// bracelet screen inside the buy-online group.
		Tab_MainActivity.SetCurrent(0);
		assertTab(tabs, PersonMianActicity.class, PersonCenterActivity.class);
		Tab_MainActivity.SetCurrent(4);
		assertTab(tabs, BuyOnlineMainActivity.class, SportsBraceletExtendActivity.class);
	}

	/** Opening the personal centre builds no today tab; the bottom bar still switches tabs. */
	@Test
	public void onlyTheOpenedTabIsBuilt() {
		Tab_MainActivity tabs = open(R.id.home_bt_person);
		assertTab(tabs, PersonMianActicity.class, PersonCenterActivity.class);
		// No activity exists under the id "tab2" after only the personal tab was opened.
		assertNull(tabs.getLocalActivityManager().getActivity("tab2"));
		tabs.findViewById(R.id.buttom_rb_achievement).performClick();
		assertTab(tabs, AchievementMainActivity.class, LoginActivity.class);
		tabs.findViewById(R.id.buttom_rb_today).performClick();
		assertTab(tabs, SportMainActivity.class, SportBindActivity4_3.class);
	}

	@Test
	public void loggedOutTabsAskForLogin() {
		// Logged out, the achievement and running tabs both land on LoginActivity, while the
		// personal tab still opens its centre.
		assertTab(open(R.id.home_bt_achievement), AchievementMainActivity.class, LoginActivity.class);
		assertTab(open(R.id.home_bt_run), AboutRunningMainActivity.class, LoginActivity.class);
		Tab_MainActivity tabs = open(R.id.home_bt_person);
		assertTab(tabs, PersonMianActicity.class, PersonCenterActivity.class);
	}
}
