/*
 * Parses the server's outer JSON envelope into a BaseBean through one lazily created instance.
 */
package com.example.bsksporthealth.logic;

import com.example.bsksporthealth.bean.BaseBean;

import org.json.JSONObject;

/**
 * 解析服务器返回的外层结构; 无法解析时返回 code 0 和空的 msg/data
 */
public class LogicBase {

	private static LogicBase instance;

	private LogicBase() {
	}

	public static synchronized LogicBase getInstance() {
		if (instance == null) {
			instance = new LogicBase();
		}
		return instance;
	}

	public BaseBean parseData(String json) {
		BaseBean bean = new BaseBean();
		try {
			JSONObject obj = new JSONObject(json);
			bean.setCode(obj.optInt("code"));
			bean.setMsg(text(obj.opt("msg")));
			bean.setData(text(obj.opt("data")));
		} catch (Exception e) {
			// A fresh bean discards any fields set before the failure, so a half-filled result is
			// never returned.
			bean = new BaseBean();
		}
		return bean;
	}

	private static String text(Object o) {
		// A missing key and an explicit JSON null both become empty text; a nested object or array
		// comes back as its JSON string.
		return o == null || o == JSONObject.NULL ? "" : o.toString();
	}
}
