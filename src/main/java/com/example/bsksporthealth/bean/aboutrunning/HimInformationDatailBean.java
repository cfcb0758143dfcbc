/*
 * Holder for one user's profile summary: location text and coordinates, totals for distance,
 * calories and steps, and counters for days, liveness, reputation and complaints.
 */
package com.example.bsksporthealth.bean.aboutrunning;

public class HimInformationDatailBean {

	private String location;
	private double longitude;
	private double latitude;
	/**
	 * Distance and calorie totals are doubles while the step total is an int. All of them default
	 * to zero when never set.
	 */
	private double distanceTotal;
	private double calorieTotal;
	private int stepsTotal;
	private int days;
	/**
	 * liveness, goodReputation and complain are plain int counters that are read back unchanged.
	 */
	private int liveness;
	private int goodReputation;
	private int complain;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDistanceTotal() {
		return distanceTotal;
	}

	public void setDistanceTotal(double distanceTotal) {
		this.distanceTotal = distanceTotal;
	}

	public double getCalorieTotal() {
		return calorieTotal;
	}

	public void setCalorieTotal(double calorieTotal) {
		this.calorieTotal = calorieTotal;
	}

	public int getStepsTotal() {
		return stepsTotal;
	}

	public void setStepsTotal(int stepsTotal) {
		this.stepsTotal = stepsTotal;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getLiveness() {
		return liveness;
	}

	public void setLiveness(int liveness) {
		this.liveness = liveness;
	}

	public int getGoodReputation() {
		return goodReputation;
	}

	public void setGoodReputation(int goodReputation) {
		this.goodReputation = goodReputation;
	}

	public int getComplain() {
		return complain;
	}

	public void setComplain(int complain) {
		this.complain = complain;
	}
}
