/*
 * Shares a text string through the Weibo share SDK and reports the result with toasts. SendSina
 * stores the context in a static field and builds the API object. If the client environment checks
 * out, it registers the app and then picks a multi-message or single-message request from the API
 * level the client supports. The API object and the context are static and shared by every call,
 * so each SendSina call replaces them.
 */
package com.example.bsksporthealth.ui.todaysport4_3;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class SportSinaShareClass implements IWeiboHandler.Response{

	/**
	 * Set by SendSina before Init runs; Init, the download listener and onResponse all read it, so
	 * Init must not be called before a context is stored.
	 */
	private static Context context;
	private static IWeiboShareAPI mWeiboShareAPI = null;

	public static void Init(){
		// 创建微博实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		// 如果未安装微博客户端，设置下载微博对应的回调
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			// Registered only when the client is not installed; the listener shows a toast when
			// the user cancels the client download.
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(
							context,
							"取消下载", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// errCode: 0 成功, 1 取消, 2 失败
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 match no case and show no toast.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
			break;
		}
	}

	public static void SendSina(String str,Context mycontext,Activity act){

		context=mycontext;
		Init();
		// checkEnvironment(true) can throw WeiboShareException, which is caught below and shown to
		// the user as its message; a false result ends the call with no message.
		try {
			// 检查微博客户端环境是否正常
			if (mWeiboShareAPI.checkEnvironment(true)) {
				// 注册第三方应用到微博客户端中
				mWeiboShareAPI.registerApp();

				sendMessage(str);
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

		}

	}

	private static void sendMessage(String str) {

		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// A client reporting API level 10351 or higher gets the multi-message request, and
			// lower levels get the single-message one; e.g. level 10350 goes to sendSingleMessage.
			if (supportApi >= 10351 ) {
				sendMultiMessage(str);	// 多消息方式分享文本
			} else {
				sendSingleMessage(str);	// 仅有一个消息
			}
		} else {
			Toast.makeText(context, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
		}
	}


	private static void sendMultiMessage(String str) {

		// 1. 初始化微博的分享消息（文本）
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(str);

		// 2. 发送请求消息到微博
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}


	private static void sendSingleMessage(String str) {

		// 1. 初始化微博的分享消息（文本）
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj(str);

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * Both request types carry the same text object: the multi-message holds it in textObject, the
	 * single message in mediaObject.
	 */
	private static TextObject getTextObj(String str) {
		TextObject textObject = new TextObject();

		textObject.text = str;

		return textObject;
	}
}
