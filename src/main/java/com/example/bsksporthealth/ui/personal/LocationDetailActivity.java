/*
 * Shows the location app's version, download count, size and update time, which it receives from
 * the launching screen, plus one button that opens the installed app or its download page.
 * onCreate copies four strings and an installed flag from the intent before calling setViews,
 * which writes the labeled texts and picks the button label. doClickAction reuses the same flag to
 * choose between launching the app and opening the page.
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
 * 功能：定位精灵详情
 * 
 */

public class LocationDetailActivity extends BaseActivity
{

	private TextView tvIndex, tvTimes, tvSize, tvUpdatetime;
	/**
	 * These initializers are replaced in onCreate by getStringExtra, which returns null for a
	 * missing extra, so a missing key makes the label show "null".
	 */
	private String locIndex = "2.3";
	private String locTimes = "5万";
	private String locSize = "3.2M";
	private String locUpdatetime = "2013-11-12";
	private boolean locDownload;
	private Button btnDownLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_location_detail_layout);
		locIndex = getIntent().getStringExtra("locIndex");
		locTimes = getIntent().getStringExtra("locTimes");
		locSize = getIntent().getStringExtra("locSize");
		locUpdatetime = getIntent().getStringExtra("locUpdatetime");
		// A missing flag defaults to false, so the screen then offers a download.
		locDownload = getIntent().getBooleanExtra("locDownload", false);
		// Called only after the extras are read, because setViews renders them straight away.
		setViews();
	}

	@Override
	protected void initVariable()
	{

	}

	@Override
	protected void setTitleViews()
	{
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.GONE);
		titleText.setText("定位精灵");
	}

	@Override
	protected void setViews()
	{
		tvIndex = (TextView) findViewById(R.id.activity_location_detail_tv_index);
		tvTimes = (TextView) findViewById(R.id.activity_location_detail_tv_times);
		tvSize = (TextView) findViewById(R.id.activity_location_detail_tv_size);
		tvUpdatetime = (TextView) findViewById(R.id.activity_location_detail_tv_update_time);
		btnDownLoad = (Button) findViewById(R.id.activity_location_detail_btn_download);

		btnDownLoad.setOnClickListener(this);
		// Each value gets a fixed prefix, for example a version of "2.3" is shown as "版本:V2.3".
		tvIndex.setText("版本:V" + locIndex);
		tvTimes.setText("下载:" + locTimes + "次");
		tvSize.setText("大小:" + locSize);
		tvUpdatetime.setText("更新时间:" + locUpdatetime);
		// The button says "open app" when the package was found, otherwise "download now",
		// matching the action taken on click.
		if (locDownload)
		{
			btnDownLoad.setText("打开软件");
		}
		else
		{
			btnDownLoad.setText("立即下载");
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
		case R.id.activity_location_detail_btn_download:
			// Installed: the app's UpgradeActivity is started by explicit component with request
			// code -1, so no result returns. Not installed: a download page opens through a VIEW
			// intent.
			if (locDownload)
			{
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.example.bsk_location",
						"com.example.bsk_location.UpgradeActivity");
				i.setComponent(cn);
				startActivityForResult(i, -1);
			}
			else
			{
				Uri uri = Uri.parse("http://t.cn/zRHvRRY");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}

			break;
		default:
			break;
		}
	}

}
