/*
 * Lists other apps, shows for each whether its package is installed, and lets the user open it or
 * download it. setViews fires the download-info request, sizes the header from the stored screen
 * height, and picks each state button's background from an installed-package check. handleJson
 * replaces the default version, download count, size and update-time strings with the server's
 * values and shows size and count. doClickAction passes those strings and the installed flag to a
 * detail screen, or starts the installed app through an explicit component, or opens a web page
 * for downloading it.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.DownLoadBean;
import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.example.bsksporthealth.utils.AnimUtil;
import com.jky.struct2.http.core.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能：软件下载
 * 
 */

public class DownLoadActivity extends BaseActivity
{

	private ImageView ivHead, ivBSKState, ivMedicationState, ivLocationState, ivBskIcon, ivMedIcon, ivLocIcon;
	private TextView tvlocSize, tvlocTimes, tvmedSize, tvmedTimes;
	private LinearLayout llBskPrompt, llMedPrompt, llLocPrompt, llBskSize, llMedSize, llLocSize;

	private LinearLayout.LayoutParams lp;
	private ViewGroup.MarginLayoutParams mp;
	/**
	 * Each flag comes from isAvilible in setViews. It decides whether a state button, or the
	 * matching detail screen, launches the installed app or offers a download.
	 */
	private boolean bskHealth, medication, location;;
	private DownLoadBean bean;

	/**
	 * These defaults are shown and passed to the detail screens until handleJson overwrites them
	 * with the server reply; a click before the reply carries these values.
	 */
	private String locIndex = "2.3";
	private String locTimes = "5万";
	private String locSize = "3.2M";
	private String locUpdatetime = "2013-11-12";

	private String medIndex = "2.4";
	private String medTimes = "4万";
	private String medSize = "2.4M";
	private String medUpdatetime = "2013-11-12";

	private CommonShareData share;
	/**
	 * Screen size read from CommonShareData; only height is used, to size the header image.
	 */
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_download_layout);
		// share must already be built by initVariable before this line, because it is dereferenced
		// here.
		width = share.GetWidth();
		height = share.GetHeight();
		setViews();
	}

	@Override
	protected void initVariable()
	{
		share = new CommonShareData(getApplicationContext());
	}

	@Override
	protected void setTitleViews()
	{
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.GONE);
		titleText.setText("软件下载");
	}

	@Override
	protected void setViews()
	{
		// The request is fired first; handleJson later writes into the size and count text views
		// that are looked up further down in this method.
		sendRequest();
		ivHead = (ImageView) findViewById(R.id.activity_download_iv_head);
		// The header is 28.75% of the stored screen height, truncated by the int cast, and fills
		// the parent's width. For example, a height of 1280 gives 368 pixels.
		mp = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.2875));
		lp = new LinearLayout.LayoutParams(mp);
		ivHead.setLayoutParams(lp);

		ivBSKState = (ImageView) findViewById(R.id.activity_download_iv_bsk_state);
		ivMedicationState = (ImageView) findViewById(R.id.activity_download_iv_medication_state);
		ivLocationState = (ImageView) findViewById(R.id.activity_download_iv_location_state);

		tvmedSize = (TextView) findViewById(R.id.activity_download_tv_medsize);
		tvmedTimes = (TextView) findViewById(R.id.activity_download_tv_medtimes);
		tvlocSize = (TextView) findViewById(R.id.activity_download_tv_locsize);
		tvlocTimes = (TextView) findViewById(R.id.activity_download_tv_loctimes);

		ivBSKState.setOnClickListener(this);
		ivMedicationState.setOnClickListener(this);
		ivLocationState.setOnClickListener(this);

		// Each of the three packages is checked separately: when it is absent, the button gets the
		// download selector and a false flag; when it is present, it gets the open selector and a
		// true flag.
		if (!isAvilible(this, "com.bsk.health"))
		{
			bskHealth = false;
			ivBSKState.setBackgroundResource(R.drawable.bg_iv_download_selector);
		}
		else
		{
			ivBSKState.setBackgroundResource(R.drawable.bg_iv_download_open_selector);
			bskHealth = true;
		}

		if (!isAvilible(this, "com.bsk.medicationreminders"))
		{
			medication = false;
			ivMedicationState.setBackgroundResource(R.drawable.bg_iv_download_selector);
		}
		else
		{
			medication = true;
			ivMedicationState.setBackgroundResource(R.drawable.bg_iv_download_open_selector);
		}

		if (!isAvilible(this, "com.example.bsk_location"))
		{
			location = false;
			ivLocationState.setBackgroundResource(R.drawable.bg_iv_download_selector);
		}
		else
		{
			location = true;
			ivLocationState.setBackgroundResource(R.drawable.bg_iv_download_open_selector);
		}

		ivBskIcon = (ImageView) findViewById(R.id.activity_download_iv_bsk_icon);
		ivMedIcon = (ImageView) findViewById(R.id.activity_download_iv_medication_icon);
		ivLocIcon = (ImageView) findViewById(R.id.activity_download_iv_location_icon);

		llBskPrompt = (LinearLayout) findViewById(R.id.activity_download_ll_bsk_prompt);
		llMedPrompt = (LinearLayout) findViewById(R.id.activity_download_ll_medication_prompt);
		llLocPrompt = (LinearLayout) findViewById(R.id.activity_download_ll_location_prompt);
		llBskSize = (LinearLayout) findViewById(R.id.activity_download_ll_bsk_size);
		llMedSize = (LinearLayout) findViewById(R.id.activity_download_medication_ll_size);
		llLocSize = (LinearLayout) findViewById(R.id.activity_download_location_ll_size);
		ivBskIcon.setOnClickListener(this);
		ivMedIcon.setOnClickListener(this);
		ivLocIcon.setOnClickListener(this);

		llBskPrompt.setOnClickListener(this);
		llMedPrompt.setOnClickListener(this);
		llLocPrompt.setOnClickListener(this);
		llBskSize.setOnClickListener(this);
		llMedSize.setOnClickListener(this);
		llLocSize.setOnClickListener(this);

	}

	/**
	 * Collects the package name of every installed package and tests for an exact, case-sensitive
	 * match. A null package list leaves the name list empty and returns false. setViews calls this
	 * once per package, so the installed list is fetched three times.
	 */
	private boolean isAvilible(Context context, String packageName)
	{
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null)
		{
			for (int i = 0; i < pinfo.size(); i++)
			{
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	protected void sendRequest()
	{

		showLoading();
		AjaxParams params = new AjaxParams();
		// The server is asked for a fixed file name; LogicPersonal turns the reply into the
		// DownLoadBean used in handleJson.
		params.put("fileName", "BSKYunPlateform");
		httpRequest.get(Urls.DOWNLOAD, params, callBack, 0);
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString)
	{
		super.handleJson(reqeustCode, jsonString);
		switch (reqeustCode)
		{
		case 0:
			try
			{
				// The loading indicator is dismissed before parsing, so it closes even when
				// parsing throws JSONException, in which case every previous string stays
				// unchanged.
				dismissLoading();
				bean = LogicPersonal.parsegetDownlode(jsonString);
				medIndex = bean.getBSK_MedicationReminders().getIndex();
				medTimes = bean.getBSK_MedicationReminders().getLoadingtimes();
				medSize = bean.getBSK_MedicationReminders().getSize();
				medUpdatetime = bean.getBSK_MedicationReminders().getUpdateTime();
				locIndex = bean.getBsk_location().getIndex();
				locTimes = bean.getBsk_location().getLoadingtimes();
				locSize = bean.getBsk_location().getSize();
				locUpdatetime = bean.getBsk_location().getUpdateTime();

				tvmedSize.setText(medSize);
				// Counts get a download suffix, for example "4万" is shown as "4万次下载"; sizes are
				// shown as received.
				tvmedTimes.setText(medTimes + "次下载");
				tvlocSize.setText(locSize);
				tvlocTimes.setText(locTimes + "次下载");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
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
		// The icon, prompt and size views all open the same detail screen, carrying the current
		// strings and the installed flag as extras.
		case R.id.activity_download_iv_medication_icon:
		case R.id.activity_download_ll_medication_prompt:
		case R.id.activity_download_medication_ll_size:
			Intent medIntent = new Intent(DownLoadActivity.this, MedicationDetailActivity.class);
			medIntent.putExtra("medIndex", medIndex);
			medIntent.putExtra("medTimes", medTimes);
			medIntent.putExtra("medSize", medSize);
			medIntent.putExtra("medUpdatetime", medUpdatetime);
			medIntent.putExtra("medDownload", medication);
			startActivity(medIntent);
			AnimUtil.pushLeftInAndOut(this);

			break;

		// When the app is installed, it is launched by explicit package and activity name; with a
		// negative request code, no result comes back to this screen. Otherwise a download page is
		// opened with a VIEW intent.
		case R.id.activity_download_iv_medication_state:
			if (medication)
			{
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.bsk.medicationreminders",
						"com.bsk.medicationreminders.LoadingActivity");
				i.setComponent(cn);
				startActivityForResult(i, -1);
			}
			else
			{
				Uri uri = Uri.parse("http://t.cn/zRHvTb0");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			break;
		case R.id.activity_download_iv_location_icon:
		case R.id.activity_download_location_ll_size:
		case R.id.activity_download_ll_location_prompt:

			// These extra keys must match the ones LocationDetailActivity reads (locIndex,
			// locTimes, locSize, locUpdatetime, locDownload), or the detail screen gets null
			// strings and a false flag.
			Intent locIntent = new Intent(DownLoadActivity.this, LocationDetailActivity.class);
			locIntent.putExtra("locIndex", locIndex);
			locIntent.putExtra("locTimes", locTimes);
			locIntent.putExtra("locSize", locSize);
			locIntent.putExtra("locUpdatetime", locUpdatetime);
			locIntent.putExtra("locDownload", location);
			startActivity(locIntent);
			AnimUtil.pushLeftInAndOut(this);

			break;

		// Same choice as the medication state button, but for the location package and its
		// UpgradeActivity.
		case R.id.activity_download_iv_location_state:
			if (location)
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

		case R.id.title_iv_left:
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleNetErr(int requestCode, int errorCode)
	{
		super.handleNetErr(requestCode, errorCode);
		// Error code 2 asks the user to connect to a network; any other code shows a general
		// network-error toast.
		if (errorCode == 2)
		{
			showToast("请连接网络！");
		}
		else
		{
			showToast("网络连接错误！");
		}
	}
}
