/*
 * Shows a product page for the sports bracelet inside a tab group, with two tabs (product detail
 * and service) that swap which of two scroll views is visible. Three buttons open
 * BuyOnlineActivity as a child of the parent tab group, each with a different "insert_buy_online"
 * value (1, 2 or 3). Other clicks open a web page, place a phone call, or leave the screen.
 * initVariable must set parentActivity before any of those clicks, because the buy actions and the
 * web link go through the parent.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.ui.service.BuyOnlineActivity;
import com.example.bsksporthealth.utils.AnimUtil;

/**
 * 运动手环二次开发Activity
 */
public class SportsBraceletExtendActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Only one of these two views is visible at a time; setViews and onCheckedChanged keep that
	 * rule.
	 */
	private ScrollView svProductDetail, svService;
	private Button btnInput, buyNow;
	private RadioGroup rgTitle;
	private RadioButton rbProductDetail, rbService;
	private ImageView customize;
	private TextView detail, call;
	/**
	 * The enclosing tab-group activity, taken from getParent(); child screens are started through
	 * it rather than directly.
	 */
	private TabGroupActivity parentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_sports_bracelet_extend_layout);
		// setViews is called here after the layout is set, because every findViewById below needs
		// the inflated layout.
		setViews();
	}

	@Override
	protected void initVariable() {
		// The cast assumes this activity is hosted by a TabGroupActivity; if it is not, the cast
		// fails.
		parentActivity = (TabGroupActivity) getParent();
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.VISIBLE);
		titleText.setText("服务与装备");
	}

	@Override
	protected void setViews() {
		svProductDetail = (ScrollView) findViewById(R.id.activity_sports_bracelet_extend_sv_product_detail);
		svService = (ScrollView) findViewById(R.id.activity_sports_bracelet_extend_sv_service);

		btnInput = (Button) findViewById(R.id.activity_sports_bracelet_extend_btn_input);
		rgTitle = (RadioGroup) findViewById(R.id.activity_sports_bracelet_extend_rg_title);
		rbProductDetail = (RadioButton) findViewById(R.id.activity_sports_bracelet_extend_rb_product_detail);
		rbService = (RadioButton) findViewById(R.id.activity_sports_bracelet_extend_rb_order);
		customize = (ImageView) findViewById(R.id.activity_sports_bracelet_extend_img_customize);
		detail = (TextView) findViewById(R.id.activity_sports_bracelet_extend_img_detail);
		call = (TextView) findViewById(R.id.activity_sports_bracelet_extend_tv_call);
		buyNow = (Button) findViewById(R.id.activity_sports_bracelet_extend_btn_buynow);
				
		// Starts on the product detail tab, matching the first case of onCheckedChanged.
		svProductDetail.setVisibility(View.VISIBLE);
		svService.setVisibility(View.GONE);
		
		rgTitle.setOnCheckedChangeListener(this);
		// The click listener is `this`; click handling for these views is expected to reach
		// doClickAction with the clicked view's id.
		btnInput.setOnClickListener(this);
		customize.setOnClickListener(this);
		detail.setOnClickListener(this);
		call.setOnClickListener(this);
		buyNow.setOnClickListener(this);
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		// The three buy entries share the child tag "BuyOnlineActivity" and differ only in the
		// extra: 1 for the input button, 2 for the customize image, 3 for buy now.
		case R.id.activity_sports_bracelet_extend_btn_input:
			Intent intent = new Intent(this, BuyOnlineActivity.class);
			intent.putExtra("insert_buy_online", 1);
			parentActivity.startChildActivity("BuyOnlineActivity", intent);
			break;
		case R.id.activity_sports_bracelet_extend_img_customize:
			Intent intent2 = new Intent(this, BuyOnlineActivity.class);
			intent2.putExtra("insert_buy_online", 2);
			parentActivity.startChildActivity("BuyOnlineActivity", intent2);
			break;
		case R.id.activity_sports_bracelet_extend_img_detail:
			Uri uri = Uri.parse("http://www.shop.example/m/lottery.php");
			// Hands the link to whatever app handles ACTION_VIEW for an http URI, usually a
			// browser.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			parentActivity.startActivity(it);
			break;
		case R.id.activity_sports_bracelet_extend_tv_call:
			Intent call = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, so Android
			// requires the CALL_PHONE permission for this.
			call.setAction(Intent.ACTION_CALL);
			String num = "tel:400-0000-000";
			call.setData(Uri.parse(num));
			startActivity(call);
			break;
		case R.id.activity_sports_bracelet_extend_btn_buynow:
			Intent intent3 = new Intent(this, BuyOnlineActivity.class);
			intent3.putExtra("insert_buy_online", 3);
			parentActivity.startChildActivity("BuyOnlineActivity", intent3);
			break;
		case R.id.title_iv_left:
			// The slide animation is applied right after finish() so it covers the exit
			// transition.
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
		case R.id.title_iv_right:
			Intent intent4 = new Intent(this, BSKHomeActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking a tab shows its scroll view and hides the other. Unknown ids leave the views
		// unchanged.
		switch (checkedId) {
		case R.id.activity_sports_bracelet_extend_rb_product_detail:
			rbProductDetail.setChecked(true);
			svProductDetail.setVisibility(View.VISIBLE);
			svService.setVisibility(View.GONE);
			break;
		case R.id.activity_sports_bracelet_extend_rb_order:
			rbService.setChecked(true);
			svProductDetail.setVisibility(View.GONE);
			svService.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true so the back key counts as handled and the default back behaviour does not
		// run.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An "insert" extra of 1 means the screen was opened inside the tab group, so back
			// returns to the previous child. Otherwise, including when the extra is missing
			// (default 0), back opens BSKHomeActivity.
			if (getIntent().getIntExtra("insert", 0) == 1) {
				parentActivity.goBack();
			} else {
				Intent intent = new Intent(this, BSKHomeActivity.class);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
			}
		} else {
			// Keys other than back fall through to the base class.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
