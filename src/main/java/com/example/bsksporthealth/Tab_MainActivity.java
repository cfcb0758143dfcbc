/*
 * Tab host with five tabs. Each tab is started from the class at the same index in TABS and
 * selected by the radio button at the same index in BUTTONS, so the two arrays must stay aligned.
 * A static instance lets other screens switch tabs with SetCurrent or close the host with
 * CloseTab. The tab index arrives as the into_tab extra, defaulting to 2, both at creation and
 * through onNewIntent when an existing host is reused.
 */
package com.example.bsksporthealth;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.example.bsksporthealth.ui.aboutrunning.AboutRunningMainActivity;
import com.example.bsksporthealth.ui.achievement.AchievementMainActivity;
import com.example.bsksporthealth.ui.personal.PersonMianActicity;
import com.example.bsksporthealth.ui.service.BuyOnlineMainActivity;
import com.example.bsksporthealth.ui.todaysport.SportMainActivity;

/**
 * 底部标签主页: 0 个人中心, 1 运动成绩, 2 今日运动, 3 约跑, 4 服务
 */
public class Tab_MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private static Tab_MainActivity instance;
	private static final int[] BUTTONS = { R.id.buttom_rb_person, R.id.buttom_rb_achievement,
			R.id.buttom_rb_today, R.id.buttom_rb_run, R.id.buttom_rb_service };
	private static final Class<?>[] TABS = { PersonMianActicity.class, AchievementMainActivity.class,
			SportMainActivity.class, AboutRunningMainActivity.class, BuyOnlineMainActivity.class };
	private TabHost tabHost;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_tab);
		instance = this;
		tabHost = getTabHost();
		for (int i = 0; i < TABS.length; i++) {
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator("tab" + i)
					.setContent(new Intent(this, TABS[i]).putExtras(getIntent())));
		}
		radioGroup = (RadioGroup) findViewById(R.id.buttom_rgroup);
		radioGroup.setOnCheckedChangeListener(this);
		SetCurrent(getIntent().getIntExtra("into_tab", 2));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra("into_tab")) {
			SetCurrent(intent.getIntExtra("into_tab", 2));
		}
	}

	/**
	 * Calls are ignored when no host is live or when the index is outside 0 to 4. Checking the
	 * radio button also fires onCheckedChanged, which selects the same tab again.
	 */
	public static void SetCurrent(int index) {
		if (instance == null || index < 0 || index >= BUTTONS.length) {
			return;
		}
		instance.tabHost.setCurrentTab(index);
		instance.radioGroup.check(BUTTONS[index]);
	}

	/**
	 * Clears the static reference at once, so a SetCurrent made before a new host's onCreate is
	 * ignored.
	 */
	static void CloseTab() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id back to its index. An id not in BUTTONS changes nothing.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == checkedId) {
				tabHost.setCurrentTab(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only if it still points here. Destroying an old host after a new
		// one was created therefore keeps the new one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
