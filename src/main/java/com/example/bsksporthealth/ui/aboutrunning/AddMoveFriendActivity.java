/*
 * Shows a prompt, built from intent extras, in which another user asks the current user to join
 * their friend circle, with OK and Cancel buttons. Cancel only closes the screen; OK closes it and
 * sends a GET with request code 0, whose reply handleJson turns into a success toast. setViews
 * reads gender and the name fields, so the intent extras must already be loaded when it runs.
 */
package com.example.bsksporthealth.ui.aboutrunning;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.jky.struct2.http.core.AjaxParams;
import com.example.bsksporthealth.common.Urls;

public class AddMoveFriendActivity extends BaseActivity{

	private TextView tvContent;
	private Button btnOk,btnCancel;
	private String name,nickName,mobile,rmobile;
	/**
	 * gender picks the pronoun in the prompt: 0 gives the masculine form and any other value the
	 * feminine; cid and receiver fall back to 0 when their extras are absent.
	 */
	private int gender,cid,receiver;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_movefriend_layout);
		
		//如果是3.0以上的系统 执行如下语句
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {    
		    // Keeps the window open when the user taps outside it, so it can only be closed
		    // through the two buttons.
		    setFinishOnTouchOutside(false);    
		}
		
		setViews();
	}

	@Override
	protected void initVariable() {
		name=getIntent().getStringExtra("name");
		nickName=getIntent().getStringExtra("nickname");
		rmobile=getIntent().getStringExtra("rmobile");
		mobile=getIntent().getStringExtra("mobile");
		gender=getIntent().getIntExtra("gender", 0);
		cid=getIntent().getIntExtra("cid", 0);
		receiver=getIntent().getIntExtra("receiver", 0);
	}

	@Override
	protected void setTitleViews() {
		
	}

	@Override
	protected void setViews() {
		
		tvContent=(TextView)findViewById(R.id.activity_add_movefriend_tv_content);
		btnOk=(Button)findViewById(R.id.activity_add_movefriend_btn_ok);
		btnCancel=(Button)findViewById(R.id.activity_add_movefriend_btn_cancel);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		if(gender==0)
		{
			// The first non-empty value among nickname, name and mobile is placed before the text;
			// if all three are empty, the text is shown with no sender.
			if(!TextUtils.isEmpty(nickName))
			{
				tvContent.setText(nickName+"请求您加入他的动友圈");
			}else if(!TextUtils.isEmpty(name))
			{
				tvContent.setText(name+"请求您加入他的动友圈");
			}else if(!TextUtils.isEmpty(mobile))
			{
				tvContent.setText(mobile+"请求您加入他的动友圈");
			}else {
				tvContent.setText("请求您加入他的动友圈");
			}	
		}
		else {
			if(!TextUtils.isEmpty(nickName))
			{
				tvContent.setText(nickName+"请求您加入她的动友圈");
			}else if(!TextUtils.isEmpty(name))
			{
				tvContent.setText(name+"请求您加入她的动友圈");
			}else if(!TextUtils.isEmpty(mobile))
			{
				tvContent.setText(mobile+"请求您加入她的动友圈");
			}else {
				tvContent.setText("请求您加入她的动友圈");
			}	
		}
	}
	
	/**
	 * 添加动友请求
	 */
	private void AddRunFriendRequest() {
		showLoading();

		AjaxParams params = new AjaxParams();
		// cid and receiver are sent as strings, with receiver under the key pid; for example,
		// receiver 42 is sent as pid=42.
		params.put("cid", cid+"");
		params.put("mobile", mobile);
		params.put("pid", receiver+"");

		// Request code 0 is what routes the reply to case 0 of handleJson.
		httpRequest.get(Urls.ADD_FRIEND_PUSH, params, callBack, 0);// 0;添加动友
	}
	
	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		
		switch (reqeustCode) {

		case 0:// 添加动友
			
			showToast("添加动友成功");
				
			break;
		
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		
		switch (viewId) {
		case R.id.activity_add_movefriend_btn_ok:
			finish();
			
			AddRunFriendRequest();
			
			break;

		case R.id.activity_add_movefriend_btn_cancel:
			finish();
			break;
		}
	}

}
