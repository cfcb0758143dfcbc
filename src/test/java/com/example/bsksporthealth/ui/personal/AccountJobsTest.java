/*
 * Drives the app's account screens end to end under Robolectric. Each test starts at the loading
 * activity, follows the intent it starts into the home activity, and opens tabs with home buttons:
 * the first tab click builds Tab_MainActivity, and later clicks hand their intents to that same
 * host with newIntent. Accounts are seeded by calling the server directly through AppHost.call.
 * After that the tests act only through views, and check toasts, UserSharedData and the intents
 * the screens start. Every test draws a new phone number from a static counter, so registrations
 * made by one test never collide with another's in the same process.
 */
package com.example.bsksporthealth.ui.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.LoadingActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.server.FacadeServer;
import com.example.bsksporthealth.ui.aboutrunning.AboutRunningActivity;
import com.example.bsksporthealth.ui.achievement.SportsReportActivity;

/** The account screens, from the start (launcher → home → a tab), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Shared by every test in the JVM and bumped once per test in launch: the first test gets
	 * "1365550" + 1000 = "13655501000", the next "13655501001", and so on, each 11 digits long.
	 */
	private static int nextPhone = 1000;
	private Activity home;
	/**
	 * Kept so that later tab clicks reach the same host through newIntent instead of building a
	 * second one; both this and tabs stay null until the first openTab.
	 */
	private ActivityController<Tab_MainActivity> tabHost;
	private Tab_MainActivity tabs;
	private String phone;

	@Before
	public void launch() {
		AppHost.server();
		AppHost.bindServices();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advances the main looper by three seconds so the loading screen's timed hand-off has
		// run; the next line reads the home intent it started.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		home = Robolectric.buildActivity(BSKHomeActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
		// Read before the increment, so the number used here is never handed to a later test.
		phone = "1365550" + nextPhone++;
		// the saved-accounts database handle is a static of the app's process; each test is a fresh install
		ReflectionHelpers.setStaticField(UserDbAdapter.class, "mDb", null);
	}

	// ---- helpers: the app's own start, screens and clicks ----

	private Activity openTab(int button) {
		// The home button does not launch the tab host itself; it records an intent, and the code
		// below decides whether to build the host or feed it that intent.
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		if (tabs == null) {
			tabs = (tabHost = Robolectric.buildActivity(Tab_MainActivity.class, intent)).setup().get();
		} else {
			tabHost.newIntent(intent);
		}
		// Lets the tab switch settle before screen() reads the visible child.
		ShadowLooper.idleMainLooper();
		return screen();
	}

	private Activity screen() {
		// Two levels down: the tab host's current activity is an ActivityGroup, and that group's
		// current activity is the screen under test.
		return ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
	}

	/**
	 * Sets the text directly, with no focus or key events; this works for any TextView, including
	 * the EditText and AutoCompleteTextView fields used here.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		// The looper is idled afterwards, so work the click posts runs before any assertion;
		// replies that arrive later still need clickUntil.
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks and waits for the toast the screen answers with (the HTTP answer arrives on the main looper). */
	private static void clickUntil(Activity a, int id, final String toast) {
		// Cleared first so that showedToast cannot match a toast left by an earlier step.
		ShadowToast.reset();
		click(a, id);
		try {
			AppHost.waitFor(() -> ShadowToast.showedToast(toast));
		} catch (AssertionError e) {
			// Rethrown with the latest toast text, so a failure shows which answer came instead of
			// the expected one.
			throw new AssertionError("wanted " + toast + ", toast was " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Lets the recovery countdown tick n times (each tick, about 1 s apart, changes the button's label). */
	private static void ticks(Activity a, int n) {
		for (int i = 0; i < n; i++) {
			String label = text(a, R.id.activity_lookback_pwd_btn_get);
			// Advances 900 ms first, then steps 100 ms at a time until the label changes. The
			// assertion allows steps at 900, 1000, 1100 and 1200, so a tick may take up to 1300
			// ms. A tick due at 1000 ms is seen after a single step. Stepping in small amounts
			// keeps ten ticks from drifting into an eleventh.
			ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
			for (int ms = 900; label.equals(text(a, R.id.activity_lookback_pwd_btn_get)); ms += 100) {
				assertTrue("countdown stopped", ms <= 1200);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
		}
	}

	private static Intent nextStarted() {
		// Reads the application's record, so it also sees starts made by the child screens inside
		// the tab host; each call consumes one intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void networkOff() {
		// With a null active network, the app's connectivity checks see the device as offline for
		// the rest of the test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static UserSharedData user() {
		return new UserSharedData(RuntimeEnvironment.getApplication());
	}

	/** Test setup: a user registered on the stand-in directly over HTTP. */
	private static int registerOnServer(String mobile, String pwd) throws Exception {
		// Asks for a phone code before registering, the same order the register screen uses; the
		// returned cid is taken from the reply's data object.
		AppHost.call("ac_getPhoneCode.do", "mobile=" + mobile);
		String r = AppHost.call("ac_phoneRegister.do", "mobile=" + mobile + "&pwd=" + URLEncoder.encode(pwd, "UTF-8"));
		return new JSONObject(r).getJSONObject("data").getInt("cid");
	}

	/** Logs in on the Login screen a. */
	private static void logIn(Activity a, String mobile, String pwd) {
		type(a, R.id.login_number_et, mobile);
		type(a, R.id.login_psw_et, pwd);
		// Succeeds only when the success toast shows; otherwise clickUntil fails with the toast
		// that did appear.
		clickUntil(a, R.id.login_button, "登录成功！");
	}

	// ---- jobs ----

	/** The menu gates its items on the login flag; logging in opens them; log out gates them again. */
	@Test
	public void menuGatesItemsOnLoginAndLogsOut() throws Exception {
		registerOnServer(phone, "abc123");
		Activity menu = openTab(R.id.home_bt_person);
		assertTrue(menu instanceof PersonCenterActivity);
		assertEquals("账号登录", text(menu, R.id.activity_person_center_tv_login_status));
		// The title's left button starts the home activity instead of going back inside the tab
		// group.
		click(menu, R.id.title_iv_left);
		assertEquals(BSKHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// While logged out, a gated row shows the please-log-in toast and switches the group to
		// the Login screen.
		click(menu, R.id.activity_person_center_ll_change_pwd);
		assertEquals("您没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
		Activity login = screen();
		assertTrue(login instanceof LoginActivity);
		logIn(login, phone, "abc123");
		menu = screen();
		assertTrue(menu instanceof PersonCenterActivity);
		assertEquals("注销登录", text(menu, R.id.activity_person_center_tv_login_status));
		click(menu, R.id.activity_person_center_ll_change_pwd);
		assertTrue(screen() instanceof ChangePassWordActivity);
		// Finishing the child returns the group to the menu.
		screen().finish();
		menu = screen();
		// While logged in, the login row logs out: the flag drops but the phone number stays
		// saved.
		click(menu, R.id.activity_person_center_ll_login);
		assertFalse(user().GetFlag());
		assertEquals("账号登录", text(menu, R.id.activity_person_center_tv_login_status));
		assertEquals(phone, user().GetPhone());
		// After the log out, the achievement tab is gated again and opens Login.
		assertTrue(openTab(R.id.home_bt_achievement) instanceof LoginActivity);
	}

	/** A new account's 体质评估 asks for the profile and opens the health file (flag 2) instead of computing. */
	@Test
	public void newAccountAssessmentOpensTheHealthFile() throws Exception {
		registerOnServer(phone, "abc123");
		click(openTab(R.id.home_bt_person), R.id.activity_person_center_ll_login);
		logIn(screen(), phone, "abc123");
		click(screen(), R.id.activity_person_center_ll_assessment);
		// A fresh account has no health file, so the assessment row asks for one and starts
		// HealthFileActivity with flag 2, while the menu stays on screen.
		AppHost.waitFor(() -> ShadowToast.showedToast("为了方便给您提供体质评估，请先完善个人档案！"));
		Intent file = nextStarted();
		assertEquals(HealthFileActivity.class.getName(), file.getComponent().getClassName());
		assertEquals(2, file.getIntExtra("insert_health_file_flag", 0));
		assertTrue(screen() instanceof PersonCenterActivity);
	}

	/** The achievement and about-running tabs ask for a login, open their screens after it, and ask again after a log out. */
	@Test
	public void gatedTabsLogInIntoTheirScreens() throws Exception {
		registerOnServer(phone, "run456");
		Activity login = openTab(R.id.home_bt_achievement);
		// The achievement tab opens its Login with fromType 1.
		assertEquals(1, login.getIntent().getIntExtra("fromType", 0));
		logIn(login, phone, "run456");
		assertTrue(screen() instanceof SportsReportActivity);
		// Drops the login flag directly and moves the host back to tab 0 through its static
		// SetCurrent, so the run tab is gated as if freshly opened.
		user().SaveFlag(false);
		Tab_MainActivity.SetCurrent(0);
		login = openTab(R.id.home_bt_run);
		assertTrue(login instanceof LoginActivity);
		logIn(login, phone, "run456");
		assertTrue(screen() instanceof AboutRunningActivity);
		// Logs out from the menu this time, to check that the run tab is gated again through the
		// app's own path.
		openTab(R.id.home_bt_person);
		click(screen(), R.id.activity_person_center_ll_login);
		assertTrue(openTab(R.id.home_bt_run) instanceof LoginActivity);
	}

	/** Register with a phone code from the Login link; the account is saved, not logged in. */
	@Test
	public void registerWithPhoneCode() {
		click(openTab(R.id.home_bt_person), R.id.activity_person_center_ll_login);
		click(screen(), R.id.activity_login_tv_register);
		Activity reg = screen();
		assertTrue(reg instanceof RegisterActivity);
		type(reg, R.id.register_input_number_et, phone);
		clickUntil(reg, R.id.register_test_bt, "手机验证码发送成功！");
		type(reg, R.id.register_input_pwd_one_et, "pw2024");
		type(reg, R.id.register_input_pwd_two_et, "pw2024");
		// FacadeServer.lastCode gives the code issued for this phone, as if read from the text
		// message.
		type(reg, R.id.register_test_et, FacadeServer.lastCode(phone));
		clickUntil(reg, R.id.register_button, "注册成功，请登录！");
		// After a successful registration the group shows Login: the flag stays false, but the
		// phone, password and a positive user id are saved.
		assertTrue(screen() instanceof LoginActivity);
		assertFalse(user().GetFlag());
		assertEquals(phone, user().GetPhone());
		assertEquals("pw2024", user().GetPwd());
		assertTrue(user().GetUserID() > 0);
	}

	/** Register's checks: empty, malformed and mismatched fields, a wrong code, a taken phone, no network. */
	@Test
	public void registerRefusesBadFields() throws Exception {
		registerOnServer(phone, "taken1");
		click(openTab(R.id.home_bt_person), R.id.activity_person_center_ll_login);
		click(screen(), R.id.activity_login_tv_register);
		Activity reg = screen();
		// Each row holds number, password, repeated password, code and the expected toast. Each
		// row fills one more field than the one before it, so every check is reached only after
		// the earlier ones pass. The last row sends a code when none was requested for that
		// number.
		String[][] cases = { { "", "", "", "", "账号不能为空" }, { "1234", "", "", "", "账号格式不正确" }, { "13655519001", "", "", "", "请输入密码" },
				{ "13655519001", "a1", "", "", "请再次输入密码" }, { "13655519001", "a1", "a2", "", "两次输入的密码不一致" },
				{ "13655519001", "a1", "a1", "", "请输入验证码" }, { "13655519001", "a1", "a1", "111111", "手机号不一致" } };
		for (String[] c : cases) {
			type(reg, R.id.register_input_number_et, c[0]);
			type(reg, R.id.register_input_pwd_one_et, c[1]);
			type(reg, R.id.register_input_pwd_two_et, c[2]);
			type(reg, R.id.register_test_et, c[3]);
			click(reg, R.id.register_button);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		type(reg, R.id.register_input_number_et, "");
		click(reg, R.id.register_test_bt);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// Eleven digits, but the leading 2 makes it malformed.
		type(reg, R.id.register_input_number_et, "23655519001");
		click(reg, R.id.register_test_bt);
		assertEquals("账号格式不正确", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_input_number_et, phone);
		// The code request itself refuses a phone that is already registered.
		clickUntil(reg, R.id.register_test_bt, "该手机号已注册");
		type(reg, R.id.register_input_number_et, "13655519001");
		clickUntil(reg, R.id.register_test_bt, "手机验证码发送成功！");
		String code = FacadeServer.lastCode("13655519001");
		// Picks a code that differs from the issued one: "000001" if the issued code is "000000",
		// otherwise "000000".
		type(reg, R.id.register_test_et, code.equals("000000") ? "000001" : "000000");
		click(reg, R.id.register_button);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// The right code, but the number was changed after it was requested, so the mismatch toast
		// shows.
		type(reg, R.id.register_input_number_et, "13655519002");
		type(reg, R.id.register_test_et, code);
		click(reg, R.id.register_button);
		assertEquals("手机号不一致", ShadowToast.getTextOfLatestToast());
		networkOff();
		// Without a network the code request answers with a toast, and the screen stays on
		// Register.
		clickUntil(reg, R.id.register_test_bt, "请连接网络!");
		assertTrue(screen() instanceof RegisterActivity);
	}

	/** Log in from the menu (the JPush tag set too); the account is saved and offered again by the drop-down. */
	@Test
	public void logInSavesAccountAndOffersItAgain() throws Exception {
		int cid = registerOnServer(phone, "pass99");
		// Cleared so that only this test's push-tag log lines are searched below.
		ShadowLog.clear();
		Activity menu = openTab(R.id.home_bt_person);
		click(menu, R.id.activity_person_center_ll_login);
		logIn(screen(), phone, "pass99");
		assertTrue(user().GetFlag());
		assertEquals(cid, user().GetUserID());
		assertEquals(phone, user().GetTag());
		assertEquals("pass99", user().GetPwd());
		// Setting the push tag to the phone number logs a line ending with that tag list.
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(l -> l.msg.endsWith("tags=[" + phone + "]")));
		menu = screen();
		assertEquals("注销登录", text(menu, R.id.activity_person_center_tv_login_status));
		// The first click logs out and the second opens Login, which now offers the saved account.
		click(menu, R.id.activity_person_center_ll_login);
		click(menu, R.id.activity_person_center_ll_login);
		Activity login = screen();
		AutoCompleteTextView number = (AutoCompleteTextView) login.findViewById(R.id.login_number_et);
		click(login, R.id.login_number_bt);
		assertTrue(number.isPopupShowing());
		assertEquals(phone, number.getAdapter().getItem(0));
		// The popup's ListView is reached through the private mPopup field; clicking the first row
		// fills in the saved password.
		ListView list = ((ListPopupWindow) ReflectionHelpers.getField(number, "mPopup")).getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("pass99", text(login, R.id.login_psw_et));
	}

	/** Login's checks: no network, empty fields, a wrong password or an unknown account. */
	@Test
	public void logInRefusesBadInput() throws Exception {
		registerOnServer(phone, "right1");
		click(openTab(R.id.home_bt_person), R.id.activity_person_center_ll_login);
		Activity login = screen();
		// Each row holds number, password and the expected toast for an empty field.
		String[][] cases = { { "", "x", "请输入账号" }, { phone, "", "请输入密码" } };
		for (String[] c : cases) {
			type(login, R.id.login_number_et, c[0]);
			type(login, R.id.login_psw_et, c[1]);
			click(login, R.id.login_button);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A registered phone with the wrong password and an unknown phone get the same toast; each
		// time the password field is cleared and the flag stays false.
		String[] accounts = { phone, "13655519003" };
		for (String a : accounts) {
			type(login, R.id.login_number_et, a);
			type(login, R.id.login_psw_et, "wrong1");
			clickUntil(login, R.id.login_button, "账号密码不正确，请重新登录！");
			assertEquals("", text(login, R.id.login_psw_et));
			assertFalse(user().GetFlag());
		}
		// The number field still holds the unknown account; with the network off the no-network
		// toast shows and the flag stays false.
		networkOff();
		type(login, R.id.login_psw_et, "right1");
		click(login, R.id.login_button);
		assertEquals("没有可用的网络连接,请打开网络连接!", ShadowToast.getTextOfLatestToast());
		assertFalse(user().GetFlag());
	}

	/** Recover the password with a code, then log in with it on the Login screen it starts by itself. */
	@Test
	public void recoverPasswordThenLogIn() throws Exception {
		registerOnServer(phone, "old111");
		click(openTab(R.id.home_bt_person), R.id.activity_person_center_ll_login);
		click(screen(), R.id.activity_login_tv_lookback_pwd);
		Activity look = screen();
		assertTrue(look instanceof LookBackPwdActivity);
		type(look, R.id.activity_lookback_pwd_edt_user, phone);
		clickUntil(look, R.id.activity_lookback_pwd_btn_get, "手机验证码发送成功！");
		// The countdown starts at 300 seconds, so ten ticks later the label reads 290.
		assertEquals("300秒后过期", text(look, R.id.activity_lookback_pwd_btn_get));
		ticks(look, 10);
		assertEquals("290秒后过期", text(look, R.id.activity_lookback_pwd_btn_get));
		type(look, R.id.activity_lookback_pwd_edt_code, FacadeServer.lastCode(phone));
		type(look, R.id.activity_lookback_pwd_edt_new_pwd, "new222");
		type(look, R.id.activity_lookback_pwd_edt_confirm_new_pwd, "new222");
		clickUntil(look, R.id.activity_lookback_pwd_btn_ok, "密码重置成功！");
		// After the reset the group still shows Login, and a separate LoginActivity intent is
		// started. The test builds that intent twice: once to check that the back button finishes
		// it, and once to log in, after which it finishes itself.
		assertTrue(screen() instanceof LoginActivity);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity back = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		click(back, R.id.title_iv_left);
		assertTrue(back.isFinishing());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		logIn(login, phone, "new222");
		assertTrue(user().GetFlag());
		assertTrue(login.isFinishing());
	}

	/** Recover's checks: empty and malformed fields, a wrong, expired or other phone's code, an unknown phone, no network. */
	@Test
	public void recoverRefusesBadFields() throws Exception {
		registerOnServer(phone, "old333");
		click(openTab(R.id.home_bt_person), R.id.activity_person_center_ll_login);
		click(screen(), R.id.activity_login_tv_lookback_pwd);
		Activity look = screen();
		int user = R.id.activity_lookback_pwd_edt_user, code = R.id.activity_lookback_pwd_edt_code, get = R.id.activity_lookback_pwd_btn_get,
				ok = R.id.activity_lookback_pwd_btn_ok;
		// An empty phone is refused by the get-code button.
		click(look, get);
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		// A short number is refused by the confirm button before any code check.
		type(look, user, "1365");
		click(look, ok);
		assertEquals("手机号码填写错误", ShadowToast.getTextOfLatestToast());
		type(look, user, "13655519004");
		click(look, ok);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// A code typed before any was requested gets the wrong-code toast.
		type(look, code, "123456");
		click(look, ok);
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		// The code request refuses a phone that was never registered.
		clickUntil(look, get, "该手机号未注册");
		type(look, user, phone);
		clickUntil(look, get, "手机验证码发送成功！");
		type(look, code, FacadeServer.lastCode(phone));
		// A valid code sent with a different number gets the mismatch toast.
		type(look, user, "13655519004");
		click(look, ok);
		assertEquals("手机号不一致！", ShadowToast.getTextOfLatestToast());
		type(look, user, phone);
		// Each row holds the new password, its confirmation and the expected toast.
		String[][] cases = { { "", "", "新密码不能为空" }, { "n1", "", "确认密码不能为空" }, { "n1", "n2", "两次密码不一致" } };
		for (String[] c : cases) {
			type(look, R.id.activity_lookback_pwd_edt_new_pwd, c[0]);
			type(look, R.id.activity_lookback_pwd_edt_confirm_new_pwd, c[1]);
			click(look, ok);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Running out the whole 300-second countdown restores the get-code label, and the code
		// then counts as expired.
		ticks(look, 300);
		assertEquals("获取验证码", text(look, get));
		click(look, ok);
		assertEquals("验证码已过期,请重新获取！", ShadowToast.getTextOfLatestToast());
		networkOff();
		clickUntil(look, get, "请连接网络！");
		// No countdown started, so the button is still clickable.
		assertTrue(look.findViewById(get).isClickable());
	}

	/** Change the password from the menu; the flag drops and the Login it starts takes the new one. */
	@Test
	public void changePasswordThenLogIn() throws Exception {
		registerOnServer(phone, "first1");
		Activity menu = openTab(R.id.home_bt_person);
		click(menu, R.id.activity_person_center_ll_login);
		logIn(screen(), phone, "first1");
		click(screen(), R.id.activity_person_center_ll_change_pwd);
		Activity change = screen();
		int old = R.id.activity_changepassword_edt_old_pwd, pwd = R.id.activity_changepassword_edt_new_pwd,
				again = R.id.activity_changepassword_edt_confirm_new_pwd, ok = R.id.activity_changepassword_btn_ok;
		// Each row holds the old password, the new one, the confirmation and the expected toast,
		// filled one field further per row.
		String[][] cases = { { "", "", "", "请输入旧密码！" }, { "first1", "", "", "请输入新密码！" }, { "first1", "next2", "", "请输入确认密码！" },
				{ "first1", "next2", "next3", "两次输入的新密码不一致！" } };
		for (String[] c : cases) {
			type(change, old, c[0]);
			type(change, pwd, c[1]);
			type(change, again, c[2]);
			click(change, ok);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The new-password field still holds "next2" from the last case, so only the old password
		// is wrong: the server refuses it and the flag stays true.
		type(change, old, "nope00");
		type(change, again, "next2");
		clickUntil(change, ok, "原密码错误");
		assertTrue(user().GetFlag());
		type(change, old, "first1");
		click(change, ok);
		// The correct change clears the login flag after the reply arrives; the menu stays on
		// screen and a LoginActivity intent is started.
		AppHost.waitFor(() -> !user().GetFlag());
		assertTrue(screen() instanceof PersonCenterActivity);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// From that Login, the register and recover links each start their screen, and each
		// screen's back button finishes it.
		Object[][] links = { { R.id.activity_login_tv_register, RegisterActivity.class }, { R.id.activity_login_tv_lookback_pwd, LookBackPwdActivity.class } };
		for (Object[] link : links) {
			click(login, (Integer) link[0]);
			Intent started = nextStarted();
			assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) link[1], started).setup().get();
			click(a, R.id.title_iv_left);
			assertTrue(a.isFinishing());
		}
		logIn(login, phone, "next2");
		assertTrue(login.isFinishing());
	}

	/** The menu opens personal information (not as a child), which shows what the server knows; no network → 请连接网络. */
	@Test
	public void personalInformationShowsServerProfile() throws Exception {
		int cid = registerOnServer(phone, "info77");
		// Seeds the profile on the server before logging in; the assertions below check gender 1
		// as the female button.
		AppHost.call("clientArchive_updateHealArchive.do", "cid=" + cid + "&data="
				+ URLEncoder.encode("{\"name\":\"张三\",\"gender\":1,\"birthday\":\"1990-05-20\",\"height\":\"172\",\"weight\":\"65\"}", "UTF-8"));
		Activity menu = openTab(R.id.home_bt_person);
		click(menu, R.id.activity_person_center_ll_login);
		logIn(screen(), phone, "info77");
		click(screen(), R.id.activity_person_center_ll_person_msg);
		// The personal information screen starts as a separate activity, so the group still shows
		// the menu.
		assertTrue(screen() instanceof PersonCenterActivity);
		Intent next = nextStarted();
		assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
		final Activity info = Robolectric.buildActivity(PersonalInformationActivity.class, next).setup().get();
		AppHost.waitFor(() -> text(info, R.id.activity_personal_information_edt_name).length() > 0);
		assertEquals("张三", text(info, R.id.activity_personal_information_edt_name));
		assertEquals(phone, text(info, R.id.activity_personal_information_tv_phone));
		assertTrue(((RadioButton) info.findViewById(R.id.activity_personal_information_rb_female)).isChecked());
		// The expected age is the whole number of years from the seeded birthday to today's date
		// in the Asia/Shanghai zone.
		assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now(ZoneId.of("Asia/Shanghai"))).getYears()),
				text(info, R.id.activity_personal_information_edt_age));
		assertEquals("172", text(info, R.id.activity_personal_information_edt_height));
		assertEquals("65", text(info, R.id.activity_personal_information_edt_weight));
		networkOff();
		ShadowToast.reset();
		// A second instance built with the network off shows the no-network toast.
		Robolectric.buildActivity(PersonalInformationActivity.class, next).setup();
		AppHost.waitFor(() -> ShadowToast.showedToast("请连接网络！"));
	}

	/** Edit and save, reopened; an album pick is uploaded as the avatar; a new phone takes its code, then the app logs in with it. */
	@Test
	public void personalInformationEditsAvatarAndPhone() throws Exception {
		int cid = registerOnServer(phone, "edit55");
		Activity menu = openTab(R.id.home_bt_person);
		click(menu, R.id.activity_person_center_ll_login);
		logIn(screen(), phone, "edit55");
		click(screen(), R.id.activity_person_center_ll_person_msg);
		Intent open = nextStarted();
		final Activity info = Robolectric.buildActivity(PersonalInformationActivity.class, open).setup().get();
		int tvPhone = R.id.activity_personal_information_tv_phone, ok = R.id.activity_personal_information_btn_ok;
		// Waits for the profile load to fill the phone field before typing, so the edits go in
		// after the loaded values.
		AppHost.waitFor(() -> text(info, tvPhone).length() > 0);
		type(info, R.id.activity_personal_information_edt_nickname, "跑跑");
		type(info, R.id.activity_personal_information_edt_height, "180");
		click(info, R.id.activity_personal_information_rb_female);
		clickUntil(info, ok, "保存成功");
		assertEquals("跑跑", user().GetNickName());
		// A new instance, built from the same intent, reloads from the server; the server's
		// archive holds the height too.
		final Activity again = Robolectric.buildActivity(PersonalInformationActivity.class, open).setup().get();
		AppHost.waitFor(() -> text(again, tvPhone).length() > 0);
		assertEquals("跑跑", text(again, R.id.activity_personal_information_edt_nickname));
		assertEquals("180", text(again, R.id.activity_personal_information_edt_height));
		assertTrue(((RadioButton) again.findViewById(R.id.activity_personal_information_rb_female)).isChecked());
		assertEquals("180", new JSONObject(AppHost.call("clientArchive_findHealArchive.do", "cid=" + cid)).getJSONObject("data").getString("height"));
		// the album is another app: it hands back a content Uri whose stream is the picked image
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 5 image whose height identifies it once it is shown.
		javax.imageio.ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(again.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		click(again, R.id.activity_personal_information_btn_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_manager_button_album_bt).performClick();
		Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		final ImageView img = (ImageView) again.findViewById(R.id.activity_personal_information_img);
		// Waits until the image view shows a bitmap 5 pixels high, meaning the picked image and
		// not the default.
		AppHost.waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight() == 5);
		String head = user().GetHeadPortrait();
		// The saved avatar address serves exactly the uploaded bytes.
		assertArrayEquals(png.toByteArray(), new URL(head).openStream().readAllBytes());
		// a new phone: an empty or a wrong code changes nothing; the right one changes it
		String next = "1365551" + nextPhone++;
		click(again, R.id.activity_personal_information_btn_alter_phone);
		assertEquals(View.VISIBLE, again.findViewById(R.id.activity_personal_information_ll_code).getVisibility());
		type(again, R.id.activity_personal_information_edt_phone, next);
		clickUntil(again, R.id.activity_personal_information_btn_get_code, "手机验证码发送成功！");
		String code = FacadeServer.lastCode(next);
		// An empty code and a code that cannot match; after each, both the saved phone and the
		// shown phone stay the old one.
		String[][] cases = { { "", "请输入验证码" }, { code.equals("000000") ? "000001" : "000000", "验证码不正确" } };
		for (String[] c : cases) {
			type(again, R.id.activity_personal_information_edt_code, c[0]);
			click(again, ok);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals(phone, user().GetPhone());
			assertEquals(phone, text(again, tvPhone));
		}
		type(again, R.id.activity_personal_information_edt_code, code);
		clickUntil(again, ok, "保存成功");
		assertEquals(next, user().GetPhone());
		assertEquals(next, text(again, tvPhone));
		// Logging out and back in with the new phone and the old password keeps the same user id,
		// nickname and avatar.
		menu = screen();
		click(menu, R.id.activity_person_center_ll_login);
		click(menu, R.id.activity_person_center_ll_login);
		logIn(screen(), next, "edit55");
		assertEquals(cid, user().GetUserID());
		assertEquals("跑跑", user().GetNickName());
		assertEquals(head, user().GetHeadPortrait());
	}
}
