/*
 * Shows an update prompt whose text comes from the "msg" intent extra. On confirm, it sends the
 * download URL, the external storage root and the fixed file name "BSKSportHealth.apk" to
 * UpdateService, then closes. Cancel closes it without downloading. If external storage is not
 * mounted, a toast appears and the prompt stays open.
 */
package com.example.bsksporthealth.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bsksporthealth.R;
import com.example.bsksporthealth.service.UpdateService;

/**
 * 下载更新界面类
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener {

	// 更新提示信息
	private String msg, requestUrl;
	private TextView tvPrompt;
	private Button btnOk, btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_dialog_layout);

		// 获取自动检测更新传递过来的参数
		msg = getIntent().getStringExtra("msg");
		// The incoming extra key is "requesturl"; it is forwarded to the service under
		// "requestUrl".
		requestUrl = getIntent().getStringExtra("requesturl");
		System.out.println("------requestUrl::--------->>" + requestUrl);
		// 初始化视图组件
		initViews();

	}

	/**
	 * 初始化视图组件方法
	 */
	private void initViews() {
		btnOk = (Button) findViewById(R.id.dialog_update_prompt_btn_ok);
		btnCancel = (Button) findViewById(R.id.dialog_update_prompt_btn_cancel);
		tvPrompt = (TextView) findViewById(R.id.dialog_update_prompt_tv_msg);
		tvPrompt.setText(msg);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_update_prompt_btn_ok:
			// The download is started only when external storage is mounted, because the save path
			// is the external storage root.
			if (isSDCardAvailable()) {
				Bundle parameters = new Bundle();
				parameters.putString("requestUrl", requestUrl);
				parameters.putString("savePath", Environment
						.getExternalStorageDirectory().toString());
				parameters.putString("saveName", "BSKSportHealth.apk");

				// 更新操作在service中处理
				Intent updateServiceIntent = new Intent(getApplicationContext(),
						UpdateService.class);
				updateServiceIntent.putExtras(parameters);
				startService(updateServiceIntent);
				// The activity closes right after starting the service; the download goes on in
				// the service without this screen.
				finish();
			} else {
				Toast.makeText(UpdateDialogActivity.this, "没有内存卡",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialog_update_prompt_btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * sd卡是否可用
	 */
	private boolean isSDCardAvailable() {
		// Only MEDIA_MOUNTED counts as available. Storage mounted read-only reports a different
		// state and gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
