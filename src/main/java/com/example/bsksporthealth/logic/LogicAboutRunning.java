/*
 * Converts JSON text into beans. Three static parsers take a top-level array and build one bean
 * per element, and one reads a single object into a profile bean. The methods share no state, so
 * they can be called in any order. Missing keys never fail: optInt gives 0, optString gives an
 * empty string and optDouble gives NaN. Text that is not valid JSON, or an array element that is
 * not an object, raises JSONException to the caller.
 */
package com.example.bsksporthealth.logic;

import com.example.bsksporthealth.bean.aboutrunning.AboutRunningListBean;
import com.example.bsksporthealth.bean.aboutrunning.AchieveListBean;
import com.example.bsksporthealth.bean.aboutrunning.ContentListBean;
import com.example.bsksporthealth.bean.aboutrunning.HimInformationDatailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicAboutRunning {

	// 咨询医生
	public static List<ContentListBean> parseAskDoctorList(String bodys)
			throws JSONException {
		// The result keeps the array order, so index i of the list matches element i of the input;
		// an empty array "[]" gives an empty list.
		List<ContentListBean> list = new ArrayList<ContentListBean>();
		JSONArray array = new JSONArray(bodys);
		int len = array.length();
		for (int i = 0; i < len; i++) {
			ContentListBean conBean = new ContentListBean();
			JSONObject con = array.getJSONObject(i);
			// Absent numeric fields become 0, so a caller cannot tell a missing id from an id of
			// 0.
			conBean.setId(con.optInt("id"));
			conBean.setGender(con.optInt("gender"));
			conBean.setName(con.optString("name"));
			conBean.setMobile(con.optString("mobile"));
			conBean.setMsg(con.optString("msg"));
			// No key is read for the flag, so every parsed entry gets true whatever the JSON
			// holds.
			conBean.setFlag(true);
			conBean.setCreateTime(con.optString("createTime"));
			conBean.setNickName(con.optString("nickName"));
			conBean.setHeadPortrait(con.optString("headPortrait"));
			list.add(conBean);
		}
		return list;
	}
	
	// 跑友列表
	public static List<AboutRunningListBean> parseAboutRunningList(String bodys)
			throws JSONException {
		List<AboutRunningListBean> list = new ArrayList<AboutRunningListBean>();
		JSONArray array = new JSONArray(bodys);
		int len = array.length();
		for (int i = 0; i < len; i++) {
			AboutRunningListBean bean = new AboutRunningListBean();
			JSONObject con = array.getJSONObject(i);
			bean.setClientId(con.optInt("clientId"));
			bean.setGender(con.optInt("gender"));
			bean.setMgender(con.optInt("mgender"));
			bean.setName(con.optString("name"));
			bean.setMname(con.optString("mname"));
			bean.setMobile(con.optString("mobile"));
			// Missing coordinates or distance become NaN rather than 0. For example, an element
			// without "distance" yields a bean whose distance is NaN, and comparisons with NaN are
			// always false.
			bean.setLongitude(con.optDouble("longitude"));
			bean.setLatitude(con.optDouble("latitude"));
			bean.setDistance(con.optDouble("distance"));
			bean.setFlag(true);
			bean.setLocation(con.optString("location"));
			bean.setHeadPortrait(con.optString("headPortrait"));
			bean.setMheadPortrait(con.optString("mheadPortrait"));
			bean.setNickName(con.optString("nickName"));
			bean.setMnickName(con.optString("mnickName"));
			bean.setSort(con.optInt("sort"));
			bean.setRunFriendCount(con.optInt("runFriendCount"));
			list.add(bean);
		}
		return list;
	}
	
	// 成就列表
	public static List<AchieveListBean> parseAchieveList(String bodys)
			throws JSONException {
		List<AchieveListBean> list = new ArrayList<AchieveListBean>();
		JSONArray array = new JSONArray(bodys);
		int len = array.length();
		for (int i = 0; i < len; i++) {
			AchieveListBean bean = new AchieveListBean();
			JSONObject con = array.getJSONObject(i);
			// The same shape as the list above, but it reads cid instead of clientId and no
			// coordinates, and it adds distanceTotal and days.
			bean.setCid(con.optInt("cid"));
			bean.setGender(con.optInt("gender"));
			bean.setMgender(con.optInt("mgender"));
			bean.setName(con.optString("name"));
			bean.setMname(con.optString("mname"));
			bean.setMobile(con.optString("mobile"));
			bean.setDistance(con.optDouble("distance"));
			bean.setFlag(true);
			bean.setLocation(con.optString("location"));
			bean.setNickName(con.optString("nickName"));
			bean.setHeadPortrait(con.optString("headPortrait"));
			bean.setMheadPortrait(con.optString("mheadPortrait"));
			bean.setMnickName(con.optString("mnickName"));
			bean.setSort(con.optInt("sort"));
			bean.setRunFriendCount(con.optInt("runFriendCount"));
			bean.setDistanceTotal(con.optDouble("distanceTotal"));
			bean.setDays(con.optInt("days"));
			list.add(bean);
		}
		return list;
	}
	
	// 他的资料
	public static HimInformationDatailBean parseHimInformation(String bodys)
			throws JSONException {
		HimInformationDatailBean bean = new HimInformationDatailBean();
		// Expects a single JSON object, not an array; text starting with "[" raises JSONException
		// here.
		JSONObject obj = new JSONObject(bodys);
		bean.setLocation(obj.optString("location"));
		bean.setLongitude(obj.optDouble("longitude"));
		bean.setLatitude(obj.optDouble("latitude"));
		bean.setDistanceTotal(obj.optDouble("distanceTotal"));
		bean.setCalorieTotal(obj.optDouble("calorieTotal"));
		// Counts are read with optInt, which truncates a fractional JSON number, so 1234.9 becomes
		// 1234.
		bean.setStepsTotal(obj.optInt("stepsTotal"));
		bean.setDays(obj.optInt("days"));
		bean.setLiveness(obj.optInt("liveness"));
		bean.setGoodReputation(obj.optInt("goodReputation"));
		bean.setComplain(obj.optInt("complain"));
		return bean;
	}
}
