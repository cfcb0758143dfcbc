/*
 * Signs a user in by account and password, offering phone numbers saved from earlier logins as
 * suggestions that also fill in the stored password. A login click checks network and input, then
 * sends a request with the password MD5-hashed; handleResult reads the JSON reply under request
 * code 0. On success it saves the profile to UserSharedData and the local user table, registers
 * the phone as a JPush tag, uploads the cached location under request code 1, and then navigates
 * by fromType. The users and user_names lists are filled together in initVariable and must stay
 * parallel, because a picked suggestion is mapped back to its user by index.
 */
package com.example.bsksporthealth.ui.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.personal.UserBean;
import com.example.bsksporthealth.common.ExampleUtil;
import com.example.bsksporthealth.common.MD5Util;
import com.example.bsksporthealth.common.ThreadPoolManager;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.ui.aboutrunning.AboutRunningActivity;
import com.example.bsksporthealth.ui.achievement.SportsReportActivity;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.utils.HttpUtil;
import com.example.bsksporthealth.utils.SPHelper;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/******************************
 * 功能描述： 用户登录
 *******************************/
public class LoginActivity extends BaseActivity {
	private ThreadPoolManager threadPoolManager;
	private String TAG = "LoginActivity";
	/**
	 * Not read anywhere in this class.
	 */
	private boolean thred_flag = false;

	private AutoCompleteTextView number_et;
	private EditText psw_et;
	private Button login_bt;
	private Button show_bt;
	private TextView tvLookbackPwd, tvRegister;

	private String number;
	private String psw;
	private String result;
    private String url;

	private UserDbAdapter uDbAdapter;
	private List<UserBean> users;
	private List<String> user_names;

	private Intent intent;
	/**
	 * 1 and 2 send the user onward to the sports report or the running page after login; 3 means
	 * the title back button and the back key only finish this screen. With no extra the value is
	 * 0.
	 */
	private int fromType;// 从哪个activity跳转过来的
	/**
	 * Null when this activity is not hosted inside a TabGroupActivity, so each navigation step
	 * checks it before use.
	 */
	private TabGroupActivity parentActivity;
	private UserSharedData user_share;
	protected ProgressDialog progressDialog;
	/**
	 * Cached coordinates that sendLocationRequest uploads after a successful login.
	 */
	private String longitude,latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_login_layout);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		fromType = getIntent().getIntExtra("fromType", 0);
		getWindowHW();
		// setViews builds the suggestion adapter from user_names, so initVariable must have filled
		// that list before this call.
		setViews();
	}

	@Override
	protected void initVariable() {
		// The literal values are used only when nothing is stored under these keys.
		longitude = SPHelper.make(getApplicationContext()).getStringData("longitude", "116.486898");
		latitude = SPHelper.make(getApplicationContext()).getStringData("latitude", "39.888475");
		parentActivity = (TabGroupActivity) getParent();
		threadPoolManager = ThreadPoolManager.getInstance();
		user_share = new UserSharedData(getApplicationContext());
		uDbAdapter = new UserDbAdapter(getApplicationContext());
		uDbAdapter.openDataBase();
		users = uDbAdapter.getAllUser();
		user_names = new ArrayList<String>();
		// Phones are added in the same order as users, so index i in user_names always belongs to
		// users.get(i).
		for (UserBean u : users) {

			user_names.add(u.getPhone());
		}
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText("登  录");
	}

	@Override
	protected void setViews() {
		psw_et = (EditText) findViewById(R.id.login_psw_et);
		login_bt = (Button) findViewById(R.id.login_button);
		show_bt = (Button) findViewById(R.id.login_number_bt);
		tvLookbackPwd = (TextView) findViewById(R.id.activity_login_tv_lookback_pwd);
		tvRegister = (TextView) findViewById(R.id.activity_login_tv_register);
		tvLookbackPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		show_bt.setOnClickListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.activity_login_textview_layout, user_names);
		number_et = (AutoCompleteTextView) findViewById(R.id.login_number_et);
		// Suggestions appear after a single typed character.
		number_et.setThreshold(1);
		number_et.setCompletionHint("请选择用户");
		number_et.setAdapter(adapter);
		number_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 是过滤后列表中的位置，需按号码找回对应用户
				String phone = (String) parent.getItemAtPosition(position);
				number_et.setText(phone);
				// indexOf returns the first match in the full list. For example, with users [A
				// "138…", B "139…"], typing "139" leaves only B at filtered position 0, and
				// indexOf gives 1, which fills in B's saved password.
				psw_et.setText(users.get(user_names.indexOf(phone)).getPassword());
			}
		});
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		Log.e(TAG, viewId + "    " + "oncli");
		if (viewId == R.id.login_button) {// 登录
			Log.e(TAG, "oncli");
			// Both fields are trimmed, so input made only of spaces counts as empty.
			number = number_et.getText().toString().trim();
			psw = psw_et.getText().toString().trim();
			if (!HttpUtil.isNetworkAvailable(this))
				toast("没有可用的网络连接,请打开网络连接!");
			else {
				if (TextUtils.isEmpty(number)) {
					toast("请输入账号");
				} else if (TextUtils.isEmpty(psw)) {
					toast("请输入密码");
				} else {
					showLoading();
					url=Urls.login_url;
					url+="account=";
					url+=number;
					Log.e("", url);
					AjaxParams params=new AjaxParams();
					params.put("account", number);
					params.put("pwd", MD5Util.digest(psw));
					// The response comes back through callBack to handleResult with request code
					// 0.
					httpRequest.get(Urls.login_url,params, callBack, 0);
				}
			}

		} else if (viewId == R.id.title_iv_left) {// 返回
			// Coming from the report or running page, going back opens the home activity instead
			// of returning to the tab group.
			if (fromType == 1 || fromType == 2) {
				intent = new Intent(this, BSKHomeActivity.class);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
			} else if (fromType == 3 || parentActivity == null) {
				finish();
			}else
				parentActivity.goBack();
		} else if (viewId == R.id.title_iv_right) {// 首页
			intent = new Intent(this, BSKHomeActivity.class);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
		} else if (viewId == R.id.activity_login_tv_register) {// 注册
			if (parentActivity == null) startActivity(new Intent(this, RegisterActivity.class)); else
			parentActivity.startChildActivity("RegisterActivity",
					new Intent(this, RegisterActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if (viewId == R.id.activity_login_tv_lookback_pwd) {// 找回密码
			if (parentActivity == null) startActivity(new Intent(this, LookBackPwdActivity.class)); else
			parentActivity.startChildActivity("LookBackPwdActivity",
					new Intent(this, LookBackPwdActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if (viewId == R.id.login_number_bt) {// 弹出用户历史登录数据
			// With no saved accounts there is nothing to list, so the drop-down is not opened.
			if (user_names.size() == 0)
				return;
			number_et.showDropDown();
		}
	}

	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		super.handleResult(requestCode, result);
		Log.e("", result+"");
		// The loading indicator is hidden before parsing, so it also closes when the reply is
		// unreadable.
		dismissLoading();
		JSONObject json_result;
		switch (requestCode) {
		case 0:// 登录
			if (!"".equals(result) && result != null) {
				try {
					json_result = new JSONObject(result.baseJson);
					// Status values other than the four handled here leave the screen unchanged
					// with no message.
					if ("success".equals(json_result.getString("status"))) {
						showToast("登录成功！");
						int user_id = json_result.getInt("cid");
						String phone = json_result.getString("mobile");
						String nickname = json_result.getString("nickName");
						String name = json_result.getString("name");
						String headPortrait = json_result.getString("headPortrait");
						Log.e(TAG, "mobile-->" + number);
						// The password is stored as typed, not hashed. The UserSharedData fields
						// are filled before navigating so that later screens can read the
						// logged-in user.
						user_share.SavePwd(psw);
						user_share.SaveUserID(user_id);
						user_share.SavePhone(phone);
						user_share.SaveTag(phone);
						user_share.SaveFlag(true);
						user_share.SaveNickName(nickname);
						user_share.SaveName(name);
						user_share.SaveHeadPortrait(headPortrait);
						// Saves the account to the local table so it appears as a suggestion on
						// the next visit.
						uDbAdapter.createUser(number, psw, phone, user_id);
						setTag(phone);
						sendLocationRequest();
						// fromType 1 and 2 call methods on parentActivity without a null check, so
						// those paths need the activity to be hosted in a TabGroupActivity.
						if (fromType == 1) {
							parentActivity.ClearAll();
							intent = new Intent(this, SportsReportActivity.class);
							parentActivity.startChildActivity("SportsReportActivity",  intent);
						}else if(fromType == 2){
							parentActivity.ClearAll();
							intent = new Intent(this, AboutRunningActivity.class);
							parentActivity.startChildActivity("AboutRunningActivity",  intent);
						}else if(parentActivity == null){
							finish();
						}else{
							parentActivity.goBack();
						}
						
					} else if ("wrong".equals(json_result.getString("status"))) {
						showToast("账号密码不正确，请重新登录！");
						psw_et.setText("");
					} else if ("empty".equals(json_result.getString("status"))) {
						showToast("用户名或密码为空，请重新登录!");
						
					} else if ("exception".equals(json_result.getString("status"))){
						showToast("程序异常，请重新登录!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				toast("登录失败，请重新登录！");
			}
			break;

		case 1:// 上传位置
			// The reply to the location upload is sent with request code 1 by sendLocationRequest.
			BaseBean baseBean = LogicBase.getInstance().parseData(result.baseJson);
			switch (baseBean.getCode()) {
			case 0:
				sendLocationRequest();
				break;
			}
			break;
		}
	}

	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		// Error code 2 gets the "please connect" message; every other code gets a generic network
		// error.
		if (errorCode == 2) {
			showToast("请连接网络！");
		} else {
			showToast("网络连接错误！");
		}
	}

	// 注册tag
	private void setTag(String tag) {

		// ","隔开的多个 转換成 Set
		String[] sArray = tag.split(",");
		// A LinkedHashSet drops duplicate tags and keeps their original order. A single phone
		// number with no commas gives a set of one tag.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			// If any part is invalid, the method returns before JPush is called, so no tags are
			// set at all.
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用JPush API设置Tag
		JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet);

	}

	private void toast(String s) {
		showToast(getApplicationContext(), s, Toast.LENGTH_SHORT);
	}

	/**
	 * Static, so one Toast is shared by every instance. A new message replaces the text of the one
	 * on screen rather than queuing another toast.
	 */
	private static Toast mToast;

	public static void showToast(Context mContext, String toastInfo, int length) {
		if (mToast == null)
			mToast = Toast.makeText(mContext, toastInfo, length);
		else
			mToast.setText(toastInfo);
		mToast.show();
	}

	/**
	 * 进度条显示
	 */
	protected void showProgressDialog() {
		if (!isFinishing()) {
			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在登录...    ");
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.setCancelable(true);
		progressDialog.dismiss();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// The login flag saved on success means another screen started with request code 0
			// completed a login, so this screen closes.
			if (user_share.GetFlag()) {
				finish();
			}
			break;

		default:
			break;
		}
	}
	private void sendLocationRequest(){
		AjaxParams params = new AjaxParams();
		// Reads the user id and phone that handleResult has just saved, so this must run after
		// those saves.
		params.put("cid", user_share.GetUserID()+"");
		params.put("mobile", user_share.GetPhone());
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		httpRequest.get(Urls.SEND_LOCATION, params, callBack, 1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in every case. Unlike the title back button, it opens home
		// unless fromType is 3.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromType == 3) {
				finish();
			}else{
				intent = new Intent(this, BSKHomeActivity.class);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
