// Stand-in for the Tencent Weibo SDK's composer screen: closes at once (no Tencent Weibo service).
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class PublishActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
