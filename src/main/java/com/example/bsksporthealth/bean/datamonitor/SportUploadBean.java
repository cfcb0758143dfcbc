/*
 * Record of one day's steps, distance, calories and sleep figures for a client, with the test and
 * upload dates kept as strings. Because ignoreUnknown is true, Jackson skips JSON properties that
 * have no matching property here instead of failing.
 */
package com.example.bsksporthealth.bean.datamonitor;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SportUploadBean {

	/**
	 * id, clientId, steps and stepPlan are primitive ints that read 0 when absent.
	 */
	private int id;
	private int clientId;
	private int steps;
	/**
	 * distance and calorie are boxed Doubles whose setters accept null, so a reader must check for
	 * null before unboxing.
	 */
	private Double distance;
	private Double calorie;
	/**
	 * The four sleep fields are boxed, but their setters take a primitive double. Their getters
	 * return null until set and are non-null afterwards.
	 */
	private Double deepSleep;
	private Double lightSleep;
	private Double lightestSleep;
	private Double poorSleep;
	/**
	 * Both dates are stored as strings exactly as given, and no format is checked here.
	 */
	private String testDate;
	private String uploadDate;
	private int stepPlan;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Double getCalorie() {
		return calorie;
	}

	public void setCalorie(Double calorie) {
		this.calorie = calorie;
	}

	public Double getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(double deepSleep) {
		this.deepSleep = deepSleep;
	}

	public Double getLightSleep() {
		return lightSleep;
	}

	public void setLightSleep(double lightSleep) {
		this.lightSleep = lightSleep;
	}

	public Double getLightestSleep() {
		return lightestSleep;
	}

	public void setLightestSleep(double lightestSleep) {
		this.lightestSleep = lightestSleep;
	}

	public Double getPoorSleep() {
		return poorSleep;
	}

	public void setPoorSleep(double poorSleep) {
		this.poorSleep = poorSleep;
	}

	public String getTestDate() {
		return testDate;
	}

	public void setTestDate(String testDate) {
		this.testDate = testDate;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public int getStepPlan() {
		return stepPlan;
	}

	public void setStepPlan(int stepPlan) {
		this.stepPlan = stepPlan;
	}
}
