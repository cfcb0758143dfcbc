/*
 * Registers a phone account in two server round trips. The code button validates the number and
 * requests a verification code (request 0); the response stores the phone and code the server
 * returned. The register button validates every field locally, including a match against that
 * stored phone and code, before sending the mobile number and password (request 1). A successful
 * reply saves the returned id, phone and password to UserSharedData with the login flag cleared,
 * then closes the page.
 */
package com.example.bsksporthealth.ui.personal;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.personal.GetCodeBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.example.bsksporthealth.utils.PatternUtil;
import com.jky.struct2.http.core.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
	private static String TAG = "RegisterActivity";

	private Button register_bt;                    // 注册按钮
	private Button test_bt;                        // 获取验证码按钮
	private EditText name_et;                      // 账号输入框
	private EditText pwd_one_et;                   // 密码输入框
	private EditText pwd_two_et;                   // 再次输入密码框
	private EditText test_et;                      // 验证码

	/**
	 * Phone and code from the last code response; both stay null until one arrives, so registering
	 * before that always fails the phone check.
	 */
	private String getPhone;
	private String edtPhone;                       // 账号
	private String edtPwd;                         // 密码
	private String edtNewPwd;                      // 再次输入密码
	private String edtCode;                        // 验证码
	private String getCode;

	private GetCodeBean code;
	protected ProgressDialog progressDialog;
	private UserSharedData user_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_register_layout);
		setViews();
	}

	@Override
	protected void initVariable() {
		user_share = new UserSharedData(getApplicationContext());
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText("注  册");
	}

	@Override
	protected void setViews() {
		register_bt = (Button) findViewById(R.id.register_button);
		register_bt.setOnClickListener(this);                  // 注册

		test_bt = (Button) findViewById(R.id.register_test_bt);
		test_bt.setOnClickListener(this);                      // 获取验证码

		name_et = (EditText) findViewById(R.id.register_input_number_et);
		pwd_one_et = (EditText) findViewById(R.id.register_input_pwd_one_et);
		pwd_two_et = (EditText) findViewById(R.id.register_input_pwd_two_et);
		test_et = (EditText) findViewById(R.id.register_test_et);
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		// Null when no tab group hosts this activity; the back button handles that case by
		// finishing instead.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();

		switch (viewId) {
		case R.id.register_test_bt:                 // 获取验证码
			edtPhone = name_et.getText().toString().trim();
			if (TextUtils.isEmpty(edtPhone)) {
				showToast("账号不能为空");
			} else if (!PatternUtil.patternPhoneNumber(edtPhone)) {
				showToast("账号格式不正确");
			} else {
				getCode();
			}
			break;
		case R.id.register_button:                 // 注册
			edtPhone = name_et.getText().toString().trim();
			edtPwd = pwd_one_et.getText().toString().trim();
			edtNewPwd = pwd_two_et.getText().toString().trim();
			edtCode = test_et.getText().toString().trim();
			// Checks run in order and only the first failure is shown. Example: a code is
			// requested for number A and the field is then edited to B, so every earlier check
			// passes and "手机号不一致" appears because getPhone is still A.
			if (TextUtils.isEmpty(edtPhone)) {
				showToast("账号不能为空");
			} else if (!PatternUtil.patternPhoneNumber(edtPhone)) {
				showToast("账号格式不正确");
			} else if (TextUtils.isEmpty(edtPwd)) {
				showToast("请输入密码");
			} else if (TextUtils.isEmpty(edtNewPwd)) {
				showToast("请再次输入密码");
			} else if (!edtPwd.equals(edtNewPwd)) {
				showToast("两次输入的密码不一致");
			} else if (TextUtils.isEmpty(edtCode)) {
				showToast("请输入验证码");
			} else if (!edtPhone.equals(getPhone)) {
				showToast("手机号不一致");
			} else if (!edtCode.equals(getCode)) {
				showToast("验证码不正确");
			} else {
				sendRequest();
			}
			break;
		case R.id.title_iv_left:
			if (parentActivity == null) finish(); else parentActivity.goBack();
			break;
		}

	}

	/**
	 * 获取验证码接口
	 */
	private void getCode() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", edtPhone);
		// Request code 0 sends the reply to the first handleJson case.
		httpRequest.get(Urls.get_test_url,params,callBack, 0);

	}

	/**
	 * 手机注册接口
	 */
	private void sendRequest() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", edtPhone);
		params.put("pwd", edtPwd);
		// Request code 1 selects the registration branch of handleJson.
		httpRequest.get(Urls.register_url,params,callBack, 1);
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		String phone;
		int user_id;
		switch (reqeustCode) {
		case 0:
			try {
				dismissLoading();
				// The success toast is shown before parsing, so it appears even if the JSON fails
				// to parse.
				showToast("手机验证码发送成功！");
				code = LogicPersonal.parseGetCode(jsonString);
				getPhone = code.getMobile();
				getCode = code.getNumber();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				dismissLoading();
				JSONObject json_result = new JSONObject(jsonString);
				// getInt and getString throw JSONException when a key is missing, which skips both
				// saving and finishing.
				user_id = json_result.getInt("cid");
				phone = json_result.getString("mobile");
				user_share.SavePwd(pwd_one_et.getText().toString().trim());
				user_share.SaveUserID(user_id);
				user_share.SavePhone(phone);
				user_share.SaveTag(phone);
				// Flag false keeps the user logged out, matching the toast that asks them to log
				// in.
				user_share.SaveFlag(false);
				showToast("注册成功，请登录！");
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		dismissLoading();
		// Error code 2 gets the "connect to the network" prompt; any other code gets a generic
		// connection error.
		if (errorCode == 2) {
			showToast("请连接网络!");
		} else {
			showToast("网络连接错误!");
		}
	}

}
