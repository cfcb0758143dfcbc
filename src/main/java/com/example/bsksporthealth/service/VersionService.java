/*
 * Checks the server for a newer app build and otherwise refreshes a server-chosen image kept in
 * the external storage root. onCreate reads the installed version code, then sends one GET if the
 * network is up, or stops at once. The callback passes the reply to handleResult, and handleJson
 * then either opens UpdateDialogActivity or starts MyAsyncTask. The fileName field set in
 * handleJson is later read by the download task and by saveImageToSDCard, and a marker file under
 * the storage root records the name of the last saved image.
 */
package com.example.bsksporthealth.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.SetCheckUpdate;
import com.example.bsksporthealth.common.FileWriteAndRead;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicPersonal;
import com.example.bsksporthealth.ui.personal.UpdateDialogActivity;
import com.jky.struct2.classes.NetInfoParams;
import com.jky.struct2.http.FinalHttp;
import com.jky.struct2.http.core.AjaxCallBack;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpExceptionResult;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

/**
 * 更新service
 */
public class VersionService extends Service {
	private String TAG = "VersionService";

	private String content = "";
	private String url;
	private SetCheckUpdate updateInfo;
	private int versionCode;
	/**
	 * Stays 0 if the package lookup fails, so then any server version code above 0 opens the
	 * update dialog.
	 */
	private int installedVersionCode;
	private String fileName;
	private String urlImage;
	private String filePath;
	/**
	 * Written by doInBackground and returned from it, so it is shared across every download task
	 * this service instance starts.
	 */
	private Bitmap bitmap;
	// 文件保存
	private FileWriteAndRead fileManger;
	// 保存到SD卡的路径
	private final String SDCARD = android.os.Environment.getExternalStorageDirectory().getPath() + "/";
	// 记录已保存图片名称的文件
	public final String FILENAME = "bsk_sport_loading_img.text";
	private FinalHttp httpRequest;

	@Override
	public void onCreate() {
		super.onCreate();
		httpRequest = new FinalHttp(this);
		fileManger = new FileWriteAndRead(getApplicationContext());
		try {
			installedVersionCode = getApplicationContext().getPackageManager()
					.getPackageInfo("com.example.bsksporthealth", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both checks must pass; otherwise the service ends without any request.
		if (NetInfoParams.getInstacne(this).isConnected()
				&& NetInfoParams.getInstacne(this).isAvailable()) {
			sendRequest();
		} else {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * onSuccess hands result.which to handleResult as the request code; onFailure just ends the
	 * service.
	 */
	private AjaxCallBack<HttpResult> callBack = new AjaxCallBack<HttpResult>() {
		public void onSuccess(HttpResult result) {
			handleResult(result.which, result);
		};

		public void onFailure(int which, HttpExceptionResult result) {
			stopSelf();
		};
	};

	private void sendRequest() {
		AjaxParams params = new AjaxParams();
		params.put("fileName", "BSKSportHealth");
		httpRequest
				.get(Urls.SET_CHECK_UPDATE,
						params, callBack, 0);
	}

	/**
	 * Reached only when the reply wrapper's code is 1; which is passed in but not read here.
	 */
	protected void handleJson(int which, String json) {
		Log.e(TAG, json + "");
		try {
			updateInfo = LogicPersonal.parseCheckUpdate(json);
			// An empty server version code leaves versionCode at its default of 0, so no update
			// dialog is shown.
			if (!TextUtils.isEmpty(updateInfo.getVersionCode())) {
				versionCode = Integer.valueOf(updateInfo.getVersionCode());
			}
			url = updateInfo.getUrl();
			content = updateInfo.getContent();
			// E.g. installed 5 and server "6" opens the dialog; server "5" or "4" goes on to the
			// image check.
			if (installedVersionCode < versionCode) {
				Intent intent = new Intent(VersionService.this,
						UpdateDialogActivity.class);
				// NEW_TASK is needed because the activity is started from a Service context, not
				// from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("msg", content);
				intent.putExtra("requesturl", url);
				startActivity(intent);
				stopSelf();
			} else {
				fileName = updateInfo.getImgName();
				urlImage = updateInfo.getImgUrl();
				Log.e(TAG, fileName);
				filePath = SDCARD + fileName;
				File file = new File(filePath);
				// Rejects server names that resolve outside the storage root, such as ones
				// containing "..", and ends the service.
				if (!isInSdcardDir(file)) {
					stopSelf();
					return;
				}
				// 文件是否存在
				Log.e(TAG, file.exists() + "");
				if (!file.exists()) {
					// 文件不存在
					if (fileManger.readFiles(SDCARD + FILENAME) == null) {
						new MyAsyncTask().execute(urlImage);
					} else {
						if (!fileManger.readFiles(SDCARD + FILENAME).equals(
								fileName)) {

							// 异步任务下载
							new MyAsyncTask().execute(urlImage);
						}
					}
				} else {
					// The image is already on disk, so only its name is recorded.
					fileManger.writeFiles(fileName, SDCARD + FILENAME);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after every branch, including right after a download task has been started, without
		// waiting for it.
		stopSelf();
	}

	/**
	 * Canonical paths resolve ".." and symlinks; adding the separator makes the root itself and
	 * siblings fail, e.g. base "/a/b" passes "/a/b/x.png" but not "/a/bc/x.png".
	 */
	private boolean isInSdcardDir(File file) {
		try {
			String base = new File(SDCARD).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Only wrapper code 1 carries data onward; any other code ends the service.
	 */
	protected void handleResult(int reqeustCode, HttpResult result) {
		String baseJson = result.baseJson;
		BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
		switch (baseBean.getCode()) {
		case 1:
			handleJson(reqeustCode, baseBean.getData());
			break;
		default:
			stopSelf();
			break;
		}
	}

	/**
	 * Downloads the URL in params[0] off the main thread, decodes it into a Bitmap, then saves it
	 * on the main thread in onPostExecute.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
			// 这里是UI线程，不能进行耗时操作，主要用于初始化，比如显示进度对话框
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// 这里主要进行耗时操作，不能更新UI，比如网络请求等。参数就是传递的数据
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				URL url = new URL(params[0]);
				// url连接
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// 打开输入流
				con.setDoInput(true);
				// 连接
				con.connect();
				// 返回输入流
				InputStream is = con.getInputStream();
				// 返回总长度
				int maxSize = con.getContentLength();
				// 已读的长度
				int nowSize = 0;
				// 创建缓存
				byte[] buf = new byte[1024];
				int len = -1;
				// The whole body is buffered in memory in 1024-byte reads before decoding; the
				// reported total is whatever getContentLength returns, -1 when the length is
				// unknown.
				while ((len = is.read(buf)) != -1) {
					// 输出
					bos.write(buf, 0, len);
					// 刷新
					bos.flush();
					// 已读长度
					nowSize = nowSize + len;
					// 通知进度
					publishProgress(maxSize, nowSize);
				}
				is.close();
				con.disconnect();
				// 用ByteArrayOutputStream创建一个byte[]
				byte[] Bytes = bos.toByteArray();
				// decodeByteArray yields null when the bytes are not a decodable image.
				bitmap = BitmapFactory.decodeByteArray(Bytes, 0, Bytes.length);
				// bitmap用byte[]数组创建图片
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After an exception this returns the shared field's earlier value, which is null if
			// nothing has been decoded yet.
			return bitmap;
			// 这里的返回值就是传递给onPostExecute方法的参数
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 在doInBackground方法中调用publishProgress方法时触发。用于动态显示进度
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// 在doInBackground方法执行完后调用
			if (result != null) {
				// 图片保存到SD卡
				saveImageToSDCard(SDCARD + fileName, result);
			} else {
				// A null bitmap only produces a toast; nothing is written.
				Toast.makeText(VersionService.this, "请检查网络是否连接",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 缩放图片到指定宽高
	 * 
	 * @param origin
	 *            原图
	 * @param newWidth
	 *            新宽度
	 * @param newHeight
	 *            新高度
	 * @return 新的bitmap
	 */
	public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		// Scales each axis on its own, e.g. 200x100 to 100x100 gives factors 0.5 and 1.0, so the
		// aspect ratio can change.
		int width = origin.getWidth();
		int height = origin.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/**
	 * 
	 * @param filePath
	 *            图片保存的完整路径
	 * @param bitmap
	 */
	public void saveImageToSDCard(String filePath, Bitmap bitmap) {
		// Replaces any existing file with a PNG, for which the quality value 100 has no effect;
		// the marker records the fileName field, not this path.
		File f = new File(filePath);
		// 因为下载一个网络上的张图片，文件名称往往是重复的。重复使用这一判断来覆盖存货的图片
		if (f.exists()) {
			f.delete();
		}
		boolean isSuccess = false;
		try {
			FileOutputStream out = new FileOutputStream(f);
			isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // 参数1
																				// 输出格式
																				// 参数2
																				// 输出质量
			out.flush();
			out.close();
			if (isSuccess) {
				fileManger.writeFiles(fileName, SDCARD + FILENAME);
				Log.e(TAG, "保存成功！");
			} else {
				// compress returned false, so the partly written file is removed and no name is
				// recorded.
				f.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "保存失败！");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "保存失败！");
		}
		return;
	}

}
