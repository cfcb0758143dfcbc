/*
 * Splash screen. It starts push and the version service, then shows a splash image if a text file
 * on external storage names one. After 2000 ms it opens the home screen and finishes. The
 * launching intent's extras, such as push parameters, are carried forward so the home screen can
 * route them.
 */
package com.example.bsksporthealth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.example.bsksporthealth.common.FileWriteAndRead;
import com.example.bsksporthealth.service.VersionService;

import java.io.File;

/**
 * 启动页: 检查更新, 显示启动图片, 稍后进入首页
 */
public class LoadingActivity extends Activity {
	private final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";
	private Handler handler = new Handler();
	private Runnable toHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading_layout);
		JPushInterface.init(getApplicationContext());
		startService(new Intent(this, VersionService.class));
		// The text file holds a file name relative to the storage root. The name is trimmed, and
		// the image is used only if that file exists and decodes; otherwise the layout's default
		// background stays.
		String name = new FileWriteAndRead(this).readFiles(SDCARD + "bsk_sport_loading_img.text");
		if (!TextUtils.isEmpty(name) && new File(SDCARD + name.trim()).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(SDCARD + name.trim());
			if (bitmap != null) {
				((ImageView) findViewById(R.id.loading_bg)).setImageBitmap(bitmap);
			}
		}
		toHome = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LoadingActivity.this, BSKHomeActivity.class);
				if (getIntent().getExtras() != null) {
					intent.putExtras(getIntent().getExtras());
				}
				startActivity(intent);
				finish();
			}
		};
		handler.postDelayed(toHome, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops it from opening the home screen after this screen is
		// gone, for example when the user backs out within the 2000 ms.
		handler.removeCallbacks(toHome);
		super.onDestroy();
	}
}
