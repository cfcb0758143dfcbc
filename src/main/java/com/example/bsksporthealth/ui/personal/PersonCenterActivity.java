/*
 * Runs the personal-center menu inside a tab group. Each row's click either starts a child
 * activity in the parent TabGroupActivity, opens a screen directly, or starts an update check. The
 * login flag from UserSharedData gates the password, profile, health-file and assessment rows, and
 * sends logged-out users to LoginActivity. The same flag sets the login row's label in setViews
 * and again in onResume. The update check fetches the server version, compares it with the
 * installed versionCode read in setViews, and opens UpdateDialogActivity when the server's is
 * newer. The back key and both title icons return to BSKHomeActivity.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.SetCheckUpdate;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.example.bsksporthealth.utils.AnimUtil;
import com.jky.struct2.http.core.AjaxParams;

import org.json.JSONException;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity {

	private LinearLayout ll_login;          // 登陆
	private LinearLayout ll_change_pwd;     // 修改密码
	private LinearLayout ll_person_msg;     // 个人信息
	private LinearLayout ll_health_file;    // 健康档案
	private LinearLayout ll_assessment;     // 系统评估
	private LinearLayout ll_down_load;      // 一圈下载
	private LinearLayout ll_about;          // 关于我们
	private LinearLayout ll_remain;         // 服药提醒
	private LinearLayout ll_update;         // 软件更新
	private LinearLayout ll_dong;

	private TextView tv_login;
	
	/**
	 * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
	 */
	private int installedVersionCode;
	/**
	 * Hold the update notes and download address, which are handed to the dialog as "msg" and
	 * "requesturl".
	 */
	private String content, url;
	/**
	 * The hosting tab group; every startChildActivity call assumes this activity runs as a child
	 * of a TabGroupActivity.
	 */
	private TabGroupActivity parentActivity;
	private String TAG = "PersonCenterActivity";

	/**
	 * Shared by handleJson and onKeyDown; the click cases declare their own local intents instead.
	 */
	private Intent intent;
	private UserSharedData userShare;
	/**
	 * The last parsed update response; its version, URL and content are copied into the fields
	 * around it.
	 */
	private SetCheckUpdate bean;
	/**
	 * Kept across checks: if a response has an empty version string, the previous value (initially
	 * 0) is compared again.
	 */
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_person_center_layout);
		setViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Refreshes the label on each return, so a login made in another screen or a logout made
		// here shows up; the null check covers the case where setViews has not bound the view.
		if (tv_login != null) {
			if (userShare.GetFlag()) { // true 为已登录
				tv_login.setText("注销登录");
			} else {
				tv_login.setText("账号登录");
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
	}

	@Override
	protected void initVariable() {
		userShare = new UserSharedData(getApplicationContext());
		parentActivity = (TabGroupActivity) getParent();
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setOnClickListener(this);
		titleIvRight.setOnClickListener(this);
		titleText.setText("个人中心");
	}

	@Override
	protected void setViews() {
		try {
			// Reads this app's installed versionCode by package name, for the comparison in
			// handleJson.
			installedVersionCode = getApplicationContext().getPackageManager().getPackageInfo("com.example.bsksporthealth", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		tv_login = (TextView) findViewById(R.id.activity_person_center_tv_login_status);
		// Uses userShare, so initVariable must have run before setViews.
		if (userShare.GetFlag()) { // true 为已登录
			tv_login.setText("注销登录");
		} else {
			tv_login.setText("账号登录");
		}

		ll_login = (LinearLayout) findViewById(R.id.activity_person_center_ll_login);
		ll_change_pwd = (LinearLayout) findViewById(R.id.activity_person_center_ll_change_pwd);
		ll_person_msg = (LinearLayout) findViewById(R.id.activity_person_center_ll_person_msg);
		ll_health_file = (LinearLayout) findViewById(R.id.activity_person_center_ll_health_file);
		ll_assessment = (LinearLayout) findViewById(R.id.activity_person_center_ll_assessment);
		ll_down_load = (LinearLayout) findViewById(R.id.activity_person_center_ll_download);
		ll_about = (LinearLayout) findViewById(R.id.activity_person_center_ll_about);
		ll_remain = (LinearLayout) findViewById(R.id.activity_person_center_ll_remain);
		ll_update = (LinearLayout) findViewById(R.id.activity_person_center_ll_update);
		ll_dong = (LinearLayout) findViewById(R.id.activity_person_center_ll_dong);

		ll_login.setOnClickListener(this);
		ll_change_pwd.setOnClickListener(this);
		ll_person_msg.setOnClickListener(this);
		ll_health_file.setOnClickListener(this);
		ll_assessment.setOnClickListener(this);
		ll_down_load.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_remain.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_dong.setOnClickListener(this);
	}

	/**
	 *  版本更新接口
	 */
	protected void sendRequest() {
		// Request code 0 sends the reply to the case 0 branch of handleJson.
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("fileName", "BSKSportHealth");
		httpRequest
				.get(Urls.SET_CHECK_UPDATE,
						params,callBack, 0);
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		switch (reqeustCode) {
		case 0:
			try {
				// Hides the loading indicator before parsing, so it closes even when parsing
				// throws JSONException.
				dismissLoading();
				bean = LogicPersonal.parseCheckUpdate(jsonString);
				if (!TextUtils.isEmpty(bean.getVersionCode())) {
					versionCode = Integer.valueOf(bean.getVersionCode());
				}
				url = bean.getUrl();
				content = bean.getContent();
				// Example: installed 5 and server "7" give 5 < 7, so the update dialog opens with
				// the content and download URL; an equal or lower server version shows the
				// up-to-date toast.
				if (installedVersionCode < versionCode) {
					intent = new Intent(PersonCenterActivity.this,UpdateDialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("msg", content);
					intent.putExtra("requesturl", url);
					startActivity(intent);
				} else {
					showToast("当前为最新版本");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);

		switch (viewId) {
		case R.id.activity_person_center_ll_login:
			// The login row toggles: when logged in it only clears the flag and relabels the row,
			// otherwise it opens LoginActivity inside the tab group.
			if (userShare.GetFlag()) { // true 为已登录
				userShare.SaveFlag(false);
				tv_login.setText("账号登录");
			}else{
				Intent intent = new Intent(PersonCenterActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.activity_person_center_ll_change_pwd:   // 修改密码
			if (userShare.GetFlag()) {
				// Logged-out users get a toast and LoginActivity instead; the next three rows use
				// the same fallback.
				parentActivity.startChildActivity("ChangePassWordActivity",
						new Intent(PersonCenterActivity.this, ChangePassWordActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			} else {
				showToast("您没有登录，请先登录！");
				Intent intent = new Intent(PersonCenterActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.activity_person_center_ll_person_msg:  // 个人信息
			if (userShare.GetFlag()) {
				// Unlike the other rows, this starts the activity directly rather than as a
				// tab-group child.
				startActivity(new Intent(PersonCenterActivity.this, PersonalInformationActivity.class));
			} else {
				showToast("您没有登录，请先登录！");
				Intent intent = new Intent(PersonCenterActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.activity_person_center_ll_health_file:  // 健康档案
			if (userShare.GetFlag()) {
				// Registered under the child id "LookBackPwdActivity" while launching
				// HealthFileActivity.
				parentActivity.startChildActivity("LookBackPwdActivity",
						new Intent(PersonCenterActivity.this, HealthFileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			} else {
				showToast("您没有登录，请先登录！");
				Intent intent = new Intent(PersonCenterActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.activity_person_center_ll_assessment:   // 系统评估
			if (userShare.GetFlag()) {
				Intent intent = new Intent(PersonCenterActivity.this,SystemAssessmentActivity.class);  
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("insert_SystemAssessment_flag",2);
				parentActivity.startChildActivity("SystemAssessmentActivity", intent);
			} else {
				showToast("您没有登录，请先登录！");
				Intent intent = new Intent(PersonCenterActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startChildActivity("LoginActivity", intent);
			}
			break;
		case R.id.activity_person_center_ll_remain:
			// This row and the rows after it open without any login check.
			Intent intent = new Intent(PersonCenterActivity.this, RemainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startChildActivity("RemainActivity", intent);
			break;
		case R.id.activity_person_center_ll_dong: // 运动手环
			Intent intent2 = new Intent(PersonCenterActivity.this, SportsBraceletExtendActivity.class);
			intent2.putExtra("insert", 1);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startChildActivity("SportsBraceletExtendActivity", intent2);
			break;
		case R.id.activity_person_center_ll_download:// 一圈下载
			parentActivity.startChildActivity("DownLoadActivity",
					new Intent(PersonCenterActivity.this,
							DownLoadActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.activity_person_center_ll_about:  // 关于我们
			parentActivity.startChildActivity("AboutUsActivity",
					new Intent(PersonCenterActivity.this,AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.activity_person_center_ll_update: // 软件更新
			// The result arrives later in handleJson under request code 0.
			sendRequest();
			break;
		// Both title icons do the same thing: open BSKHomeActivity with the left push animation.
		case R.id.title_iv_left:
			startActivity(new Intent(PersonCenterActivity.this, BSKHomeActivity.class));
			AnimUtil.pushLeftInAndOut(PersonCenterActivity.this);
			break;
		case R.id.title_iv_right:
			startActivity(new Intent(PersonCenterActivity.this, BSKHomeActivity.class));
			AnimUtil.pushLeftInAndOut(PersonCenterActivity.this);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and leads to the home screen instead of the default back
		// handling; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
				intent = new Intent(PersonCenterActivity.this, BSKHomeActivity.class);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(PersonCenterActivity.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
