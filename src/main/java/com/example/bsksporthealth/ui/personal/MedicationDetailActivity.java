/*
 * Shows a detail page for a medication-reminder app. onCreate reads the version, download count,
 * size, update date and an installed flag from the launching Intent, and setViews formats them
 * into labels. The single button either launches the installed app through an explicit component
 * or opens a download link in a viewer, depending on that flag.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.utils.AnimUtil;

/**
 * 服药提醒
 */
public class MedicationDetailActivity extends BaseActivity {

	/**
	 * These defaults are overwritten in onCreate by the Intent extras, so they only hold until
	 * onCreate reads them.
	 */
	private String medIndex = "2.4";

	private String medTimes = "4万";

	private String medSize = "2.4M";

	private String medUpdatetime = "2013-11-12";

	private TextView tvIndex, tvTimes, tvSize, tvUpdatetime;

	private Button btnDownLoad;
	/**
	 * Set from the "medDownload" extra, defaulting to false; it picks both the button label and
	 * the click action.
	 */
	private boolean medDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_medication_detail_layout);
		medIndex = getIntent().getStringExtra("medIndex");
		medTimes = getIntent().getStringExtra("medTimes");
		medSize = getIntent().getStringExtra("medSize");
		medUpdatetime = getIntent().getStringExtra("medUpdatetime");
		medDownload = getIntent().getBooleanExtra("medDownload", false);
		// Must run after the extras are read, because it formats these fields into the labels.
		setViews();
	}
	
	@Override
	protected void initVariable() {
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.GONE);
		titleText.setText("服药提醒");
	}

	@Override
	protected void setViews() {
		tvIndex = (TextView) findViewById(R.id.activity_medication_detail_tv_index);
		tvTimes = (TextView) findViewById(R.id.activity_medication_detail_tv_times);
		tvSize = (TextView) findViewById(R.id.activity_medication_detail_tv_size);
		tvUpdatetime = (TextView) findViewById(R.id.activity_medication_detail_tv_update_time);

		btnDownLoad = (Button) findViewById(R.id.activity_medication_detail_btn_download);
		btnDownLoad.setOnClickListener(this);

		tvIndex.setText("版本:V"+medIndex);
		tvTimes.setText("下载:"+medTimes+"次");
		tvSize.setText("大小:"+medSize);
		tvUpdatetime.setText("更新时间:"+medUpdatetime);

		// A true flag means the app counts as installed, so the button offers to open it instead
		// of downloading it.
		if (medDownload)
			btnDownLoad.setText("打开软件");
		else
			btnDownLoad.setText("立即下载");
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);

		switch (viewId) {
		case R.id.activity_medication_detail_btn_download:
			if (medDownload) {
				// 打开已安装的服药提醒应用
				Intent i = new Intent();
				// This is an explicit component, so if that package is not installed,
				// startActivityForResult throws ActivityNotFoundException.
				ComponentName cn = new ComponentName("com.bsk.medicationreminders", "com.bsk.medicationreminders.LoadingActivity");
				i.setComponent(cn);
				startActivityForResult(i, RESULT_OK);
			} else {
				Uri uri = Uri.parse("http://t.cn/zRHvTb0");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			break;
		case R.id.title_iv_left:
			finish();
			AnimUtil.pushRightInAndOut(MedicationDetailActivity.this);
			break;
		}
	}


}
