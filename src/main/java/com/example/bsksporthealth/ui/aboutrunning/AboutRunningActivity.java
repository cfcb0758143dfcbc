/*
 * Shows a three-tab running screen: nearby runners as a paged list, the friends circle, and an
 * achievement ranking, with a radio group choosing which list is visible. Each list has its own
 * HTTP request, tagged with request code 0, 1 or 2, and handleJson uses that code to parse the
 * reply, fill the list that the adapter is bound to, and read the count and rank for the summary
 * text from the first item. The friends and achievement lists are only requested when their tab is
 * chosen, and the request repeats on each choice until a reply parses. The nearby list loads its
 * next page from the scroll callbacks. Row actions in the adapters come back through
 * doPassActionListener, which starts a detail or chat screen inside the parent TabGroupActivity.
 */
package com.example.bsksporthealth.ui.aboutrunning;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.adapter.aboutrunning.AchievementTableListAdapter;
import com.example.bsksporthealth.adapter.aboutrunning.NearUserListAdapter;
import com.example.bsksporthealth.adapter.aboutrunning.RecentContactListAdapter;
import com.example.bsksporthealth.bean.aboutrunning.AboutRunningListBean;
import com.example.bsksporthealth.bean.aboutrunning.AchieveListBean;
import com.example.bsksporthealth.common.Constants;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicAboutRunning;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.utils.ListViewPassValuetoActivityListener;
import com.example.bsksporthealth.utils.SPHelper;
import com.example.bsksporthealth.view.WaderListView;
import com.jky.struct2.http.core.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 约跑
 */
public class AboutRunningActivity extends BaseActivity implements
		OnCheckedChangeListener, ListViewPassValuetoActivityListener,
		OnScrollListener {
	private RadioGroup rgTitle;
	private RadioButton rbLeft, rbMiddle, rbRight;
	private WaderListView lvNearRunners, lvRecentContact, lvAchieve;
	private NearUserListAdapter nearUserAdapter;
	private RecentContactListAdapter recentAdapter;
	private AchievementTableListAdapter achieveAdapter;
	/**
	 * nearList and recentList are the list objects given to the adapters in initVariable, so they
	 * are only appended to or cleared, never replaced. nearBean and recentBean hold only the page
	 * parsed last, and nearBean's size is what decides whether more nearby pages exist.
	 */
	private List<AboutRunningListBean> nearBean, nearList, recentBean,
			recentList;
	private List<AchieveListBean> achieveList;
	private TextView tvExplain;
	/**
	 * One-based page number sent as pageNo for the nearby list. It is raised before each extra
	 * page request.
	 */
	private int nearPage = 1;
	private int recentPage = 1;
	/**
	 * Stays true until a friends-circle reply parses. While it is true, choosing the middle tab
	 * sends the request again.
	 */
	private boolean isFail = true;
	/**
	 * Same role as isFail, but for the achievement list and the right tab.
	 */
	private boolean isChieveFail = true;
	private String longitude, latitude;// 经纬度
	private boolean nearIten = true, recentItem = true;
	// nearlastItem 附近跑友和recentlastItem 动友圈最后一条项
	private int recentlastItem, nearlastItem;
	private Intent intent;
	/**
	 * A value of 1 makes setViews open the chat screen at once, using the values held in
	 * Constants.
	 */
	private int fromPush = 0;

	// 排名和跑友
	private int ranking, runFriends, sportRanking, sportRunFriends,
			achieveRunFriends, achieveRanking;
	private UserSharedData User;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_about_running_layout);
		fromPush = getIntent().getIntExtra("fromPush", 0);
		// 读取保存的经纬度，没有时使用默认坐标
		longitude = SPHelper.make(getApplicationContext()).getStringData(
				"longitude", "116.486898");
		latitude = SPHelper.make(getApplicationContext()).getStringData(
				"latitude", "39.888475");
		// setViews uses the adapters made in initVariable, so initVariable must already have run.
		// It also sends the first nearby request.
		setViews();
	}

	@Override
	protected void initVariable() {
		User = new UserSharedData(getApplicationContext());
		nearBean = new ArrayList<AboutRunningListBean>();
		nearList = new ArrayList<AboutRunningListBean>();
		recentBean = new ArrayList<AboutRunningListBean>();
		recentList = new ArrayList<AboutRunningListBean>();
		achieveList = new ArrayList<AchieveListBean>();
		// The adapters keep these list references, so notifyDataSetChanged only shows changes made
		// to these same objects.
		nearUserAdapter = new NearUserListAdapter(getApplicationContext(),
				nearList);
		recentAdapter = new RecentContactListAdapter(getApplicationContext(),
				recentList);
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.VISIBLE);
		titleText.setText("约跑");
	}

	@Override
	protected void setViews() {
		rgTitle = (RadioGroup) findViewById(R.id.activity_about_running_rg_title);
		rbLeft = (RadioButton) findViewById(R.id.activity_about_running_rb_left);
		rbMiddle = (RadioButton) findViewById(R.id.activity_about_running_rb_middle);
		rbRight = (RadioButton) findViewById(R.id.activity_about_running_rb_right);
		lvNearRunners = (WaderListView) findViewById(R.id.activity_about_running_lv_near_runners);
		lvRecentContact = (WaderListView) findViewById(R.id.activity_about_running_lv_recent_contact);
		lvAchieve = (WaderListView) findViewById(R.id.activity_about_running_lv_achieve);
		tvExplain = (TextView) findViewById(R.id.activity_about_running_tv_achieve_explain);

		rgTitle.setOnCheckedChangeListener(this);
		nearUserAdapter.setListViewPassValuetoActivityListener(this);
		recentAdapter.setListViewPassValuetoActivityListener(this);
		// Only the nearby list gets loading footer views, because it is the only list that pages
		// through showFooterView.
		lvNearRunners.initLoadingViews(R.layout.view_loading_layout,
				R.id.loading_pb_loading, R.id.loading_tv_text);
		lvNearRunners.setAdapter(nearUserAdapter);
		lvRecentContact.setAdapter(recentAdapter);
		// Only the nearby list gets this listener. The scroll callbacks still check the view id.
		lvNearRunners.setOnScrollListener(this);
		getNearUserRequest();

		// When opened from a push, the chat target's id is saved in SPHelper first, the same way a
		// chat row click does it.
		if (fromPush == 1) {

			intent = new Intent(AboutRunningActivity.this,
					UserTalkListActivity.class);
			SPHelper.make(AboutRunningActivity.this).setIntData("userId",
					Constants.userId);
			intent.putExtra("userId", Constants.userId);
			intent.putExtra("gender", Constants.gender);
			intent.putExtra("mgender", Constants.mgender);
			intent.putExtra("name", Constants.name);
			intent.putExtra("mname", Constants.rname);
			intent.putExtra("rmobile", Constants.rmobile);
			intent.putExtra("isGone", 0);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(AboutRunningActivity.this);

		}

	}

	/**
	 * 得到所有附近跑友
	 */
	private void getNearUserRequest() {
		// The loading indicator shown here is hidden at the start of handleJson.
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", String.valueOf(User.GetUserID())); // 我的ID
		params.put("mobile", User.GetPhone()); // 我的手机号码
		params.put("longitude", longitude); // 本地经度
		params.put("latitude", latitude); // 本地纬度
		params.put("distance", "1000"); // 所查询的范围大小
		params.put("pageNo", String.valueOf(nearPage)); // 第几页
		System.out.println("--------pageNo:::-------->>" + nearPage);
		// Request code 0 sends the reply to case 0 of handleJson. Network failures go to
		// handleNetErr.
		httpRequest.post(
				Urls.GET_NEAR_USER,
				params, callBack, 0);

	}

	/**
	 * 得到动友圈好友列表
	 */
	private void getRecentContactRequest() {
		showLoading();

		AjaxParams params = new AjaxParams();
		params.put("cid", String.valueOf(User.GetUserID())); // 我的ID
		params.put("mobile", User.GetPhone()); // 我的手机号码
		params.put("longitude", longitude); // 我的经度
		params.put("latitude", latitude); // 我的纬度

		// Request code 1 has no page parameter, so the whole friends circle comes back in one
		// reply.
		httpRequest.get(
				Urls.GET_RECENT_CONTACT,
				params, callBack, 1);

	}

	/**
	 * 得到成就榜跑友列表
	 */
	private void getAcheveRequest() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("cid", String.valueOf(User.GetUserID())); // 我的ID
		params.put("mobile", User.GetPhone()); // 我的手机号码

		// Request code 2 sends the reply to the achievement case of handleJson.
		httpRequest.get(
				Urls.commen + "location_queryAllRunSport.do?",
				params, callBack, 2);

	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		dismissLoading();
		switch (reqeustCode) {
		case 0:
			try {
				// If parsing throws JSONException, nearList and the summary text are left as they
				// were and the stack trace is printed.
				nearBean = LogicAboutRunning.parseAboutRunningList(jsonString);
				// Each page is added to the end. The summary is read from item 0 of the whole
				// list, so later pages do not change it. On an empty list, ranking and runFriends
				// keep their old values, which start at 0.
				nearList.addAll(nearBean);
				if (nearList.size() > 0) {
					ranking = nearList.get(0).getSort();
					runFriends = nearList.get(0).getRunFriendCount();

				}
				nearUserAdapter.notifyDataSetChanged();
				tvExplain.setText("您附近有" + runFriends + "位跑友，您的运动排名在"
						+ ranking + "位");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				recentBean = LogicAboutRunning
						.parseAboutRunningList(jsonString);
				recentList.addAll(recentBean);
				// Unlike the nearby case, an empty reply resets both values to 0.
				if (recentList.size() > 0) {
					// 运动跑友数和自己排名
					sportRunFriends = recentList.get(0).getRunFriendCount();
					sportRanking = recentList.get(0).getSort();
				} else {
					sportRunFriends = 0;
					sportRanking = 0;
				}
				lvRecentContact.setAdapter(recentAdapter);
				recentAdapter.notifyDataSetChanged();
				// Cleared only after a parse succeeds. A JSONException leaves the flag true, so
				// the next choice of the middle tab asks again.
				isFail = false;
				if (rbMiddle.isChecked()) {// 显示的是动友圈时才换说明
					tvExplain.setText("您的动友圈有" + sportRunFriends + "名好友，您在好友中运动成就位列在"
							+ sportRanking + "位");
					tvExplain.setText("您的动友圈有" + sportRunFriends + "名好友，您的运动排名在"
							+ sportRanking + "位");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				// The whole list is replaced and a new adapter is built each time, so repeated
				// replies never pile up.
				achieveList = LogicAboutRunning.parseAchieveList(jsonString);
				Log.e("", achieveList.size() + "");
				if (achieveList.size() > 0) {
					achieveRunFriends = achieveList.get(0).getRunFriendCount();
					achieveRanking = achieveList.get(0).getSort();
				}
				achieveAdapter = new AchievementTableListAdapter(
						getApplicationContext(), achieveList);
				achieveAdapter.setListViewPassValuetoActivityListener(this);
				lvAchieve.setAdapter(achieveAdapter);
				achieveAdapter.notifyDataSetChanged();
				// Once cleared, choosing the right tab later reuses this list and sends no new
				// request.
				isChieveFail = false;
				tvExplain.setText("您附近有" + achieveRunFriends + "位跑友，您的运动排名在"
						+ achieveRanking + "位");
				tvExplain.setText("在" + achieveRunFriends + "位跑友中，您的运动排名在"
						+ achieveRanking + "位");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		// Both title icons open the home screen.
		case R.id.title_iv_left:
		case R.id.title_iv_right:
			intent = new Intent(AboutRunningActivity.this,
					BSKHomeActivity.class);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(AboutRunningActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows one list and hides the other two, then writes the summary from stored values.
		// Until a tab's reply arrives those values are 0. For the middle tab, handleJson rewrites
		// the text once the reply comes, but only if that tab is still chosen.
		switch (checkedId) {
		case R.id.activity_about_running_rb_left:
			lvNearRunners.setVisibility(View.VISIBLE);
			lvRecentContact.setVisibility(View.GONE);
			lvAchieve.setVisibility(View.GONE);
			tvExplain.setText("您附近有" + runFriends + "位跑友，您的运动排名在" + ranking
					+ "位");
			break;
		case R.id.activity_about_running_rb_middle:
			if (isFail) {
				showLoading();
				getRecentContactRequest();
			}

			lvNearRunners.setVisibility(View.GONE);
			lvAchieve.setVisibility(View.GONE);
			lvRecentContact.setVisibility(View.VISIBLE);
			tvExplain.setText("您的动友圈有" + sportRunFriends + "名好友，您在好友中运动成就位列在"
					+ sportRanking + "位");
			tvExplain.setText("您的动友圈有" + sportRunFriends + "名好友，您的运动排名在"
					+ sportRanking + "位");
			break;
		case R.id.activity_about_running_rb_right:
			if (isChieveFail) {
				showLoading();
				getAcheveRequest();
			}
			lvNearRunners.setVisibility(View.GONE);
			lvRecentContact.setVisibility(View.GONE);
			lvAchieve.setVisibility(View.VISIBLE);
			tvExplain.setText("您附近有" + achieveRunFriends + "位跑友，您的运动排名在"
					+ achieveRanking + "位");
			tvExplain.setText("在" + achieveRunFriends + "位跑友中，您的运动排名在"
					+ achieveRanking + "位");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared refresh flag is cleared first, so each setting of it causes one refetch. The
		// lists are cleared so the reply replaces the old entries instead of being added after
		// them.
		if (Constants.refresh) {
			Constants.refresh = false;
			recentBean.clear();
			recentList.clear();
			getRecentContactRequest();
		}
	}

	@Override
	public void doPassActionListener(Object obj, int org1, int org2,
			String label) {
		// The cast needs this activity to be hosted by a TabGroupActivity, as
		// AboutRunningMainActivity does through startChildActivity.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		// org1 picks the action: 0 opens the user detail and 1 opens the chat. org2 is the row
		// index into the list that label names. A label that matches none of the three strings
		// starts the screen with no user extras.
		switch (org1) {
		case 0:
			intent = new Intent(AboutRunningActivity.this,
					HisDetailActivity.class);
			if (label.equals("附近跑友")) {

				intent.putExtra("type", 0);// 0点击的是附近跑友传过来的值
				intent.putExtra("userId", nearList.get(org2).getClientId());// 点击的用户ID
				intent.putExtra("gender", nearList.get(org2).getGender());// 点击用户的性别
				intent.putExtra("mgender", nearList.get(org2).getMgender());
				intent.putExtra("name", nearList.get(org2).getName());// 点击用户的备注名称
				intent.putExtra("mname", nearList.get(org2).getMname());
				intent.putExtra("nickname", nearList.get(org2).getNickName());// 点击用户的昵称
				intent.putExtra("rmobile", nearList.get(org2).getMobile());// 点击用户的手机号
				intent.putExtra("spacing", nearList.get(org2).getDistance());// 点击用户的距离
				intent.putExtra("headPortrait", nearList.get(org2)
						.getHeadPortrait());// 点击用户的头像
			} else if (label.equals("动友圈")) {
				intent.putExtra("type", 1);// 1点击的是动友圈传过来的值
				intent.putExtra("userId", recentList.get(org2).getClientId());// 点击的用户ID
				intent.putExtra("gender", recentList.get(org2).getGender());// 点击用户的性别
				intent.putExtra("mgender", recentList.get(org2).getMgender());
				intent.putExtra("rmobile", recentList.get(org2).getMobile());// 点击用户的手机号
				intent.putExtra("name", recentList.get(org2).getName());// 点击用户的备注名称
				intent.putExtra("nickname", recentList.get(org2).getNickName());// 点击用户的昵称
				intent.putExtra("mname", recentList.get(org2).getMname());
				intent.putExtra("spacing", recentList.get(org2).getDistance());
				intent.putExtra("headPortrait", recentList.get(org2)
						.getHeadPortrait());// 点击用户的头像
			} else if (label.equals("成就榜")) {
				// 点击的是自己时隐藏部分操作
				if (achieveList.get(org2).getCid() == User.GetUserID()) {
					// isGone 1 tells the detail screen that this row is the signed-in user.
					intent.putExtra("isGone", 1);

				} else {
					intent.putExtra("isGone", 0);
				}
				intent.putExtra("userId", achieveList.get(org2).getCid());// 点击的用户ID
				intent.putExtra("rmobile", achieveList.get(org2).getMobile());// 点击用户的手机号

				intent.putExtra("name", achieveList.get(org2).getName());// 点击用户的备注名称
				intent.putExtra("nickname", achieveList.get(org2).getNickName());// 点击用户的昵称

				intent.putExtra("spacing", achieveList.get(org2).getDistance());
				intent.putExtra("headPortrait", achieveList.get(org2)
						.getHeadPortrait());// 点击用户的头像
			}
			// The fixed tag "HisDetailActivity" plus CLEAR_TOP let the parent group reuse one slot
			// for the detail screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startChildActivity("HisDetailActivity", intent);

			break;
		case 1:
			intent = new Intent(AboutRunningActivity.this,
					UserTalkListActivity.class);
			if (label.equals("附近跑友")) {
				// The chat partner's id is saved in SPHelper before the chat starts, in all three
				// branches except the achievement one.
				SPHelper.make(getApplicationContext()).setIntData("userId",
						nearList.get(org2).getClientId());
				intent.putExtra("userId", nearList.get(org2).getClientId());// 用户的ID
				intent.putExtra("gender", nearList.get(org2).getGender()); // 当前用户的性别
				intent.putExtra("mgender", nearList.get(org2).getMgender());
				intent.putExtra("name", nearList.get(org2).getName()); // 当前用户设置的备注名称
				intent.putExtra("mname", nearList.get(org2).getMname());
				intent.putExtra("rmobile", nearList.get(org2).getMobile());
				intent.putExtra("headPortrait", nearList.get(org2)
						.getHeadPortrait());// 当前用户的头像
				intent.putExtra("mheadPortrait", nearList.get(org2)
						.getMheadPortrait());
				intent.putExtra("nickName", nearList.get(org2).getNickName()); // 当前用户设置的昵称
			} else if (label.equals("动友圈")) {
				SPHelper.make(getApplicationContext()).setIntData("userId",
						recentList.get(org2).getClientId());
				intent.putExtra("userId", recentList.get(org2).getClientId());// 用户的ID
				intent.putExtra("gender", recentList.get(org2).getGender());// 当前用户的性别
				intent.putExtra("mgender", recentList.get(org2).getMgender());
				intent.putExtra("rmobile", recentList.get(org2).getMobile());// 当前用户的手机号
				intent.putExtra("name", recentList.get(org2).getName()); // 当前用户设置的备注名称
				intent.putExtra("mname", recentList.get(org2).getMname());
				intent.putExtra("headPortrait", recentList.get(org2)
						.getHeadPortrait());// 当前用户的头像
				intent.putExtra("mheadPortrait", recentList.get(org2)
						.getMheadPortrait());

				intent.putExtra("nickName", recentList.get(org2).getNickName()); // 当前用户设置的昵称

			} else if (label.equals("成就榜")) {
				intent.putExtra("userId", achieveList.get(org2).getCid());// 点击的用户ID

				intent.putExtra("name", achieveList.get(org2).getName());// 点击用户的备注名称
				intent.putExtra("mname", achieveList.get(org2).getMname());

				intent.putExtra("gender", achieveList.get(org2).getGender()); // 点击用户的性别
				intent.putExtra("mgender", achieveList.get(org2).getMgender());

				intent.putExtra("headPortrait", achieveList.get(org2)
						.getHeadPortrait());// 点击用户的头像
				intent.putExtra("mheadPortrait", achieveList.get(org2)
						.getMheadPortrait());
				intent.putExtra("nickName", achieveList.get(org2).getNickName()); // 当前用户设置的昵称
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startChildActivity("UserTalkListActivity", intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		switch (view.getId()) {

		case R.id.activity_about_running_lv_near_runners:
			// Index of the last visible row, less 2. For example, firstVisibleItem 0 and
			// visibleItemCount 12 give 10, and with 10 items loaded 10 > 9 starts a page load once
			// scrolling stops.
			nearlastItem = firstVisibleItem + visibleItemCount - 2;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当滚动状态改变时
		switch (view.getId()) {
		case R.id.activity_about_running_lv_near_runners:
			// A load is tried only when scrolling has stopped and nearlastItem is past the last
			// loaded index.
			if (scrollState == SCROLL_STATE_IDLE && nearlastItem > nearList.size() - 1) {
				// A last page with fewer than 10 items is taken to mean nothing is left. Footer
				// state 3 is shown and no request is sent.
				if (nearBean.size() < 10) {
					// 已经全部加载，不显示加载条
					lvNearRunners.showFooterView(3);
					return;
				}
				// The page number is raised before the request, so the reply is added as the next
				// page. Footer state 1 is shown while it loads.
				nearPage++;
				getNearUserRequest();
				lvNearRunners.showFooterView(1);
				nearUserAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void handleNetErr(int requestCode, int errCode) {
		super.handleNetErr(requestCode, errCode);
		// errCode 2 gets the "please connect to the network" toast. Every other code gets a
		// general network error toast.
		if (errCode == 2) {
			showToast("请连接网络");
		} else {
			showToast("网络连接错误");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back opens the home screen and consumes the key. This activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(AboutRunningActivity.this,
					BSKHomeActivity.class);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(AboutRunningActivity.this);
			onKeyDown = true;
		} else {// 其余的交给系统处理
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}
