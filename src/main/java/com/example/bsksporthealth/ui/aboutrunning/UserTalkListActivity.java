/*
 * Chat screen between the logged-in user and one other user, whose id comes from the launching
 * intent or from Constants. History is fetched ten messages at a time with request code 0, and
 * each page is inserted at the front of allList, the list the adapter shows. Sending posts the
 * message with request code 1 and appends a local copy of it at once. A broadcast appends a
 * message handed over through Constants.passValueMap, and every resume after the first clears
 * allList and reloads the history from offset 0. The shared "isRunning" preference is true from
 * onResume until onStop.
 */
package com.example.bsksporthealth.ui.aboutrunning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.adapter.aboutrunning.UserTalkListAdapter;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.aboutrunning.ContentListBean;
import com.example.bsksporthealth.common.Constants;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicAboutRunning;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.utils.KeyBoard;
import com.example.bsksporthealth.utils.SPHelper;
import com.example.bsksporthealth.view.WaderRefreshListView;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class UserTalkListActivity extends BaseActivity {

	private LinearLayout llUserTalk;
	private WaderRefreshListView lvTalkList;
	private EditText edtTalkCon;
	private Button btnSend;
	private UserTalkListAdapter adapter;
	/**
	 * Holds only the most recent page parsed in handleJson; its size decides where the list
	 * scrolls after a pull-to-refresh.
	 */
	private List<ContentListBean> list;
	/**
	 * Every message on screen: history pages go to the front, while sent and broadcast messages go
	 * to the end. The adapter is built over this same list, so changes need notifyDataSetChanged.
	 */
	private List<ContentListBean> allList;
	/**
	 * Set by pull-to-refresh; handleJson reads it to choose between keeping the previous top
	 * message in view and jumping to the bottom.
	 */
	private boolean isRefresh = false;
	private UserSharedData User;
	private String rmobile;
	private int userId;
	private String name;
	private int gender;
	private String mname;
	private int myGender;
	private Calendar c;
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;
	private String creatTime;
	/**
	 * True only until the first onResume, which must not reload because setViews has already
	 * requested page 0.
	 */
	private boolean isFristInput = true;
	private ContentListBean item;
	private String nickName;
	private String headPortrait;
	private String mheadPortrait;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_online_ask_layout);
		// An absent or zero userId extra falls back to Constants.userId.
		userId = getIntent().getIntExtra("userId", 0);
		mname = getIntent().getStringExtra("mname");
		if (userId==0) {
			userId = Constants.userId;
		}
			//注册广播接受者
			registerReceiver(receiver, new IntentFilter("refresh_about_running_list"));
		setViews();
		
	}
	@Override
	protected void onResume() {
		SPHelper.make(this).setBooleanData("isRunning", true);//记录处在动动活动页面
		SPHelper.make(this).setIntData("userId", userId);
		// Later resumes refresh the other user's details from Constants when Constants.userId is
		// set, then reload the history from the start.
		if (!isFristInput) {
			showLoading();
			if (Constants.userId!=0) {
				userId = Constants.userId;
				name = Constants.name;
				mname = Constants.rname;
				gender = Constants.gender;
				myGender = Constants.mgender;
				rmobile = Constants.rmobile;
				nickName = Constants.rnickName;
				headPortrait = Constants.rheadPortrait;
				titleText.setText(name);
				SPHelper.make(this).setIntData("userId", Constants.userId);
			}
			// Needed because handleJson prepends each page to allList; without clearing, the
			// reloaded page would sit above the old messages as duplicates.
			allList.clear();//清空原数据
			sendDoctorTalk(0,userId);
		}
		isFristInput = false;
		super.onResume();
	}
	
	/* (non-Javadoc)
	 * @see com.example.bsksporthealth.BaseActivity#initVariable()
	 */
	@Override
	protected void initVariable() {
		name = getIntent().getStringExtra("name");
		gender = getIntent().getIntExtra("gender",0);
		myGender = getIntent().getIntExtra("mgender", 0);
		rmobile = getIntent().getStringExtra("rmobile");
		nickName = getIntent().getStringExtra("nickName");
		headPortrait = getIntent().getStringExtra("headPortrait");
		mheadPortrait = getIntent().getStringExtra("mheadPortrait");
		User = new UserSharedData(this);
		list = new ArrayList<ContentListBean>();
		allList = new ArrayList<ContentListBean>();
		adapter = new UserTalkListAdapter(this, allList);
		// The zone is fixed to GMT+8, so the send time shown for a local message does not depend
		// on the device's time zone.
		c = Calendar.getInstance();  
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
	}

	/* (non-Javadoc)
	 * @see com.example.bsksporthealth.BaseActivity#setTitleViews()
	 */
	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText(name);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("refresh_about_running_list")){
				//获取数据
				item = (ContentListBean) Constants.passValueMap.get("userTalk");
				allList.add(item);
				adapter.notifyDataSetChanged();
				// Selecting position allList.size() scrolls to the end of the list.
				lvTalkList.setSelection(allList.size());
			}
		}
	};
	
	/* (non-Javadoc)
	 * @see com.example.bsksporthealth.BaseActivity#setViews()
	 */
	@Override
	protected void setViews() {
		llUserTalk = (LinearLayout) findViewById(R.id.activity_online_ask_ll_talk);
		lvTalkList = (WaderRefreshListView) findViewById(R.id.activity_online_ask_lv_talk_list);
		edtTalkCon = (EditText) findViewById(R.id.activity_online_ask_edt_content);
		btnSend = (Button) findViewById(R.id.activity_online_ask_btn_send);
		lvTalkList.setAdapter(adapter);
		btnSend.setOnClickListener(this);
		lvTalkList.setonRefreshListener(new WaderRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isRefresh = true;
				// The number of messages already shown is used as the offset, so with 20 loaded
				// the request asks for the ten starting at offset 20; handleJson puts them at the
				// top.
				sendDoctorTalk(allList.size(),userId);
			}
		});
		showLoading();
		sendDoctorTalk(0,userId);
		lvTalkList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard; returning false leaves the event to the
				// list for scrolling and pull-to-refresh.
				KeyBoard.demissKeyBoard(UserTalkListActivity.this, edtTalkCon);
				return false;
			}
		});

	}
	
	/* (non-Javadoc)
	 * @see com.example.bsksporthealth.BaseActivity#doClickAction(int)
	 */
	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.activity_online_ask_btn_send://发送
			KeyBoard.demissKeyBoard(UserTalkListActivity.this, edtTalkCon);
			String con = edtTalkCon.getText().toString();
			if(!TextUtils.isEmpty(con)){
				// The request goes out first and the local copy is appended right after with flag
				// true. If the server reports failure, handleResult clears the flag on the last
				// item of allList, which is taken to be this one.
				sendRequestMsg(con,userId);
				c.setTimeInMillis(System.currentTimeMillis());//发送时的时间
				year = String.valueOf(c.get(Calendar.YEAR)); 
				month = String.valueOf(c.get(Calendar.MONTH) + 1);// 1到12月的月份是0-11       
			    day = String.valueOf(c.get(Calendar.DAY_OF_MONTH)); 
				hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
				minute = String.valueOf(c.get(Calendar.MINUTE));
				// format zero-pads each part, so hour 9 and minute 5 give "09:05".
				creatTime = format(year) + "-" + format(month) + "-" + format(day) + " "+ format(hour) + ":" + format(minute); 
				item = new ContentListBean();	
				item.setId(User.GetUserID());
				item.setName(User.GetName());
				item.setHeadPortrait(User.GetHeadPortrait());
				item.setMsg(con);
				item.setFlag(true);
				item.setCreateTime(creatTime);
				item.setGender(myGender);
				item.setNickName(User.GetNickName());
				allList.add(item);
				System.out.println("------GetHeadPortrait:------>>" + User.GetHeadPortrait());
				System.out.println("------GetName():------>>" + User.GetName());
				adapter.notifyDataSetChanged();
				lvTalkList.setSelection(allList.size());
				// The input is cleared only after a non-empty send; an empty one just shows a
				// toast.
				edtTalkCon.setText("");
			}else{
				showToast("请输入内容");
			}
			break;
		case R.id.title_iv_left:
			finish();
			AnimUtil.pushRightInAndOut(UserTalkListActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 分页获取聊天记录
	 * @param offset
	 * @param uid
	 */
	private void sendDoctorTalk(int offset,int uid) {
		// Request code 0 routes the reply to the history branch of handleJson; the page size is
		// fixed at ten, and the logged-in user is both cid and sender.
		AjaxParams params = new AjaxParams();
		params.put("cid", ""+User.GetUserID());
		params.put("mobile", User.GetPhone());
		params.put("sender",""+User.GetUserID());//自己
		params.put("receiver", ""+uid);//接收者
		params.put("pageSize", "10");
		params.put("pageOffset", ""+offset);//从第offset开始
		httpRequest.get(Urls.GET_USER_TALK_LIST, params, callBack, 0);
		System.out.println("-----pageOffset::----->>" + offset);
	}
	
	/**
	 * 发送聊天内容请求
	 * @param con
	 * @param receiver
	 */
	private void sendRequestMsg(String con,int receiver) {
		// Sent with request code 1. A failure reply marks the newest local message as unsent,
		// while handleJson has no branch for a success reply.
		AjaxParams param = new AjaxParams();
		param.put("cid", "" + User.GetUserID());
		param.put("mobile", User.GetPhone());
		param.put("rmobile", rmobile);
		param.put("sender", "" + User.GetUserID());// 自己
		param.put("receiver", "" + receiver);// 接收者
		param.put("msg", con);
		param.put("rname", name);
		param.put("name", User.GetName());
		param.put("headPortrait", "" + User.GetHeadPortrait());
		param.put("gender", ""+myGender);
		param.put("rgender",""+gender);
		param.put("nickName",""+ User.GetNickName());
		param.put("rnickName",""+ nickName);
		param.put("rheadPortrait", ""+headPortrait);
		httpRequest.post(Urls.SEND_USER_TALK, param, callBack, 1);
		System.out.println("-------发送消息数据请求_receiver:-------->>"+ receiver);
	}
	/**
	 * 格式化时间（小于10前面加0）
	 * @param x
	 * @return
	 */
	private String format(String x){  
        // Pads only one-character values: "7" becomes "07", while "12" is unchanged.
        String s = x + "";  
        if (s.length() == 1) {  
            s = "0" + s;  
        }  
        return s;  
    } 
	/* (non-Javadoc)
	 * @see com.example.bsksporthealth.BaseActivity#handleResult(int, com.jky.struct2.http.entityhandle.HttpResult)
	 */
	@Override
	protected void handleResult(int requestCode, HttpResult result) {
		// Code 0 is a server-side failure, handled differently for sends and for history; code 1
		// passes the data on to handleJson, and other codes are ignored.
		String baseJson = result.baseJson;
		System.out.println("-------baseJson::------->>" + baseJson);
		BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
		switch (baseBean.getCode()) {
		case 0://数据请求失败
			if(requestCode==1){//发送信息
				// Clearing the flag on the last message lets the adapter redraw it as not sent.
				allList.get(allList.size()-1).setFlag(false);
				showToast(baseBean.getMsg());
				adapter.notifyDataSetChanged();
			}else{//聊天记录
				// Stops the pull-to-refresh indicator so the list can be pulled again.
				lvTalkList.onRefreshComplete();
				showToast(baseBean.getMsg());
			}
			break;
		case 1:
			handleJson(requestCode, baseBean.getData());
			break;
		default:
			break;
		}
	}
	@Override
	 protected void onStop() {
	  SPHelper.make(getApplicationContext()).setBooleanData("isRunning", false);//记录不处在动动活动页面
	  super.onStop();
	 }
	/* (non-Javadoc)
	 * @see com.example.bsksporthealth.BaseActivity#handleJson(int, java.lang.String)
	 */
	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		switch (reqeustCode) {
		case 0://分页获取聊天记录
			try {
				// An empty reply only shows a toast; the code still goes on to end the refresh and
				// parse the string.
				if(TextUtils.isEmpty(jsonString)){
					showToast("没有更多聊天记录");
				}
				lvTalkList.onRefreshComplete();
				list = LogicAboutRunning.parseAskDoctorList(jsonString);
				allList.addAll(0, list);
				// The adapter is rebuilt over allList and reattached, not just notified.
				adapter = new UserTalkListAdapter(this, allList);
				lvTalkList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// After a pull-to-refresh, selecting list.size() keeps the message that was on top
				// before in view: with ten older messages inserted, position 10 is that message.
				// Otherwise the list jumps to the bottom.
				if(isRefresh){
					lvTalkList.setSelection(list.size());
				}else{
					lvTalkList.setSelection(allList.size());
				}
				// The loading dialog is dismissed only on this path; when a JSONException is
				// thrown, it stays showing.
				dismissLoading();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and that case is swallowed here.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	@Override
	public void handleNetErr(int requestCode, int errorCode) {
		super.handleNetErr(requestCode, errorCode);
		// Only a failed history request has a pull-to-refresh indicator to stop.
		if(requestCode==0){//聊天记录
			lvTalkList.onRefreshComplete();
		}
		if(errorCode == 2){//本地无网络
			showToast("请连接网络");
		}else{
			showToast("网络连接错误");
		}
	}
}
