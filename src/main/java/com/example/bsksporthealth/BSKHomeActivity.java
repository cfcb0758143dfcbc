/*
 * Home screen whose buttons each open the tab host at a fixed tab index. A chat push that arrives
 * through the splash screen is forwarded straight to the tab host at tab 3. Both paths may first
 * close the existing host with Tab_MainActivity.CloseTab, so that a new host is built from the new
 * intent's extras.
 */
package com.example.bsksporthealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.bsksporthealth.common.ViewChangePrefer;
import com.example.bsksporthealth.utils.AnimUtil;

/**
 * 首页: 进入今日运动、运动成绩、个人中心、约跑
 */
public class BSKHomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_layout);
		findViewById(R.id.home_bt_today).setOnClickListener(this);
		findViewById(R.id.home_bt_achievement).setOnClickListener(this);
		findViewById(R.id.home_bt_person).setOnClickListener(this);
		findViewById(R.id.home_bt_run).setOnClickListener(this);
		// 约跑聊天推送(fromPush=1, type=1)经启动页而来: 重建标签页, 带着推送的参数进入约跑
		if (getIntent().getIntExtra("fromPush", 0) == 1 && getIntent().getIntExtra("type", 0) == 1) {
			Tab_MainActivity.CloseTab();
			startActivity(new Intent(this, Tab_MainActivity.class).putExtras(getIntent()).putExtra("into_tab", 3));
		}
	}

	@Override
	public void onClick(View v) {
		// Indices match the order of Tab_MainActivity's BUTTONS array: person 0, achievement 1,
		// today 2. Any other id, here home_bt_run, falls to 3.
		int tab;
		switch (v.getId()) {
		case R.id.home_bt_today:
			tab = 2;
			break;
		case R.id.home_bt_achievement:
			tab = 1;
			break;
		case R.id.home_bt_person:
			tab = 0;
			break;
		default:
			tab = 3;
			break;
		}
		Intent intent = new Intent(this, Tab_MainActivity.class);
		intent.putExtra("into_tab", tab);
		// 解除绑定后(into_home=1)重建标签页, 否则沿用已有的标签页
		ViewChangePrefer prefer = new ViewChangePrefer(this);
		if (prefer.GetIntoHome() == 1) {
			prefer.SetIntoHome(0);
			Tab_MainActivity.CloseTab();
		}
		// CLEAR_TOP with SINGLE_TOP reuses a host that is still running, which then receives
		// into_tab in onNewIntent instead of being created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		AnimUtil.pushLeftInAndOut(this);
	}
}
