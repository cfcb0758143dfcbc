/*
 * Drives the service tab's band page and its online order form inside a real tab host. Each test
 * builds Tab_MainActivity opened on the service tab, then reaches the visible screen through two
 * levels of activity groups: the tab's group, then that group's current child. The helpers click,
 * go back or pick a dialog row and then idle the main looper, so every assertion sees the finished
 * UI. Orders are checked on the server side through FacadeServer.orders(), which keeps earlier
 * orders, so tests count from the size they saw first.
 */
package com.example.bsksporthealth.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.server.FacadeServer;
import com.example.bsksporthealth.ui.personal.PersonCenterActivity;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;

/** The service tab's band page and the online order against the shop's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	/**
	 * Rebuilt for every test in openTabs; all screen lookups go through it.
	 */
	private Tab_MainActivity tabs;

	@Before
	public void openTabs() {
		AppHost.server();
		// Tab index 4 lands on SportsBraceletExtendActivity as the tab's first screen, which the
		// band-page test asserts straight away.
		tabs = Robolectric.buildActivity(Tab_MainActivity.class, new Intent().putExtra("into_tab", 4)).setup().get();
		// Runs work posted during setup, such as the first child screen being shown, before any
		// test looks at it.
		ShadowLooper.idleMainLooper();
	}

	private TabGroupActivity group() {
		return (TabGroupActivity) tabs.getCurrentActivity();
	}

	private Activity screen() {
		// The current tab activity is an ActivityGroup, and its current child is the screen the
		// user sees; click, back and text all resolve views through this.
		return ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
	}

	private void click(int id) {
		screen().findViewById(id).performClick();
		// Idling after each click lets child-activity switches and toasts finish, so the caller
		// can assert without waiting.
		ShadowLooper.idleMainLooper();
	}

	private void back() {
		// Back is delivered straight to the screen's onKeyDown, so the screen's own back handling
		// decides whether to pop the group or start another activity.
		screen().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static Intent nextStarted() {
		// Pops the oldest queued start from the application, so each call consumes one intent and
		// later calls see later starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) screen().findViewById(id)).getText().toString();
	}

	/** Opens the product or quantity dialog and picks a row. */
	private void pick(int field, int row) {
		click(field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) dialog.findViewById(R.id.dialog_relation_lv);
		// The row is passed as both position and id with a null view, so the dialog's item
		// listener has to work from the position alone.
		lv.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
		// A pick also closes the dialog, so the next pick opens and reads a fresh one.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void bandPageLeadsToOrderFormBrowserAndCall() {
		assertEquals(SportsBraceletExtendActivity.class, screen().getClass());
		View detail = screen().findViewById(R.id.activity_sports_bracelet_extend_sv_product_detail);
		View service = screen().findViewById(R.id.activity_sports_bracelet_extend_sv_service);
		click(R.id.activity_sports_bracelet_extend_rb_order);
		assertEquals(View.GONE, detail.getVisibility());
		assertEquals(View.VISIBLE, service.getVisibility());
		click(R.id.activity_sports_bracelet_extend_rb_product_detail);
		assertEquals(View.VISIBLE, detail.getVisibility());

		// Each button presets a different product; the loop pairs buttons[i] with products[i] and
		// expects the order form to show that product already chosen.
		int[] buttons = { R.id.activity_sports_bracelet_extend_btn_input, R.id.activity_sports_bracelet_extend_img_customize,
				R.id.activity_sports_bracelet_extend_btn_buynow };
		String[] products = { "ACMEFIT·动动智能健康手环299元", "一年私人运动指导师VIP服务365元", "ACMEFIT·动动智能健康手环+一年私人运动指导师VIP服务664元" };
		for (int i = 0; i < 3; i++) {
			click(buttons[i]);
			assertEquals(BuyOnlineActivity.class, screen().getClass());
			assertEquals(products[i], text(R.id.activity_sports_bracelet_tv_type));
			back();
			assertEquals(SportsBraceletExtendActivity.class, screen().getClass());
		}

		// Drains any start queued earlier, so the next poll returns the browser intent that the
		// detail image starts.
		nextStarted();
		click(R.id.activity_sports_bracelet_extend_img_detail);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.shop.example/m/lottery.php", browser.getDataString());
		click(R.id.activity_sports_bracelet_extend_tv_call);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000-000", call.getDataString());
		// opened as the tab's first screen, Back goes home
		back();
		// On the tab's first screen, Back leaves the group and starts the home activity rather
		// than popping a child.
		assertEquals(BSKHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

		// opened from the personal menu (insert=1), Back returns to the menu
		Tab_MainActivity.SetCurrent(0);
		assertEquals(PersonCenterActivity.class, screen().getClass());
		click(R.id.activity_person_center_ll_dong);
		assertEquals(SportsBraceletExtendActivity.class, screen().getClass());
		back();
		assertEquals(PersonCenterActivity.class, screen().getClass());
	}

	@Test
	public void orderReachesTheShopWithTheSameTotal() {
		// Orders from earlier tests stay in the list, so the new order is looked up at this index.
		int before = FacadeServer.orders().size();
		click(R.id.activity_sports_bracelet_extend_btn_buynow);
		// The buy-now button preselects the bundle priced 664; row 1 is quantity 2, giving
		// 664*2=1328.
		pick(R.id.activity_sports_bracelet_tv_number, 1);
		assertEquals("664*2个=1328元", text(R.id.activity_sports_bracelet_tv_money));
		((EditText) screen().findViewById(R.id.activity_sports_bracelet_edt_name)).setText("张三");
		((EditText) screen().findViewById(R.id.activity_sports_bracelet_edt_phone)).setText("13800138000");
		((EditText) screen().findViewById(R.id.activity_sports_bracelet_edt_address)).setText("北京市海淀区1号");
		((EditText) screen().findViewById(R.id.activity_sports_bracelet_edt_message)).setText("周末送");
		click(R.id.activity_sports_bracelet_extend_btn_order);
		// Submitting is asynchronous: wait until the server has the order and the form has
		// returned to the band page.
		AppHost.waitFor(() -> FacadeServer.orders().size() > before && screen() instanceof SportsBraceletExtendActivity);
		assertEquals("订单提交成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = FacadeServer.orders().get(before);
		assertEquals("ACMEFIT·动动智能健康手环+一年私人运动指导师VIP服务664元", order.get("product"));
		assertEquals(2, order.get("mun"));
		assertEquals("13800138000", order.get("mob"));
		assertEquals("周末送", order.get("guest"));
		// The stored total matches the shown one: 664 times the stored quantity 2 gives 1328.
		assertEquals(1328, order.get("prize"));
	}

	@Test
	public void orderFormChecksEachFieldInTurn() {
		// Started directly with no extra, so no product is preselected, unlike the band page's
		// buttons.
		group().startChildActivity("BuyOnlineActivity", new Intent(group(), BuyOnlineActivity.class));
		int order = R.id.activity_sports_bracelet_extend_btn_order;
		click(R.id.activity_sports_bracelet_tv_number);
		assertEquals("请选择产品类型", ShadowToast.getTextOfLatestToast());
		// Asking for a quantity before a product only toasts; no dialog opens.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		click(order);
		assertEquals("请选择产品类型", ShadowToast.getTextOfLatestToast());
		pick(R.id.activity_sports_bracelet_tv_type, 0);
		click(order);
		assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());
		pick(R.id.activity_sports_bracelet_tv_number, 0);
		click(order);
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) screen().findViewById(R.id.activity_sports_bracelet_edt_name)).setText("李四");
		click(order);
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		EditText phone = (EditText) screen().findViewById(R.id.activity_sports_bracelet_edt_phone);
		// Rejected numbers: 10 digits, 12 digits, 11 digits starting 12, 11 digits starting 2, and
		// one with a letter; only 11 digits starting 13 passes next.
		for (String bad : new String[] { "1380013800", "138001380001", "12800138000", "23800138000", "1380013800a" }) {
			phone.setText(bad);
			click(order);
			assertEquals(bad, "手机号格式不正确", ShadowToast.getTextOfLatestToast());
		}
		phone.setText("13800138000");
		click(order);
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		// The address check still fails, so the form stays open.
		assertEquals(BuyOnlineActivity.class, screen().getClass());
	}

	@Test
	public void totalForEachProductAndQuantity() {
		click(R.id.activity_sports_bracelet_extend_btn_input);
		// the product dialog lists band, bundle, VIP
		int[] prices = { 299, 664, 365 };
		for (int p = 0; p < 3; p++) {
			pick(R.id.activity_sports_bracelet_tv_type, p);
			// Quantity row n-1 means n items, so, for example, VIP at 365 with row 2 shows
			// 365*3个=1095元.
			for (int n = 1; n <= 6; n++) {
				pick(R.id.activity_sports_bracelet_tv_number, n - 1);
				assertEquals(prices[p] + "*" + n + "个=" + prices[p] * n + "元", text(R.id.activity_sports_bracelet_tv_money));
			}
		}
		// changing the product after the quantity recomputes the total
		pick(R.id.activity_sports_bracelet_tv_type, 0);
		// The quantity left from the loop is 6, so switching back to the band priced 299 gives
		// 299*6=1794.
		assertEquals("299*6个=1794元", text(R.id.activity_sports_bracelet_tv_money));
	}
}
