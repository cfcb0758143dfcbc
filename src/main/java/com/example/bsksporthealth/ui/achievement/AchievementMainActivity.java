/*
 * Hosts the sports results tab. On every resume it checks the login flag stored in UserSharedData
 * and starts either the sports report screen or the login screen as a child activity. Because the
 * check is in onResume and not in onCreate, coming back to the tab after logging in leads to the
 * report screen.
 */
package com.example.bsksporthealth.ui.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.ui.personal.LoginActivity;

/**
 * 运动成绩主页面
 * 
 */
public class AchievementMainActivity extends TabGroupActivity {
	private UserSharedData userShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userShare = new UserSharedData(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(AchievementMainActivity.class.getSimpleName(), "onResume");
		//判断是否登陆了
		if(userShare.GetFlag()){
			Intent intent=new Intent(this,SportsReportActivity.class);
			startChildActivity("SportsReportActivity", intent);
		}else{
			Toast.makeText(this, "您没有登录，请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("fromType", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startChildActivity("LoginActivity", intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(AchievementMainActivity.class.getSimpleName(), "onPause");
	}
}
