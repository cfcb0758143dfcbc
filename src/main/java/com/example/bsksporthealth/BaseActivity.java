/*
 * Abstract base for screens. onCreate builds a shared title bar and loading view, calls
 * initVariable, wires the title icons, and then calls setTitleViews. Network replies come back
 * through the shared callBack, which hides the loading view first. Successful replies go to
 * handleResult, which unwraps the BaseBean envelope and passes its data to handleJson only when
 * the code is 1. Failures go to handleNetErr. Subclasses override those hooks and doClickAction,
 * and put their own layout in place with setContentViewRes.
 */
package com.example.bsksporthealth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.common.CommonShareData;
import com.example.bsksporthealth.logic.LogicBase;
import com.jky.struct2.http.FinalHttp;
import com.jky.struct2.http.core.AjaxCallBack;
import com.jky.struct2.http.entityhandle.HttpExceptionResult;
import com.jky.struct2.http.entityhandle.HttpResult;

/**
 * 页面基类: 标题栏、加载视图、网络请求及结果分发
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected FinalHttp httpRequest;
	protected ImageView titleIvLeft;
	protected ImageView titleIvRight;
	protected TextView titleText;
	private View pageLoading;

	/**
	 * Callback to hand to httpRequest. A null result becomes request code 0 in both branches, and
	 * handleResult then returns early when the success result is null.
	 */
	protected AjaxCallBack<HttpResult> callBack = new AjaxCallBack<HttpResult>() {
		public void onSuccess(HttpResult result) {
			dismissLoading();
			handleResult(result == null ? 0 : result.which, result);
		}

		public void onFailure(int which, HttpExceptionResult result) {
			dismissLoading();
			handleNetErr(which, result == null ? 0 : result.getCode());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_layout);
		httpRequest = new FinalHttp(this);
		getWindowHW();
		titleIvLeft = (ImageView) findViewById(R.id.title_iv_left);
		titleIvRight = (ImageView) findViewById(R.id.title_iv_right);
		titleText = (TextView) findViewById(R.id.title_tv_text);
		pageLoading = findViewById(R.id.page_loading);
		// initVariable runs before the click listeners and setTitleViews, so fields it prepares
		// are ready for those steps.
		initVariable();
		// A layout may lack either title icon, and the null checks let such screens load.
		if (titleIvLeft != null) {
			titleIvLeft.setOnClickListener(this);
		}
		if (titleIvRight != null) {
			titleIvRight.setOnClickListener(this);
		}
		setTitleViews();
	}

	/**
	 * Inflates the subclass layout into page_content of activity_base_layout. Call it only after
	 * the base onCreate has set that layout, or the container lookup finds nothing.
	 */
	protected void setContentViewRes(int layoutRes) {
		ViewGroup content = (ViewGroup) findViewById(R.id.page_content);
		getLayoutInflater().inflate(layoutRes, content, true);
	}

	protected abstract void initVariable();

	protected abstract void setTitleViews();

	protected abstract void setViews();

	/**
	 * Does nothing by default. Clicks on the title icons, and on any view given this activity as
	 * its listener, arrive here by view id.
	 */
	protected void doClickAction(int viewId) {
	}

	@Override
	public void onClick(View v) {
		doClickAction(v.getId());
	}

	/**
	 * Writes the display width and height in pixels to CommonShareData each time any subclass is
	 * created, so the stored values follow the latest screen.
	 */
	public void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CommonShareData share = new CommonShareData(this);
		share.SetWidth(dm.widthPixels);
		share.SetHeight(dm.heightPixels);
	}

	protected void handleResult(int requestCode, HttpResult result) {
		if (result == null) {
			return;
		}
		BaseBean baseBean = LogicBase.getInstance().parseData(result.baseJson);
		// Code 1 means success. Any other code shows msg as a toast, and stays silent when msg is
		// empty.
		if (baseBean.getCode() == 1) {
			handleJson(requestCode, baseBean.getData());
		} else if (!TextUtils.isEmpty(baseBean.getMsg())) {
			showToast(baseBean.getMsg());
		}
	}

	protected void handleJson(int requestCode, String json) {
	}

	/**
	 * Does nothing by default. errorCode is 0 when the library passes no exception result.
	 */
	public void handleNetErr(int requestCode, int errorCode) {
	}

	protected void showLoading() {
		if (pageLoading != null) {
			pageLoading.setVisibility(View.VISIBLE);
		}
	}

	protected void dismissLoading() {
		if (pageLoading != null) {
			pageLoading.setVisibility(View.GONE);
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
