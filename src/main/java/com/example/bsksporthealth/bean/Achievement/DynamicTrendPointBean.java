/*
 * Data holder for one trend point: a float value with its date string, read and written through
 * plain accessors.
 */
package com.example.bsksporthealth.bean.Achievement;

public class DynamicTrendPointBean {

	private float data;
	private String date;

	public float getData() {
		return data;
	}

	public void setData(float data) {
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
