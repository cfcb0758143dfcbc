/*
 * Shows and edits the signed-in user's profile, with every request sharing one callBack and told
 * apart by request code: 0 loads the profile in onCreate, 1 posts the edited fields as Jackson
 * JSON, 2 uploads a new avatar after the photo dialog's result, and 3 asks for a verification code
 * for a new phone number. Code 1 replies are handled in handleResult, while codes 2, 3 and 0 are
 * read in handleJson after the base class's handling. A phone change is checked on this screen
 * against the number and code kept from the code-3 reply, and saveBean holds the submitted values
 * until the code-1 reply writes them to UserSharedData.
 */
package com.example.bsksporthealth.ui.personal;

import java.io.File;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.personal.GetCodeBean;
import com.example.bsksporthealth.bean.personal.PersonalInforBean;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.example.bsksporthealth.utils.PatternUtil;
import com.jky.struct2.bitmap.FinalBitmap;
import com.jky.struct2.bitmap.FinalBitmapManager;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {

	private TextView tvName, tvNickName, tvAge, tvHeight, tvWeight, tvStep, tvPhone;
	private RadioButton rbMale, rbFemale;
	private ImageView ivHead;
	private EditText edtPhone, edtCode;
	private View llAlterPhone, llCode;
	private UserSharedData userShare;
	private FinalBitmap finalBmp;
	private PersonalInforBean saveBean;        // 正在保存的信息
	private String getPhone, getCode;          // 验证码对应的手机号, 验证码
	private File headFile;                     // 拍照保存的头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_personal_information_layout);
		setViews();
		// sendRequest reads userShare, which only initVariable assigns, so initVariable must have
		// run before this point.
		sendRequest();
	}

	@Override
	protected void initVariable() {
		userShare = new UserSharedData(getApplicationContext());
		finalBmp = FinalBitmapManager.getFinalBitmapManager(getApplicationContext())
				.getFinalBitmap("img_small");
		// The camera writes the photo here and the upload reads it back from the same fixed name,
		// so each capture replaces the last.
		headFile = new File(getExternalCacheDir(), "head.jpg");
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		// Invisible rather than gone, so the right icon still keeps its space in the title bar.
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
		edtPhone = (EditText) findViewById(R.id.activity_personal_information_edt_phone);
		edtCode = (EditText) findViewById(R.id.activity_personal_information_edt_code);
		llAlterPhone = findViewById(R.id.activity_personal_information_ll_alter_phone);
		llCode = findViewById(R.id.activity_personal_information_ll_code);
		// The activity itself is the listener; doClickAction below switches on these ids.
		findViewById(R.id.activity_personal_information_btn_avatar).setOnClickListener(this);
		findViewById(R.id.activity_personal_information_btn_alter_phone).setOnClickListener(this);
		findViewById(R.id.activity_personal_information_btn_get_code).setOnClickListener(this);
		findViewById(R.id.activity_personal_information_btn_ok).setOnClickListener(this);
	}

	private void sendRequest() {
		showLoading();
		AjaxParams params = new AjaxParams();
		// The load, save and avatar upload all send cid and the stored mobile.
		params.put("cid", String.valueOf(userShare.GetUserID()));
		params.put("mobile", userShare.GetPhone());
		// Request code 0 brings the reply to the last branch of handleJson.
		httpRequest.get(Urls.GET_PERSONAL_INFORMATION, params, callBack, 0);
	}

	/**
	 * 保存个人信息, mobile 为保存后的手机号
	 */
	private void saveRequest(String mobile) {
		try {
			// A new bean each save, so handleResult reads exactly the values that were sent.
			saveBean = new PersonalInforBean();
			saveBean.setId(userShare.GetUserID());
			saveBean.setMobile(mobile);
			saveBean.setName(tvName.getText().toString().trim());
			saveBean.setNickName(tvNickName.getText().toString().trim());
			// Checked male gives 0; otherwise 1, even when neither button is checked.
			saveBean.setGender(rbMale.isChecked() ? 0 : 1);
			String age = tvAge.getText().toString().trim(), step = tvStep.getText().toString().trim();
			// An empty age sends 0; non-numeric text throws, the catch below prints it, and
			// nothing is sent.
			saveBean.setAge(TextUtils.isEmpty(age) ? 0 : Integer.parseInt(age));
			saveBean.setHeight(tvHeight.getText().toString().trim());
			saveBean.setWeight(tvWeight.getText().toString().trim());
			// An empty step field sends NaN, the same marker handleJson turns back into an empty
			// field.
			saveBean.setStepWidth(TextUtils.isEmpty(step) ? Double.NaN : Double.parseDouble(step));
			AjaxParams params = new AjaxParams();
			params.put("cid", String.valueOf(userShare.GetUserID()));
			// The cid and mobile parameters name the current account; a new phone number travels
			// only inside data.
			params.put("mobile", userShare.GetPhone());
			params.put("data", new ObjectMapper().writeValueAsString(saveBean));
			// Loading appears only after the fields parsed and serialized, so a parse failure
			// leaves no spinner.
			showLoading();
			// Request code 1's reply is handled in handleResult.
			httpRequest.post(Urls.SEND_PERSONAL_INFORMATION, params, callBack, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取新手机号的验证码
	 */
	private void getCode(String mobile) {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		// Code 3's reply is parsed in handleJson, which keeps the number and code for the OK
		// button's check.
		httpRequest.get(Urls.get_test_url, params, callBack, 3);
	}

	/**
	 * 拍照或相册选择头像
	 */
	private void showPhotoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_photo_manager_layout);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before either picker starts.
				dialog.dismiss();
				if (v.getId() == R.id.photo_manager_button_photo_bt) {
					// Request 1 has the camera write into headFile; any other button, here the
					// album one, starts request 2, whose image comes back as a Uri in the result
					// data.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile)), 1);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
				}
			}
		};
		dialog.findViewById(R.id.photo_manager_button_photo_bt).setOnClickListener(listener);
		dialog.findViewById(R.id.photo_manager_button_album_bt).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * 上传拍照(1)或相册(2)的头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick uploads nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			params.put("cid", String.valueOf(userShare.GetUserID()));
			params.put("mobile", userShare.GetPhone());
			// Request 1 reads headFile, any other code the returned Uri; a null result or
			// unreadable stream throws into the catch and nothing is sent.
			params.put("file", getContentResolver().openInputStream(requestCode == 1 ? Uri.fromFile(headFile) : data.getData()), "head.jpg");
			showLoading();
			// handleJson treats the code-2 reply as the image address.
			httpRequest.post(Urls.SEND_PERSONAL_HEAD, params, callBack, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		// Only save replies with a result are handled here; everything else goes to the base
		// class.
		if (requestCode != 1 || result == null) {
			super.handleResult(requestCode, result);
			return;
		}
		// Unparsable JSON yields code 0, so nothing below changes.
		BaseBean baseBean = LogicBase.getInstance().parseData(result.baseJson);
		showToast(baseBean.getMsg() + "");
		// Caching the saved phone and hiding the cleared rows means a later OK saves with the new
		// stored phone.
		if (baseBean.getCode() == 1) {
			userShare.SaveNickName(saveBean.getNickName());
			userShare.SavePhone(saveBean.getMobile());
			tvPhone.setText(saveBean.getMobile());
			edtPhone.setText("");
			edtCode.setText("");
			llAlterPhone.setVisibility(View.GONE);
			llCode.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleJson(int requestCode, String json) {
		super.handleJson(requestCode, json);
		if (requestCode == 2) {                    // 头像地址
			// The raw reply text is stored and loaded as the image address, with no parsing.
			userShare.SaveHeadPortrait(json);
			finalBmp.display(ivHead, json);
			return;
		}
		if (requestCode == 3) {                    // 验证码
			try {
				GetCodeBean code = LogicPersonal.parseGetCode(json);
				showToast("手机验证码发送成功！");
				// Kept so the OK button can compare the typed number and code with these.
				getPhone = code.getMobile();
				getCode = code.getNumber();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		// Code 0 and any other code reaching here are parsed as the profile.
		try {
			PersonalInforBean bean = LogicPersonal.parseGetPersonal(json);
			tvName.setText(bean.getName());
			tvNickName.setText(bean.getNickName());
			(bean.getGender() == 0 ? rbMale : rbFemale).setChecked(true);
			tvAge.setText(bean.getAge() + "");
			tvHeight.setText(bean.getHeight());
			tvWeight.setText(bean.getWeight());
			// NaN shows as empty; other values use Java's double text, so 70 shows as 70.0.
			tvStep.setText(Double.isNaN(bean.getStepWidth()) ? "" : bean.getStepWidth() + "");
			tvPhone.setText(bean.getMobile());
			// An empty or missing address keeps the current image.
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
		// Error code 2 gets the connect prompt; every other code gets the general network error.
		if (errorCode == 2) {
			showToast("请连接网络！");
		} else {
			showToast("网络连接错误！");
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		// Read once before the switch for both the get-code and OK branches.
		String phone = edtPhone.getText().toString().trim();
		switch (viewId) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.activity_personal_information_btn_avatar:
			showPhotoDialog();
			break;
		case R.id.activity_personal_information_btn_alter_phone:
			// Both rows stay visible until a successful save hides them.
			llAlterPhone.setVisibility(View.VISIBLE);
			llCode.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_personal_information_btn_get_code:
			if (TextUtils.isEmpty(phone)) {
				showToast("账号不能为空");
			} else if (!PatternUtil.patternPhoneNumber(phone)) {
				showToast("账号格式不正确");
			} else {
				getCode(phone);
			}
			break;
		case R.id.activity_personal_information_btn_ok:
			String code = edtCode.getText().toString().trim();
			// An empty new-phone field saves with the stored phone and skips the code checks, even
			// if a code was typed.
			if (TextUtils.isEmpty(phone)) {        // 不修改手机号
				saveRequest(userShare.GetPhone());
			} else if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
			} else if (!phone.equals(getPhone)) {
				// Before any code reply getPhone is null, so any typed number lands here.
				showToast("手机号不一致");
			} else if (!code.equals(getCode)) {
				showToast("验证码不正确");
			} else {
				saveRequest(phone);
			}
			break;
		}
	}
}
