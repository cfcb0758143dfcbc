/*
 * Lets the signed-in user change their password. The OK button checks the three fields locally,
 * and sendRequest sends the stored user id and phone with the old and new passwords to the
 * change-password URL under request code 0. When handleJson gets that code, it clears the saved
 * login flag and opens LoginActivity, so the user has to sign in again.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.utils.AnimUtil;
import com.jky.struct2.http.core.AjaxParams;

public class ChangePassWordActivity extends BaseActivity
{

	private EditText edtOldPwd, edtNewPwd, edtConfirmNewPwd;
	private Button btnOk;
	/**
	 * Supplies the user id and phone for the request and stores the login flag that is set to
	 * false once the change goes through.
	 */
	private UserSharedData User;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_changepassword_layout);
		setViews();
	}

	@Override
	protected void initVariable()
	{
		User = new UserSharedData(getApplicationContext());
	}

	@Override
	protected void setTitleViews()
	{
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.VISIBLE);
		titleText.setText("修改密码");
	}

	@Override
	protected void setViews()
	{
		edtOldPwd = (EditText) findViewById(R.id.activity_changepassword_edt_old_pwd);
		edtNewPwd = (EditText) findViewById(R.id.activity_changepassword_edt_new_pwd);
		edtConfirmNewPwd = (EditText) findViewById(R.id.activity_changepassword_edt_confirm_new_pwd);
		btnOk = (Button) findViewById(R.id.activity_changepassword_btn_ok);
		btnOk.setOnClickListener(this);
	}

	/**
	 * Only the old and new passwords are sent; the confirmation field is compared locally and
	 * never leaves the device.
	 */
	private void sendRequest()
	{
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", String.valueOf(User.GetUserID()));
		params.put("mobile", User.GetPhone());
		params.put("pwd", edtOldPwd.getText().toString());
		params.put("newPwd", edtNewPwd.getText().toString());

		httpRequest.get(Urls.CHANGE_PASSWORD, params, callBack, 0);
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString)
	{
		super.handleJson(reqeustCode, jsonString);

		// Code 0 is the reply to sendRequest. Saving the flag as false before opening
		// LoginActivity and finishing means the next sign-in must use the new password.
		switch (reqeustCode)
		{
		case 0:
			dismissLoading();
			User.SaveFlag(false);
			startActivity(new Intent(ChangePassWordActivity.this, LoginActivity.class));
			AnimUtil.pushLeftInAndOut(ChangePassWordActivity.this);
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	protected void doClickAction(int viewId)
	{
		super.doClickAction(viewId);
		switch (viewId)
		{
		case R.id.title_iv_left:
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
		case R.id.activity_changepassword_btn_ok:
			// The checks run in order (old, new, confirm), so only the first empty field is
			// reported. The request goes out only when all three are filled and the new and
			// confirm texts match exactly; for example "abc1" and "abc1 " differ and show the
			// mismatch toast.
			if (TextUtils.isEmpty(edtOldPwd.getText().toString()))
			{
				showToast("请输入旧密码！");
			}
			else if (TextUtils.isEmpty(edtNewPwd.getText().toString()))
			{
				showToast("请输入新密码！");
			}
			else if (TextUtils.isEmpty(edtConfirmNewPwd.getText().toString()))
			{
				showToast("请输入确认密码！");
			}
			else
			{
				if (edtNewPwd.getText().toString().equals(edtConfirmNewPwd.getText().toString()))
				{
					sendRequest();
				}
				else
				{
					showToast("两次输入的新密码不一致！");
				}
			}
			break;
		default:
			break;
		}
	}
}
