/*
 * Turns JSON text into health and sport beans by two routes. The health file and trend parsers
 * hand the text to Jackson's ObjectMapper and catch any failure, returning an empty bean or a
 * partly filled list. The scheme, report and achievement parsers copy named keys with org.json and
 * let exceptions propagate. Callers therefore detect failure differently: by exception for the
 * latter three, and by inspecting the result for the first two.
 */
package com.example.bsksporthealth.logic;

import android.util.Log;

import com.example.bsksporthealth.bean.Achievement.SportAchievementBean;
import com.example.bsksporthealth.bean.Achievement.SportsReportBean;
import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.bean.personal.SportsSchemeBean;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicHealthControl {

	// 健康档案
	public static HealthFileBean parseHealthFile(String bodys) {
		// The caller receives this default bean if Jackson fails to map the text, because the
		// exception is only printed.
		HealthFileBean bean = new HealthFileBean();
		ObjectMapper mapper = new ObjectMapper();
		try {
			bean = mapper.readValue(bodys, HealthFileBean.class);
			// This error-level log entry is written on every successful parse, not only on
			// failure.
			Log.e("健康档案", "---->" + bean.getIsHasMedical());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 运动趋势
	public static List<SportUploadBean> parseSportTrend(String bodys) {
		List<SportUploadBean> list = new ArrayList<SportUploadBean>();
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Each element is turned back into text by getString and mapped on its own, so each
			// element must be an object that matches SportUploadBean.
			JSONArray array = new JSONArray(bodys);
			for (int i = 0; i < array.length(); i++) {
				SportUploadBean bean = mapper.readValue(array.getString(i),
						SportUploadBean.class);
				list.add(bean);
			}
		} catch (Exception e) {
			// A failure on element i ends the loop but keeps the beans already added; if element 2
			// of 5 fails, a two-element list is returned.
			e.printStackTrace();
		}
		return list;
	}
	// 查询运动计划
	public static SportsSchemeBean parseSportsScheme(String bodys)
			throws JSONException {
		SportsSchemeBean bean = new SportsSchemeBean();
		JSONObject obj = new JSONObject(bodys);
		bean.setBloodPressureAverage(obj.optString("bloodPressureAverage"));
		bean.setHeartReatAverage(obj.optString("heartReatAverage"));
		bean.setSportType(obj.optString("sportType"));
		bean.setSportIntensity(obj.optString("sportIntensity"));
		// sportTime is the one numeric field here: if it is missing it becomes NaN, while the
		// other fields become empty strings.
		bean.setSportTime(obj.optDouble("sportTime"));
		bean.setSportFrequency(obj.optString("sportFrequency"));
		return bean;
	}

	// 查询运动报告
	public static SportsReportBean parseSportsReport(String bodys)
			throws JSONException {
		SportsReportBean bean = new SportsReportBean();
		JSONObject obj = new JSONObject(bodys);
		// Every report value, including counts such as stepsTotal and day, is read as a double, so
		// a missing one is NaN rather than 0.
		bean.setStepsTotal(obj.optDouble("stepsTotal"));
		bean.setCalorieTotal(obj.optDouble("calorieTotal"));
		bean.setDeepSleepTotal(obj.optDouble("deepSleepTotal"));
		bean.setDistanceTotal(obj.optDouble("distanceTotal"));
		bean.setDay(obj.optDouble("day"));
		bean.setPlanStepTotal(obj.optDouble("planStepTotal"));
		bean.setLightSleepTotal(obj.optDouble("lightSleepTotal"));
		bean.setLightestSleepTotal(obj.optDouble("lightestSleepTotal"));
		bean.setPoorSleepTotal(obj.optDouble("poorSleepTotal"));
		bean.setMaxTotal(obj.optDouble("maxTotal"));
		return bean;
	}

	/**
	 * Declares Exception, which is broader than the JSONException of the sibling parsers, so
	 * callers must catch Exception.
	 */
	public static SportAchievementBean parseSportAchievement(String bodys) throws Exception {
		SportAchievementBean bean = new SportAchievementBean();
		JSONObject obj = new JSONObject(bodys);
		bean.setStepsTotal(obj.optDouble("stepsTotal"));
		bean.setDistanceTotal(obj.optDouble("distanceTotal"));
		bean.setCalorieTotal(obj.optDouble("calorieTotal"));
		bean.setPlanCalorieTotal(obj.optDouble("planCalorieTotal"));
		bean.setPlanDistanceTotal(obj.optDouble("planDistanceTotal"));
		bean.setPlanStepsTotal(obj.optDouble("planStepsTotal"));
		bean.setSortInfo(obj.optInt("sortInfo"));
		return bean;
	}

}
