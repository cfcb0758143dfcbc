/*
 * Plain holder of four string fields with getters and setters. Every value, including index, size
 * and times, is kept as text, so callers parse any numbers themselves.
 */
package com.example.bsksporthealth.bean;

public class DownLoadDetail {

	private String index;
	private String loadingtimes;
	private String size;
	private String updateTime;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getLoadingtimes() {
		return loadingtimes;
	}

	public void setLoadingtimes(String loadingtimes) {
		this.loadingtimes = loadingtimes;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
