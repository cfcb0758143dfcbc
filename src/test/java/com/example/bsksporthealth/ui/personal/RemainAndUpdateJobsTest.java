/*
 * Drives the person tab's reminder, download, about and update screens, and the launcher's version
 * service, under Robolectric. Native graphics mode is on so that real Bitmaps can be encoded and
 * decoded. Before each test the server's software record is reset to version 1 with nothing
 * attached, the reminder table is emptied, and a tab host opens on tab 0; the record is reset
 * again after each test. screen() reads the child activity inside the tab's ActivityGroup, and
 * click acts on it and idles the looper. Reminders are checked both through the list's row views
 * and directly in the database.
 */
package com.example.bsksporthealth.ui.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bsksporthealth.AppHost;
import com.example.bsksporthealth.LoadingActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.Tab_MainActivity;
import com.example.bsksporthealth.bean.personal.RemainBean;
import com.example.bsksporthealth.db.datamonitor.RemainDbAdapter;
import com.example.bsksporthealth.server.FacadeServer;
import com.example.bsksporthealth.service.UpdateService;
import com.example.bsksporthealth.service.VersionService;

/** Reminders, downloads, about, the update check and download, the splash image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemainAndUpdateJobsTest {
	private Tab_MainActivity tabs;
	private Application app;

	@Before
	public void openPersonTab() {
		AppHost.server();
		// Version 1, with no message, apk or splash image; later calls show the slots in use:
		// name, version code, version name, message, apk bytes, image name, image bytes.
		FacadeServer.setSoftware("BSKSportHealth", 1, "1.0", "", null, "", null);
		app = RuntimeEnvironment.getApplication();
		// RemainDbAdapter keeps its database in a static: start each test from an empty table
		RemainDbAdapter db = new RemainDbAdapter(app).openDataBase();
		for (RemainBean b : db.SelectAllRemain())
			db.DeletaRemain(b.getID());
		// into_tab 0 opens the tab whose menu holds the person-centre rows clicked below.
		tabs = Robolectric.buildActivity(Tab_MainActivity.class, new Intent().putExtra("into_tab", 0)).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void serverVersionBack() {
		FacadeServer.setSoftware("BSKSportHealth", 1, "1.0", "", null, "", null);
	}

	private Activity screen() {
		return ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
	}

	private void click(int id) {
		screen().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private List<RemainBean> rows() {
		return new RemainDbAdapter(app).openDataBase().SelectAllRemain();
	}

	private View row(int i) {
		ListView lv = (ListView) screen().findViewById(R.id.remain_lv);
		// Builds the row fresh from the adapter, so it works without the list having been laid
		// out.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Ticks the given days (0 = Monday) in the repeat dialog and confirms. */
	private void toggleDays(int... days) {
		click(R.id.remain_add_ll_repeat);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Each item click toggles one day, so clicking a ticked day unticks it.
		for (int day : days)
			d.getListView().performItemClick(null, day, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void reminderListShowsRowsAndSwitches() {
		// Arguments as the assertions read them: type 2, switch on, days Monday to Sunday as
		// 1,0,1,0,0,0,0, then 8:30 and an empty note.
		new RemainDbAdapter(app).openDataBase().createRemain(2, 1, 1, 0, 1, 0, 0, 0, 0, 8, 30, "");
		click(R.id.activity_person_center_ll_remain);
		assertEquals(RemainActivity.class, screen().getClass());
		View r = row(0);
		assertEquals("服药提醒", ((TextView) r.findViewById(R.id.adapter_remain_tv_type)).getText().toString());
		assertEquals("星期一,星期三 8:30", ((TextView) r.findViewById(R.id.adapter_remain_tv_time)).getText().toString());
		CheckBox cb = (CheckBox) r.findViewById(R.id.adapter_remain_cb);
		assertTrue(cb.isChecked());
		// The row's checkbox writes switch 0 straight to the database and leaves the time alone.
		cb.performClick();
		assertEquals(0, rows().get(0).getSwitch());
		assertEquals(8, rows().get(0).getHour());
		click(R.id.title_iv_left);
		assertEquals(PersonCenterActivity.class, screen().getClass());
	}

	@Test
	public void addEditAndDeleteReminder() {
		click(R.id.activity_person_center_ll_remain);
		click(R.id.remain_tv);
		assertEquals(RemainAddActivity.class, screen().getClass());
		// Delete is disabled when adding a new reminder.
		assertFalse(screen().findViewById(R.id.remain_add_bt_delete).isEnabled());
		// With the event type, the typed note becomes the row's title and the stored type is 4.
		click(R.id.remain_add_rb_event);
		click(R.id.remain_add_ll_time);
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(7, 0);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The minute is shown without padding: 7:00 reads "7:0".
		assertEquals("7:0", text(screen(), R.id.remain_add_tv_time));
		((EditText) screen().findViewById(R.id.remain_add_et)).setText("晨跑");
		click(R.id.remain_add_bt_complete);
		assertEquals("提醒设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(RemainActivity.class, screen().getClass());
		assertEquals("晨跑", ((TextView) row(0).findViewById(R.id.adapter_remain_tv_type)).getText().toString());
		RemainBean b = rows().get(0);
		assertEquals(4, b.getType());
		assertEquals(7, b.getHour());
		assertEquals(0, b.getMinute());

		((ListView) screen().findViewById(R.id.remain_lv)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("晨跑", text(screen(), R.id.remain_add_et));
		assertEquals("7:0", text(screen(), R.id.remain_add_tv_time));
		click(R.id.remain_add_cb);
		((EditText) screen().findViewById(R.id.remain_add_et)).setText("夜跑");
		click(R.id.remain_add_bt_complete);
		assertEquals("提醒更改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("夜跑", rows().get(0).getMsg());
		assertEquals(0, rows().get(0).getSwitch());
		// Editing updates the existing row instead of inserting one.
		assertEquals(1, rows().size());

		((ListView) screen().findViewById(R.id.remain_lv)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		click(R.id.remain_add_bt_delete);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());
		assertEquals(0, ((ListView) screen().findViewById(R.id.remain_lv)).getAdapter().getCount());
	}

	/** Editing: the switch and the note as changed survive confirming the repeat days. */
	@Test
	public void repeatDaysKeepTheEditedSwitchAndNote() {
		new RemainDbAdapter(app).openDataBase().createRemain(1, 1, 1, 1, 1, 1, 1, 1, 1, 6, 30, "晨跑");
		click(R.id.activity_person_center_ll_remain);
		((ListView) screen().findViewById(R.id.remain_lv)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		click(R.id.remain_add_cb);
		((EditText) screen().findViewById(R.id.remain_add_et)).setText("夜跑");
		// The row has every day set, so toggling index 6 clears Sunday; the edited switch and note
		// must survive the dialog.
		toggleDays(6);
		assertFalse(((CheckBox) screen().findViewById(R.id.remain_add_cb)).isChecked());
		assertEquals("夜跑", text(screen(), R.id.remain_add_et));
		click(R.id.remain_add_bt_complete);
		RemainBean b = rows().get(0);
		assertEquals(0, b.getSwitch());
		assertEquals("夜跑", b.getMsg());
		assertEquals(0, b.getSun());
	}

	@Test
	public void eightRemindersAtMostAndTheRepeatText() {
		RemainDbAdapter db = new RemainDbAdapter(app).openDataBase();
		// Seven rows, all every day, at 6:00 through 6:06.
		for (int i = 0; i < 7; i++)
			db.createRemain(1, 1, 1, 1, 1, 1, 1, 1, 1, 6, i, "");
		click(R.id.activity_person_center_ll_remain);
		assertEquals("每天 6:0", ((TextView) row(0).findViewById(R.id.adapter_remain_tv_time)).getText().toString());
		click(R.id.remain_tv);
		// A new reminder starts with every day set.
		assertEquals("每天", text(screen(), R.id.remain_add_tv_repeat));
		// Unticking Tuesday, Thursday, Friday and Saturday leaves Monday, Wednesday and Sunday.
		toggleDays(1, 3, 4, 5);
		assertEquals("星期一,星期三,星期日", text(screen(), R.id.remain_add_tv_repeat));
		// Unticking the last three leaves no day, which shows as empty text.
		toggleDays(0, 2, 6);
		assertEquals("", text(screen(), R.id.remain_add_tv_repeat));
		// Ticked Sunday first, yet listed Saturday first: the text always runs Monday to Sunday.
		toggleDays(6, 5);
		assertEquals("星期六,星期日", text(screen(), R.id.remain_add_tv_repeat));
		click(R.id.remain_add_bt_complete);
		assertEquals("提醒设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) row(7).findViewById(R.id.adapter_remain_tv_time)).getText().toString().startsWith("星期六,星期日 "));
		assertEquals(8, rows().size());
		// An eighth row exists, so a ninth is refused and the add screen stays.
		click(R.id.remain_tv);
		click(R.id.remain_add_bt_complete);
		assertEquals("最多设置8个提醒", ShadowToast.getTextOfLatestToast());
		assertEquals(RemainAddActivity.class, screen().getClass());
		assertEquals(8, rows().size());
	}

	@Test
	public void downloadsShowServerInfoAndOpenOrDownload() {
		click(R.id.activity_person_center_ll_download);
		Activity dl = screen();
		assertEquals(DownLoadActivity.class, dl.getClass());
		// Waits until the size text ends in "B", meaning the server's info has loaded.
		AppHost.waitFor(() -> text(dl, R.id.activity_download_tv_locsize).endsWith("B"));
		assertEquals("0次下载", text(dl, R.id.activity_download_tv_medtimes));
		// Without the medication app installed, its icon opens a web address, as does the location
		// detail's download button.
		click(R.id.activity_download_iv_medication_state);
		assertEquals("http://t.cn/zRHvTb0", nextStarted().getDataString());
		click(R.id.activity_download_iv_location_icon);
		Activity loc = Robolectric.buildActivity(LocationDetailActivity.class, nextStarted()).setup().get();
		assertEquals("版本:V2.3", text(loc, R.id.activity_location_detail_tv_index));
		assertEquals("大小:" + text(dl, R.id.activity_download_tv_locsize), text(loc, R.id.activity_location_detail_tv_size));
		assertEquals("立即下载", text(loc, R.id.activity_location_detail_btn_download));
		loc.findViewById(R.id.activity_location_detail_btn_download).performClick();
		assertEquals("http://t.cn/zRHvRRY", nextStarted().getDataString());

		PackageInfo med = new PackageInfo();
		med.packageName = "com.bsk.medicationreminders";
		// Once the package is installed, its icon and its detail button open the app's
		// LoadingActivity, and the button reads "open" instead of "download".
		shadowOf(app.getPackageManager()).installPackage(med);
		click(R.id.title_iv_left);
		click(R.id.activity_person_center_ll_download);
		click(R.id.activity_download_iv_medication_state);
		assertEquals("com.bsk.medicationreminders.LoadingActivity", nextStarted().getComponent().getClassName());
		click(R.id.activity_download_ll_medication_prompt);
		Activity md = Robolectric.buildActivity(MedicationDetailActivity.class, nextStarted()).setup().get();
		assertEquals("打开软件", text(md, R.id.activity_medication_detail_btn_download));
		md.findViewById(R.id.activity_medication_detail_btn_download).performClick();
		assertEquals("com.bsk.medicationreminders.LoadingActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void aboutUsAndBack() {
		click(R.id.activity_person_center_ll_about);
		assertEquals(AboutUsActivity.class, screen().getClass());
		assertEquals("关于动动", text(screen(), R.id.title_tv_text));
		click(R.id.title_iv_left);
		assertEquals(PersonCenterActivity.class, screen().getClass());
	}

	/** The menu's check: a server version lower or equal to the app's (1) is the latest, a higher one offers the update. */
	@Test
	public void updateCheckComparesVersions() {
		// Versions 0 and 1 are not above the app's version 1, so both get the latest-version toast
		// and start nothing.
		for (int v : new int[] { 0, 1 }) {
			FacadeServer.setSoftware("BSKSportHealth", v, "1.0", "", null, "", null);
			ShadowToast.reset();
			click(R.id.activity_person_center_ll_update);
			AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		}
		FacadeServer.setSoftware("BSKSportHealth", 2, "2.0", "修复若干问题", null, "", null);
		click(R.id.activity_person_center_ll_update);
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dialog = nextStarted();
		assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
		// The offer carries the server's message and an apk address, and is started as a new task.
		assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("修复若干问题", dialog.getStringExtra("msg"));
		assertTrue(dialog.getStringExtra("requesturl").endsWith("/facade/files/BSKSportHealth.apk"));
	}

	@Test
	public void updateDialogDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		byte[] apk = new byte[300000];
		// A patterned body, so that a truncated or shifted copy fails the byte comparison.
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31);
		FacadeServer.setSoftware("BSKSportHealth", 2, "2.0", "新版", apk, "", null);
		click(R.id.activity_person_center_ll_update);
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent offer = nextStarted();

		// With no external storage the dialog shows a toast and starts no service.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
		assertEquals("新版", text(dialog, R.id.dialog_update_prompt_tv_msg));
		dialog.findViewById(R.id.dialog_update_prompt_btn_ok).performClick();
		assertEquals("没有内存卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.dialog_update_prompt_btn_ok).performClick();
		assertTrue(dialog.isFinishing());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

		File saved = new File(Environment.getExternalStorageDirectory(), "BSKSportHealth.apk");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service is driven by hand; on success it saves to the storage root, starts the
		// installer with the apk type, leaves no notification and stops itself.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertEquals(0, shadowOf(nm).size());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// a download that fails leaves no file and says so in the notification
		start.putExtra("requestUrl", offer.getStringExtra("requesturl").replace(".apk", ".missing"));
		saved.delete();
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		AppHost.waitFor(() -> shadowOf(nm).size() > 0 && (shadowOf(nm).getNotification(1001).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertFalse(saved.exists());
		assertNull(nextStarted());

		dialog = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
		dialog.findViewById(R.id.dialog_update_prompt_btn_cancel).performClick();
		assertTrue(dialog.isFinishing());
	}

	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Real PNG bytes of the given size, which needs the native graphics mode.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private void runVersionService() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent start = shadowOf(loading).getNextStartedService();
		assertEquals(VersionService.class.getName(), start.getComponent().getClassName());
		// Only create() is called, and the service still stops itself once its work is done.
		VersionService s = Robolectric.buildService(VersionService.class, start).create().get();
		AppHost.waitFor(() -> shadowOf(s).isStoppedBySelf());
	}

	private int loadingImageWidth() {
		ImageView bg = (ImageView) Robolectric.buildActivity(LoadingActivity.class).setup().get().findViewById(R.id.loading_bg);
		// Returns -1 when the background is not a bitmap; the widths 48, 60 and 64 tell which
		// image is shown.
		return bg.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() : -1;
	}

	@Test
	public void launcherSavesTheLoadingImageOnceAndShowsItNextStart() {
		File sd = Environment.getExternalStorageDirectory();
		File img = new File(sd, "loading1.png");
		FacadeServer.setSoftware("BSKSportHealth", 1, "1.0", "", null, "loading1.png", png(48, 80));
		runVersionService();
		// The marker file on external storage appears once the image has been saved.
		AppHost.waitFor(() -> new File(sd, "bsk_sport_loading_img.text").exists());
		assertTrue(img.exists());
		assertEquals(48, loadingImageWidth());
		// the same name is not fetched again
		FacadeServer.setSoftware("BSKSportHealth", 1, "1.0", "", null, "loading1.png", png(60, 80));
		// Same image name with different bytes: the width stays 48, so nothing was fetched.
		runVersionService();
		ShadowLooper.idleMainLooper();
		assertEquals(48, loadingImageWidth());
		// a new name replaces it
		FacadeServer.setSoftware("BSKSportHealth", 1, "1.0", "", null, "loading2.png", png(64, 80));
		runVersionService();
		AppHost.waitFor(() -> new File(sd, "loading2.png").exists() && loadingImageWidth() == 64);
		// a newer version offers the update instead
		FacadeServer.setSoftware("BSKSportHealth", 3, "3.0", "新功能", null, "", null);
		// A higher version code makes the service offer the update, carrying its message, instead
		// of handling the image.
		runVersionService();
		Intent offer = nextStarted();
		assertEquals(UpdateDialogActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("新功能", offer.getStringExtra("msg"));
	}
}
