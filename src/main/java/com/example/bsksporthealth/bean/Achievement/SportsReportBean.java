package com.example.bsksporthealth.bean.Achievement;

/**
 * 运动报表数据
 * 
 *
 */
public class SportsReportBean {
	/**
	 * Boxed Doubles, so any field may be null when absent from the source data; unboxing a null
	 * throws.
	 */
	private Double day;
	private Double planStepTotal;
	private Double stepsTotal;
	private Double distanceTotal;
	private Double calorieTotal;
	/**
	 * Four separate sleep-stage totals are kept per record.
	 */
	private Double deepSleepTotal;
	private Double lightSleepTotal;
	private Double lightestSleepTotal;
	private Double poorSleepTotal;
	/**
	 * Kept with each record rather than computed here.
	 */
	private Double maxTotal;
	
	public Double getStepsTotal() {
		return stepsTotal;
	}
	public void setStepsTotal(Double stepsTotal) {
		this.stepsTotal = stepsTotal;
	}
	public Double getCalorieTotal() {
		return calorieTotal;
	}
	public void setCalorieTotal(Double calorieTotal) {
		this.calorieTotal = calorieTotal;
	}
	public Double getDeepSleepTotal() {
		return deepSleepTotal;
	}
	public void setDeepSleepTotal(Double deepSleepTotal) {
		this.deepSleepTotal = deepSleepTotal;
	}
	public Double getDistanceTotal() {
		return distanceTotal;
	}
	public void setDistanceTotal(Double distanceTotal) {
		this.distanceTotal = distanceTotal;
	}
	/**
	 * @return the day
	 */
	public Double getDay() {
		return day;
	}
	/**
	 * @param day the day to set
	 */
	public void setDay(Double day) {
		this.day = day;
	}
	/**
	 * @return the planStepTotal
	 */
	public Double getPlanStepTotal() {
		return planStepTotal;
	}
	/**
	 * @param planStepTotal the planStepTotal to set
	 */
	public void setPlanStepTotal(Double planStepTotal) {
		this.planStepTotal = planStepTotal;
	}
	/**
	 * @return the lightSleepTotal
	 */
	public Double getLightSleepTotal() {
		return lightSleepTotal;
	}
	/**
	 * @param lightSleepTotal the lightSleepTotal to set
	 */
	public void setLightSleepTotal(Double lightSleepTotal) {
		this.lightSleepTotal = lightSleepTotal;
	}
	/**
	 * @return the lightestSleepTotal
	 */
	public Double getLightestSleepTotal() {
		return lightestSleepTotal;
	}
	/**
	 * @param lightestSleepTotal the lightestSleepTotal to set
	 */
	public void setLightestSleepTotal(Double lightestSleepTotal) {
		this.lightestSleepTotal = lightestSleepTotal;
	}
	/**
	 * @return the poorSleepTotal
	 */
	public Double getPoorSleepTotal() {
		return poorSleepTotal;
	}
	/**
	 * @param poorSleepTotal the poorSleepTotal to set
	 */
	public void setPoorSleepTotal(Double poorSleepTotal) {
		this.poorSleepTotal = poorSleepTotal;
	}
	/**
	 * @return the maxTotal
	 */
	public Double getMaxTotal() {
		return maxTotal;
	}
	/**
	 * @param maxTotal the maxTotal to set
	 */
	public void setMaxTotal(Double maxTotal) {
		this.maxTotal = maxTotal;
	}
	
	
    
}
