/*
 * Resets a forgotten password in two steps: first request an SMS code for a phone number, then
 * submit the code and a new password. The server reply to the code request, handled as request
 * code 0 in handleJson, stores the phone and code it returned and starts a once-per-second Handler
 * countdown. The confirm button checks the typed code and phone against those stored values and
 * checks that the countdown has not reached zero. Then it sends the new password as request code
 * 1. waitSeconds is both the number shown on the button and the expiry test.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.personal.GetCodeBean;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.utils.PatternUtil;
import com.jky.struct2.http.core.AjaxParams;

import org.json.JSONException;
import com.example.bsksporthealth.common.Urls;

/******************************
 * 功能描述： 找回密码
 *******************************/
public class LookBackPwdActivity extends BaseActivity {
	private EditText edtPhone, edtCode, edtNewPwd, edtConfirmNewPwd;
	private Button btnGetCode, btnOk;
	private TabGroupActivity parentActivity;
	private String getphone;
	private String getCode;
	private GetCodeBean code;
	private Handler handler;
	/**
	 * Counts down to 0. Once it is 0 or less, a matching code is rejected as expired.
	 */
	private int waitSeconds = 300;// 验证码有效秒数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_lookback_pwd_layout);
		setViews();
	}

	@Override
	protected void initVariable() {
		parentActivity = (TabGroupActivity) getParent();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Each message shows the current value, then either decrements and schedules the
				// next tick one second later, or at 0 restores the label and re-enables the
				// button. Starting at 300, 300 ticks bring it to 0, and the next tick shows
				// "0秒后过期" and then immediately the original label.
				btnGetCode.setText(waitSeconds + "秒后过期");
				if (waitSeconds > 0) {
					waitSeconds--;
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					btnGetCode.setText("获取验证码");
					btnGetCode.setClickable(true);
				}
			};
		};
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText("找回密码");
	}

	@Override
	protected void setViews() {
		edtPhone = (EditText) findViewById(R.id.activity_lookback_pwd_edt_user);
		edtCode = (EditText) findViewById(R.id.activity_lookback_pwd_edt_code);
		edtNewPwd = (EditText) findViewById(R.id.activity_lookback_pwd_edt_new_pwd);
		edtConfirmNewPwd = (EditText) findViewById(R.id.activity_lookback_pwd_edt_confirm_new_pwd);
		btnGetCode = (Button) findViewById(R.id.activity_lookback_pwd_btn_get);
		btnOk = (Button) findViewById(R.id.activity_lookback_pwd_btn_ok);
		btnGetCode.setText("获取验证码");
		// Starts empty rather than null so the equals check in doClickAction works before any code
		// arrives. An empty entry is rejected earlier, so "" never matches.
		getCode = "";
		btnGetCode.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.activity_lookback_pwd_btn_get:// 获取验证码
			if (TextUtils.isEmpty(edtPhone.getText().toString())) {
				showToast("手机号不能为空！");
				return;
			}

			if (!PatternUtil.patternPhoneNumber(edtPhone.getText().toString())) {
				showToast("手机号码填写错误");
			} else {
				// The button stays disabled until the countdown ends or handleNetErr re-enables
				// it.
				btnGetCode.setClickable(false);
				getCode();
				// Reset at click time, but the countdown itself only starts when the server reply
				// arrives.
				waitSeconds = 300;
			}
			break;
		case R.id.activity_lookback_pwd_btn_ok:// 确定重置
			if (TextUtils.isEmpty(edtPhone.getText().toString())) {
				showToast("手机号不能为空！");
				return;
			}

			if (!PatternUtil.patternPhoneNumber(edtPhone.getText().toString())) {
				showToast("手机号码填写错误");
			} else {
				if (TextUtils.isEmpty(edtCode.getText().toString())) {
					showToast("验证码不能为空");
				} else {
					// Checked before getphone is read. Passing this check requires a non-empty
					// code from a server reply, and that reply also set getphone, so getphone is
					// not null at that point.
					if (!getCode.equals(edtCode.getText().toString())) {
						showToast("验证码不正确！");
					} else {
						if (waitSeconds <= 0) {
							showToast("验证码已过期,请重新获取！");
						} else {
							// The code is valid only for the number it was sent to. Editing the
							// phone field after requesting a code fails here.
							if (!getphone.equals(edtPhone.getText().toString())) {
								showToast("手机号不一致！");
							} else {
								if (TextUtils.isEmpty(edtNewPwd.getText()
										.toString())) {
									showToast("新密码不能为空");
								} else {
									if (TextUtils.isEmpty(edtConfirmNewPwd
											.getText().toString())) {
										showToast("确认密码不能为空");
									} else {
										if (!edtConfirmNewPwd.getText()
												.toString()
												.equals(edtNewPwd.getText()
														.toString())) {
											showToast("两次密码不一致");
										} else {
											sendRequest();
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.title_iv_left:
			if (parentActivity == null) finish(); else parentActivity.goBack();
			break;
		}
	}

	private void getCode() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", edtPhone.getText().toString());
		httpRequest.get(Urls.GET_CODE, params, callBack, 0);
	}

	private void sendRequest() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", edtPhone.getText().toString());
		params.put("newPwd", edtNewPwd.getText().toString());
		httpRequest.get(Urls.LOOKBACK_PASSWORD, params, callBack, 1);
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		switch (reqeustCode) {
		case 0:
			try {
				dismissLoading();
				showToast("手机验证码发送成功！");
				code = LogicPersonal.parseGetCode(jsonString);
				getphone = code.getMobile();
				getCode = code.getNumber();
				// Starts the countdown. The first tick shows the full value of waitSeconds.
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			dismissLoading();
			showToast("密码重置成功！");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			AnimUtil.pushRightInAndOut(this);
			finish();
			// Clearing these ends any running countdown on its next tick and stops the old code
			// from matching again.
			waitSeconds = 0;
			getCode = "";
			break;

		default:
			break;
		}

	}

	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		// A failed request never starts the countdown, so the button is re-enabled here to allow
		// another try.
		btnGetCode.setClickable(true);
		if (errorCode == 2) {
			showToast("请连接网络！");
		} else {
			showToast("网络连接错误！");
		}
	}

}
