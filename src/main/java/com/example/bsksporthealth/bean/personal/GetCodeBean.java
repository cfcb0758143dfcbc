/*
 * Holder pairing a number string with a mobile string; both are returned exactly as stored.
 */
package com.example.bsksporthealth.bean.personal;

public class GetCodeBean {

	private String number;
	private String mobile;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
