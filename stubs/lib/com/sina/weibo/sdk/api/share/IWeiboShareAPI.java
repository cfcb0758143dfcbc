// Stand-in for the Sina Weibo SDK's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean checkEnvironment(boolean showDownloadDialog);

	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	boolean sendRequest(SendMessageToWeiboRequest request);
}
