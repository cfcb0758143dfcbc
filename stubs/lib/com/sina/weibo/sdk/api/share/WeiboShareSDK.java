// Stand-in for the Sina Weibo SDK's WeiboShareSDK: no Weibo client, so checkEnvironment reports it and nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return false;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean checkEnvironment(boolean showDownloadDialog) {
				throw new WeiboShareException("微博客户端未安装");
			}

			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return 0;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				return false;
			}

			public boolean sendRequest(SendMessageToWeiboRequest request) {
				return false;
			}
		};
	}
}
