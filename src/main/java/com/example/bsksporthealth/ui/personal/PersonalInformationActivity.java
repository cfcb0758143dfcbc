package com.example.bsksporthealth.ui.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.personal.PersonalInforBean;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.jky.struct2.bitmap.FinalBitmap;
import com.jky.struct2.bitmap.FinalBitmapManager;
import com.jky.struct2.http.core.AjaxParams;

import org.json.JSONException;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {

	private TextView tvName, tvNickName, tvAge, tvHeight, tvWeight, tvStep, tvPhone;
	private RadioButton rbMale, rbFemale;
	private ImageView ivHead;
	private UserSharedData userShare;
	private FinalBitmap finalBmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_personal_information_layout);
		setViews();
		sendRequest();
	}

	@Override
	protected void initVariable() {
		userShare = new UserSharedData(getApplicationContext());
		finalBmp = FinalBitmapManager.getFinalBitmapManager(getApplicationContext())
				.getFinalBitmap("img_small");
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText("个人信息");
	}

	@Override
	protected void setViews() {
		tvName = (TextView) findViewById(R.id.activity_personal_information_edt_name);
		tvNickName = (TextView) findViewById(R.id.activity_personal_information_edt_nickname);
		tvAge = (TextView) findViewById(R.id.activity_personal_information_edt_age);
		tvHeight = (TextView) findViewById(R.id.activity_personal_information_edt_height);
		tvWeight = (TextView) findViewById(R.id.activity_personal_information_edt_weight);
		tvStep = (TextView) findViewById(R.id.activity_personal_information_edt_step);
		tvPhone = (TextView) findViewById(R.id.activity_personal_information_tv_phone);
		rbMale = (RadioButton) findViewById(R.id.activity_personal_information_rb_male);
		rbFemale = (RadioButton) findViewById(R.id.activity_personal_information_rb_female);
		ivHead = (ImageView) findViewById(R.id.activity_personal_information_img);
	}

	private void sendRequest() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", String.valueOf(userShare.GetUserID()));
		params.put("mobile", userShare.GetPhone());
		httpRequest.get(Urls.GET_PERSONAL_INFORMATION, params, callBack, 0);
	}

	@Override
	protected void handleJson(int requestCode, String json) {
		super.handleJson(requestCode, json);
		try {
			PersonalInforBean bean = LogicPersonal.parseGetPersonal(json);
			tvName.setText(bean.getName());
			tvNickName.setText(bean.getNickName());
			(bean.getGender() == 0 ? rbMale : rbFemale).setChecked(true);
			tvAge.setText(bean.getAge() + "");
			tvHeight.setText(bean.getHeight());
			tvWeight.setText(bean.getWeight());
			tvStep.setText(Double.isNaN(bean.getStepWidth()) ? "" : bean.getStepWidth() + "");
			tvPhone.setText(bean.getMobile());
			if (!TextUtils.isEmpty(bean.getHeadPortrait())) {
				finalBmp.display(ivHead, bean.getHeadPortrait());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("个人信息获取失败！");
		}
	}

	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		if (errorCode == 2) {
			showToast("请连接网络！");
		} else {
			showToast("网络连接错误！");
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		if (viewId == R.id.title_iv_left) {
			finish();
		}
	}
}
