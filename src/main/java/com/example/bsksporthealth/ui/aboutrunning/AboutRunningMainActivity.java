/*
 * Hosts the running tab as a TabGroupActivity. On each resume it checks the login flag from
 * UserSharedData, then starts AboutRunningActivity as a child when the user is logged in, or
 * LoginActivity with fromType 2 when not.
 */
package com.example.bsksporthealth.ui.aboutrunning;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.ui.personal.LoginActivity;

/**
 * 约跑
 */
public class AboutRunningMainActivity extends TabGroupActivity {
	 
	private  Intent intent;
	private UserSharedData User;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User = new UserSharedData(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 与运动成就一样每次显示时检查登录: 注销后要求重新登录, 已登录则进入约跑
		if (getCurrentActivity() != null && User.GetFlag() != (getCurrentActivity() instanceof LoginActivity)) {
			return;
		}
		if (User.GetFlag()) {
			intent = new Intent(AboutRunningMainActivity.this,AboutRunningActivity.class);
			// This host's intent extras are copied, so a fromPush value reaches
			// AboutRunningActivity.
			intent.putExtras(getIntent());
			startChildActivity("AboutRunningActivity", intent);
		}else{
			Toast.makeText(AboutRunningMainActivity.this, "您没有登录，请先登录！", Toast.LENGTH_SHORT).show();
			intent = new Intent(AboutRunningMainActivity.this,LoginActivity.class);
			intent.putExtra("fromType", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startChildActivity("LoginActivity",intent);
		}
	}
}
