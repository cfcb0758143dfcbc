/*
 * Copies fields from single JSON objects into beans for a verification code, personal information,
 * download records and an update check. Each static method parses the whole text as one object and
 * reads keys with opt getters. Absent keys give an empty string for strings, 0 for ints and NaN
 * for doubles, and malformed text raises JSONException. The download parser also reads two nested
 * objects.
 */
package com.example.bsksporthealth.logic;

import com.example.bsksporthealth.bean.DownLoadBean;
import com.example.bsksporthealth.bean.DownLoadDetail;
import com.example.bsksporthealth.bean.SetCheckUpdate;
import com.example.bsksporthealth.bean.personal.GetCodeBean;
import com.example.bsksporthealth.bean.personal.PersonalInforBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicPersonal {

	// 获取验证码
	public static GetCodeBean parseGetCode(String bodys) throws JSONException {
		JSONObject obj = new JSONObject(bodys);
		GetCodeBean bean = new GetCodeBean();
		bean.setNumber(obj.optString("number"));
		bean.setMobile(obj.optString("mobile"));
		return bean;
	}

	// 个人信息查询
	public static PersonalInforBean parseGetPersonal(String bodys)
			throws JSONException {
		PersonalInforBean bean = new PersonalInforBean();

		JSONObject obj = new JSONObject(bodys);
		bean.setAge(obj.optInt("age"));
		bean.setGender(obj.optInt("gender"));
		// Height and weight are kept as strings, while age and stepWidth are numeric, so callers
		// must convert height and weight before doing arithmetic.
		bean.setHeight(obj.optString("height"));
		bean.setId(obj.optInt("id"));
		bean.setMobile(obj.optString("mobile"));
		bean.setName(obj.optString("name"));
		bean.setStepWidth(obj.optDouble("stepWidth"));
		bean.setWeight(obj.optString("weight"));
		bean.setHeadPortrait(obj.optString("headPortrait"));
		bean.setNickName(obj.optString("nickName"));

		return bean;
	}

	// 下载信息记录
	public static DownLoadBean parsegetDownlode(String bodys)
			throws JSONException {
		JSONObject obj = new JSONObject(bodys);
		DownLoadBean bean = new DownLoadBean();

		// Precondition: both keys must hold JSON objects, because optJSONObject returns null
		// otherwise and the calls below dereference the result.
		JSONObject medobj = obj.optJSONObject("BSK_MedicationReminders");
		DownLoadDetail medDetail = new DownLoadDetail();
		medDetail.setIndex(medobj.optString("index"));
		medDetail.setLoadingtimes(medobj.optString("loadingtimes"));
		medDetail.setSize(medobj.optString("size"));
		medDetail.setUpdateTime(medobj.optString("updateTime"));

		JSONObject locobj = obj.optJSONObject("bsk_location");
		DownLoadDetail locDetail = new DownLoadDetail();
		locDetail.setIndex(locobj.optString("index"));
		locDetail.setLoadingtimes(locobj.optString("loadingtimes"));
		locDetail.setSize(locobj.optString("size"));
		locDetail.setUpdateTime(locobj.optString("updateTime"));

		// Both details are attached only after both are built, so a returned bean always has both
		// set.
		bean.setBSK_MedicationReminders(medDetail);
		bean.setBsk_location(locDetail);
		return bean;
	}

	// 检查版本升级
	public static SetCheckUpdate parseCheckUpdate(String bodys)
			throws JSONException {
		JSONObject obj = new JSONObject(bodys);
		SetCheckUpdate bean = new SetCheckUpdate();
		bean.setVersionCode(obj.optString("versionCode"));
		bean.setUrl(obj.optString("url"));
		bean.setContent(obj.optString("content"));
		// The JSON key "img" fills the imgName field; for every other field here, the key and the
		// field name match.
		bean.setImgName(obj.optString("img"));
		bean.setImgUrl(obj.optString("imgUrl"));
		return bean;
	}

}
