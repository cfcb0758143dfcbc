/*
 * Shows another user's profile from intent extras, then fetches their statistics and lets the
 * current user add or remove them from the friend circle, rate them, or open their message list.
 * Four requests share one callback and are told apart by request code: 0 fetches the profile, 1
 * adds, 2 deletes and 3 comments. handleJson then either fills the views or shows a toast for each
 * code. setViews relies on the extras and the bitmap loader set up in initVariable, and it starts
 * the profile fetch itself. The comment dialog's radio group writes commentType, which
 * sendCommentRequest reads, so the last choice made (default 0, a good rating) is the one that
 * gets sent.
 */
package com.example.bsksporthealth.ui.aboutrunning;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.aboutrunning.HimInformationDatailBean;
import com.example.bsksporthealth.common.Constants;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicAboutRunning;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.view.CommentDialog;
import com.jky.struct2.bitmap.FinalBitmap;
import com.jky.struct2.bitmap.FinalBitmapManager;
import com.jky.struct2.http.core.AjaxParams;

import java.text.DecimalFormat;

import org.json.JSONException;

/**
 * 好友信息详情Activity
 */
public class HisDetailActivity extends BaseActivity implements OnCheckedChangeListener {

	private Button btnAbout,btnMoveCircle,btnComment;
	/**
	 * spacing comes straight from the extras and is only displayed; the two totals are filled from
	 * the profile reply.
	 */
	private double  distanceTotal,calorieTotal,spacing;
	private int stepsTotal;
	private ImageView ivUserHead,ivUserSex;
	private TextView tvGoldNum,tvGoodNum,tvBadNum,tvDistance,tvAddress,tvName,tvPrompt;
	private LinearLayout llClickCon;
	private FinalBitmap finlBmp;
	private Intent intent;
	private HimInformationDatailBean bean;
	private String location,rice,meat,distance,mobile,rmobile,headPortrait,name,mname,nickname;
	/**
	 * type 1 means the user is already in the circle and 0 means they are not; goodNum and badNum
	 * hold the fetched counts so the comment reply can show them plus one.
	 */
	private int isGone,type,cid,gender,mgender,goodNum,badNum,commentType=0;
	private UserSharedData User;
	private Dialog commentDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_his_detail_layout);

		setViews();
    }

	@Override
	protected void initVariable() {
		
		finlBmp = FinalBitmapManager.getFinalBitmapManager(getApplicationContext())
				.getFinalBitmap("img_small");
		User=new UserSharedData(getApplicationContext());
		spacing=getIntent().getDoubleExtra("spacing", 0);
		type=getIntent().getIntExtra("type", 0);
		cid=getIntent().getIntExtra("userId", 0);
		isGone=getIntent().getIntExtra("isGone", 0);
		gender=getIntent().getIntExtra("gender", 0);
		mgender=getIntent().getIntExtra("mgender", 0);
		name=getIntent().getStringExtra("name");
		nickname=getIntent().getStringExtra("nickname");
		mname=getIntent().getStringExtra("mname");
		rmobile=getIntent().getStringExtra("rmobile");
		headPortrait=getIntent().getStringExtra("headPortrait");
		
		// The dialog is built once here and reused by every press of the comment button.
		commentDialog=new CommentDialog(this, R.style.CustomDialogStyle);
		commentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		
		titleText.setText(name);
	}

	@Override
	protected void setViews() {
		
		llClickCon=(LinearLayout)findViewById(R.id.activity_his_detail_ll_click);
		tvGoldNum=(TextView)findViewById(R.id.activity_his_detail_tv_gold_num);
		tvGoodNum=(TextView)findViewById(R.id.activity_his_detail_tv_good_num);
		tvBadNum=(TextView)findViewById(R.id.activity_his_detail_tv_bad_num);
		ivUserHead=(ImageView)findViewById(R.id.activity_his_detail_iv_user_head);
		ivUserSex=(ImageView)findViewById(R.id.activity_his_detail_iv_user_sex);
		tvDistance=(TextView)findViewById(R.id.activity_his_detail_tv_user_distance);
		tvAddress=(TextView)findViewById(R.id.activity_his_detail_tv_user_address);
		tvName=(TextView)findViewById(R.id.activity_his_detail_tv_user_name);
		tvPrompt=(TextView)findViewById(R.id.activity_his_detail_tv_user_prompt);
		btnAbout=(Button)findViewById(R.id.activity_his_detail_btn_about);
		btnMoveCircle=(Button)findViewById(R.id.activity_his_detail_btn_move_circle);
		btnComment=(Button)findViewById(R.id.activity_his_detail_btn_comment);
		
		btnAbout.setOnClickListener(this);
		btnMoveCircle.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		
		// Any type other than 1 shows the add label, but a click on it only acts for 0 or 1.
		if(type==1)
		{
			btnMoveCircle.setText("—  删除动友圈好友");
		}else {
			btnMoveCircle.setText("+  加Ta为动友圈好友");
		}
		
		// isGone 0 shows the action row and 1 hides it; any other value leaves the layout's own
		// visibility.
		if(isGone==0)
		{
			llClickCon.setVisibility(View.VISIBLE);
		}else if(isGone==1){
			llClickCon.setVisibility(View.GONE);
		}
		
		// Only gender 0 and 1 are handled; any other value leaves both the head image and the sex
		// icon unset, while an empty headPortrait falls back to the default head for that gender.
		if(gender==0)
		{
			if(TextUtils.isEmpty(headPortrait))
			{
				ivUserHead.setBackgroundResource(R.drawable.ic_about_running_male_head);
			}else {
				finlBmp.display(ivUserHead, headPortrait);
			}
			ivUserSex.setBackgroundResource(R.drawable.ic_about_running_male_icon);
		}
		else if(gender==1)
		{
			if(TextUtils.isEmpty(headPortrait))
			{
				ivUserHead.setBackgroundResource(R.drawable.ic_about_running_female_head);
			}else {
				finlBmp.display(ivUserHead, headPortrait);
			}
			ivUserSex.setBackgroundResource(R.drawable.ic_about_running_female_icon);
		}
		
		// The nickname is preferred, and the plain name is shown only when the nickname is empty.
		if(TextUtils.isEmpty(nickname))
		{
			tvName.setText(name);
		}else {
			tvName.setText(nickname);
		}
		
		getInformationRequest();
	}
	
	/**
	 * 获取信息
	 */
	private void getInformationRequest() {
		showLoading();

		AjaxParams params = new AjaxParams();
		params.put("cid", cid+"");
		// The profile is looked up with the friend's own mobile, rmobile, rather than the current
		// user's phone.
		params.put("mobile", rmobile);

		httpRequest.get(Urls.GET_HIM_DONG, params, callBack, 0);
	}
	
	/**
	 * 添加动友请求
	 */
	private void AddRunFriendRequest() {
		showLoading();

		AjaxParams params = new AjaxParams();
		// The current user's id and phone come from the shared user data, the friend's id goes as
		// receiver, and this is the only request here sent by POST.
		params.put("cid", User.GetUserID()+"");
		params.put("mobile", User.GetPhone()+"");
		params.put("rmobile", rmobile);//好友的手机号 添加动友时用
		params.put("receiver", cid+"");
		params.put("name", mname);//自己的名称
		params.put("gender", mgender+"");//自己的性别
		params.put("nickName", User.GetNickName());

		httpRequest.post(Urls.SEND_ADD_FRIEND_PUSH, params, callBack, 1);// 加入动友圈
	}
	
	/**
	 * 删除动友请求
	 */
	private void DeleteRunFriendRequest() {
		showLoading();

		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID()+"");
		params.put("mobile", User.GetPhone()+"");
		// The friend to remove is identified by pid, taken from the userId extra.
		params.put("pid", cid+"");

		httpRequest.get(Urls.SEND_DELETE_FRIEND_PUSH, params, callBack, 2);// 删除动友圈
	}
	
	/**
	 * 评价请求
	 */
	private void sendCommentRequest() {
		showLoading();

		AjaxParams params = new AjaxParams();
		params.put("cid", User.GetUserID()+"");
		params.put("mobile", User.GetPhone()+"");
		params.put("pid", cid+"");
		params.put("type", commentType+"");//0：好评，1：差评

		httpRequest.get(Urls.SEND_COMMENT, params, callBack, 3);// 评价
	}
	
	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		// Loading is dismissed once for every reply code before the switch.
		dismissLoading();
		
		switch (reqeustCode) {

		case 0:// 获取信息

			try {
				
				// An empty reply sets the three counters to 0 and leaves every other label as it
				// was.
				if(TextUtils.isEmpty(jsonString))
				{
					tvGoldNum.setText("0");
					tvGoodNum.setText("0");
					tvBadNum.setText("0");

				}else {

				DecimalFormat  def = new   DecimalFormat("0.0");//格式化小数，不足的补0
				bean=LogicAboutRunning.parseHimInformation(jsonString);
				stepsTotal=bean.getStepsTotal();
				distanceTotal=bean.getDistanceTotal();
				calorieTotal=bean.getCalorieTotal();
				location=bean.getLocation();
				
				tvGoldNum.setText(bean.getLiveness()+"");
				tvGoodNum.setText(bean.getGoodReputation()+"");
				goodNum=bean.getGoodReputation();
				tvBadNum.setText(bean.getComplain()+"");
				badNum=bean.getComplain();
				
				// One decimal place is kept, so calorieTotal 232 gives rice "2.0" and meat 232/404
				// = 0.574, which becomes "0.6"; distanceTotal 1500 becomes "1.5" kilometres.
				rice=def.format((calorieTotal/116.0));
				meat=def.format((calorieTotal/404.0));
				distance=def.format(distanceTotal/1000);
				
				// If the reply has no location, string concatenation puts the text "null" in its
				// place here and in the address label.
				tvPrompt.setText("我在（"+location+"）用动动更健康完成了累计步行（"+stepsTotal+"）步，累计距离（"+distance+"）公里，消耗热量（"+calorieTotal+"）千卡。相当于消耗（"+rice+"）碗米饭或者燃烧（"+meat+"）两肥肉的热量。");
				tvAddress.setText(location);
				// spacing is shown as-is, so 2.5 becomes "2.5km以内" and 2 becomes "2.0km以内".
				tvDistance.setText(spacing+"km以内");
				}
				
			} catch (JSONException e) {
				// A parse failure is only logged, so the labels keep whatever they showed before.
				e.printStackTrace();
			}
			
			break;
		case 1:// 加入动友圈
			
			showToast("动友请求发送成功，等待对方的回复");
			
			break;
		case 2:// 删除动友圈
			
			showToast("动友删除成功");
			// Raises the shared refresh flag, but only after a delete has succeeded.
			Constants.refresh = true;
			
			break;
		case 3:// 评价
			
			showToast("评论成功");
			// The shown counter is the fetched value plus one, so a fetched good count of 5 shows
			// 6; goodNum itself is not changed.
			if(commentType==0)
			{
				tvGoodNum.setText((goodNum+1)+"");
			}else if(commentType==1){
				tvBadNum.setText((badNum+1)+"");
			}			
			
			break;
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		// Every click casts the parent, so the host must be a TabGroupActivity; the about button
		// needs it to be non-null as well.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		switch (viewId) {
		case R.id.activity_his_detail_btn_about:
			intent=new Intent(this, UserTalkListActivity.class);
			// The friend's data is handed on in the same extras the message list reads, including
			// the current user's mname and mgender.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId", cid);
			intent.putExtra("gender", gender);
			intent.putExtra("mgender", mgender);
			intent.putExtra("name", name);
			intent.putExtra("mname", mname);
			intent.putExtra("rmobile", rmobile);
			intent.putExtra("nickName", nickname);
			intent.putExtra("headPortrait", headPortrait);
			parentActivity.startChildActivity("UserTalkListActivity", intent);
			
			break;
			
		case R.id.activity_his_detail_btn_move_circle:
			// Any type other than 0 or 1 makes this button do nothing.
			if(type==0)//未加动友圈
			{
				AddRunFriendRequest();
			}
			else if(type==1)
			{
				DeleteRunFriendRequest();
			}
						
			break;
			
		case R.id.activity_his_detail_btn_comment:
			// The dialog is shown first, and its views are then looked up and bound.
			commentDialog.show();
			SetAvatarDialog();
			break;

		case R.id.title_iv_left:
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
			
		}
	}
	
	/**
	 * Binds the dialog's submit button and radio group again on each opening; submit cancels the
	 * dialog and then sends the comment with the current commentType.
	 */
	public void SetAvatarDialog() {
		final Button comment = (Button) commentDialog
				.findViewById(R.id.dialog_hisdetail_comment_btn_submit);

		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentDialog.cancel();
				sendCommentRequest();
				
			}
		});
		
		RadioGroup rgComment=(RadioGroup)commentDialog.findViewById(R.id.dialog_hisdetail_comment_rg);
		rgComment.setOnCheckedChangeListener(this);
	}
	
	
	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		// errorCode 2 asks the user to connect to a network; every other code shows a general
		// network error.
		if (errorCode == 2) {
			showToast("请连接网络");
		} else {
			showToast("网络连接错误");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two rating buttons change commentType; any other id leaves the previous choice
		// in place.
		switch (checkedId) {
		
		case R.id.dialog_hisdetail_comment_rb_good:
			commentType=0;
			break;
			
		case R.id.dialog_hisdetail_comment_rb_bad:
			commentType=1;
			break;

		}
	}
}
