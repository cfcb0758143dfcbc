/*
 * Sends HTTP GET and form POST requests with the Apache HttpClient and returns the response body
 * as one string. Both methods read the body line by line and append the lines with no separator,
 * so "a\nb" comes back as "ab". The GET method turns errors into null or a "time_out" marker and
 * shuts its client down, while the POST method passes exceptions to the caller. The fields hold
 * the last request's objects and are shared by calls on the same instance, and both methods write
 * responseEntity.
 */
package com.example.bsksporthealth.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 通用方法Get ，post请求类
 *
 */
public class CommUtil {
	
	
	HttpGet httpGet;
	HttpResponse response;
	HttpClient httpClient;
	HttpEntity responseEntity;

	/**
	 * 60*1000 gives 60000 milliseconds, the unit HttpConnectionParams expects, for the connection
	 * timeout; SO_TIMEOUT uses the same value for the wait on data.
	 */
	private static final int REQUEST_TIMEOUT = 60*1000;//设置请求超时60秒钟
	private static final int SO_TIMEOUT = 60*1000; //设置等待数据超时时间60秒钟

	//获取JSON返回数据
	public String GetUrlResult(String url) {

		Log.e("GetUrlResult", "GetUrlResult");
		String time_out="time_out";
		// Returns the body on status 200, the string "time_out" when connecting or reading times
		// out, and null on protocol or other I/O errors.
		try {
			
			httpGet = new HttpGet(url);
			BasicHttpParams httpParameters = new BasicHttpParams();  
			//设置连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);  
			//设置Socket超时
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);  

			httpClient = new DefaultHttpClient(httpParameters);
			
			response=httpClient.execute(httpGet);
			
			//判断请求是否成功
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				responseEntity=response.getEntity();
			}else{
				// A non-200 status has no body to read: callers get null, as on other errors.
				return null;
			}
			
			//转化为字符串
			StringBuilder sb=new StringBuilder();
			String line=null;
			
			BufferedReader br=new BufferedReader(new InputStreamReader(responseEntity.getContent()));
			while((line=br.readLine())!=null){
				sb.append(line);
			}
			
			return sb.toString();
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		}catch(ConnectTimeoutException e){
			return time_out;
		}
		catch(SocketTimeoutException e){
			return time_out;
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Runs on every exit path, including the early returns, so the client's connections
			// are released after each call.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	//获得返回数据
	public  String GetUrlResultByPost(
			String myfile,String url,String mobile,String password,String upfileFileName,String upLoadDate) throws Exception{

		Log.e("urlurlurl--","------------------1");
		HttpClient httpclient=new DefaultHttpClient();

		//设置post提交的参数
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		// Sends five url-encoded UTF-8 form fields; ".scp" is appended to the file name, so
		// "run01" is sent as "run01.scp".
		params.add(new BasicNameValuePair("uploadED.myfile", myfile));
		params.add(new BasicNameValuePair("clientInfo.mobile", mobile));
		params.add(new BasicNameValuePair("uploadED.upfileFileName", upfileFileName+".scp"));
		params.add(new BasicNameValuePair("uploadED.upLoadDate", upLoadDate));
		params.add(new BasicNameValuePair("clientInfo.password", password));

		//设置字符集编码
		HttpEntity entity=new UrlEncodedFormEntity(params,"utf-8");

		HttpPost httppost=new HttpPost(url);
		httppost.setHeader("enctype","multipart/form-data");
		httppost.setEntity(entity);

		// Any failure from execute or from reading the body reaches the caller through the
		// declared throws Exception; there is no "time_out" marker here as in GetUrlResult.
		HttpResponse response=httpclient.execute(httppost);

		//判断请求是否成功
		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			responseEntity=response.getEntity();
		}else{
			// A non-200 status returns null without reading the body.
			return null;
		}

		//转化为字符串
		StringBuilder sb=new StringBuilder();
		String line=null;

		BufferedReader br=new BufferedReader(new InputStreamReader(responseEntity.getContent()));
		while((line=br.readLine())!=null){
			sb.append(line);
		}

		return sb.toString();
	}

}
