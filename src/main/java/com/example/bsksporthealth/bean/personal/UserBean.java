/*
 * Holds login and registration values; username and ids can only be written here, while password
 * and phone also have getters.
 */
package com.example.bsksporthealth.bean.personal;

public class UserBean {

	private String username;
	/**
	 * Stored exactly as given.
	 */
	private String password;
	private String phone;
	private int ids;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIds(int ids) {
		this.ids = ids;
	}
}
