/*
 * Shows a static about page whose title bar has only a back arrow; tapping the arrow closes the
 * page with a right-slide transition, and no data is loaded or kept.
 */
package com.example.bsksporthealth.ui.personal;

import android.os.Bundle;
import android.view.View;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.utils.AnimUtil;

/**
 * 功能：关 于  动 动
 * 
 */

public class AboutUsActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_about_us_layout);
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
		titleText.setText("关于动动");
	}

	@Override
	protected void setViews()
	{

	}

	@Override
	protected void doClickAction(int viewId)
	{
		super.doClickAction(viewId);
		switch (viewId)
		{
		// The back arrow is the only handled view: the screen finishes and AnimUtil plays the
		// right-slide exit.
		case R.id.title_iv_left:
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
		default:
			break;
		}
	}

}
