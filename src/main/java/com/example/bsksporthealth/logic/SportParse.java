/*
 * Maps JSON text to a SportTaskBean with Jackson and logs its steps value; if mapping fails, the
 * exception is printed and an empty SportTaskBean is returned.
 */
package com.example.bsksporthealth.logic;

import android.util.Log;

import com.example.bsksporthealth.bean.todaysport.SportTaskBean;

import org.codehaus.jackson.map.ObjectMapper;

public class SportParse {

	public static SportTaskBean parseSportTask(String bodys) {
		SportTaskBean bean = new SportTaskBean();
		ObjectMapper mapper = new ObjectMapper();
		try {
			bean = mapper.readValue(bodys, SportTaskBean.class);
			Log.e("运动计划", "---->" + bean.getSteps());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

}
