/*
 * Maps one sport task record from JSON through the codehaus Jackson annotations, holding step,
 * distance and calorie figures plus plan-day and step-width counters.
 */
package com.example.bsksporthealth.bean.todaysport;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of failing the mapping, so extra fields in a reply don't
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SportTaskBean {

	private int id;
	private int clientId;
	private int steps;
	private double distance;
	/**
	 * calorie is a boxed Double so a missing or null value stays null, unlike needCalorie, which
	 * reads 0.0; unboxing a null result of getCalorie throws.
	 */
	private Double calorie;
	private double needCalorie;
	private double stepWidth;
	private int stepWidthSet;
	private int planDay;
	private int planDaySet;
	/**
	 * createTime stays a string, so any date format passes through unparsed.
	 */
	private String createTime;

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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public Double getCalorie() {
		return calorie;
	}

	public void setCalorie(Double calorie) {
		this.calorie = calorie;
	}

	public double getNeedCalorie() {
		return needCalorie;
	}

	public void setNeedCalorie(double needCalorie) {
		this.needCalorie = needCalorie;
	}

	public double getStepWidth() {
		return stepWidth;
	}

	public void setStepWidth(double stepWidth) {
		this.stepWidth = stepWidth;
	}

	public int getStepWidthSet() {
		return stepWidthSet;
	}

	public void setStepWidthSet(int stepWidthSet) {
		this.stepWidthSet = stepWidthSet;
	}

	public int getPlanDay() {
		return planDay;
	}

	public void setPlanDay(int planDay) {
		this.planDay = planDay;
	}

	public int getPlanDaySet() {
		return planDaySet;
	}

	public void setPlanDaySet(int planDaySet) {
		this.planDaySet = planDaySet;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
