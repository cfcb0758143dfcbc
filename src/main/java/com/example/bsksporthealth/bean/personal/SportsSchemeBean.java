/*
 * Holds a sport recommendation alongside averaged blood pressure and heart rate readings, all as
 * plain text except sportTime.
 */
package com.example.bsksporthealth.bean.personal;

public class SportsSchemeBean {

	/**
	 * The averages are kept as strings, so no numeric parsing or range check happens in this
	 * class.
	 */
	private String bloodPressureAverage;
	private String heartReatAverage;
	private String sportType;
	private String sportIntensity;
	/**
	 * sportTime is the only numeric field and reads 0.0 until set; the other fields read null.
	 */
	private double sportTime;
	private String sportFrequency;

	public String getBloodPressureAverage() {
		return bloodPressureAverage;
	}

	public void setBloodPressureAverage(String bloodPressureAverage) {
		this.bloodPressureAverage = bloodPressureAverage;
	}

	public String getHeartReatAverage() {
		return heartReatAverage;
	}

	public void setHeartReatAverage(String heartReatAverage) {
		this.heartReatAverage = heartReatAverage;
	}

	public String getSportType() {
		return sportType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public String getSportIntensity() {
		return sportIntensity;
	}

	public void setSportIntensity(String sportIntensity) {
		this.sportIntensity = sportIntensity;
	}

	public double getSportTime() {
		return sportTime;
	}

	public void setSportTime(double sportTime) {
		this.sportTime = sportTime;
	}

	public String getSportFrequency() {
		return sportFrequency;
	}

	public void setSportFrequency(String sportFrequency) {
		this.sportFrequency = sportFrequency;
	}
}
