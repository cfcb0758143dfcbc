/*
 * Pairs a client id with a plan date, the date kept as text so this class imposes no date format.
 */
package com.example.bsksporthealth.bean.todaysport;

public class SportCheckTaskBean {

	private int clientId;
	private String planDate;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}
}
