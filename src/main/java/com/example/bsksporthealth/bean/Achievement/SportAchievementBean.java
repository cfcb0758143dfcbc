/*
 * Holds sport achievement totals for steps, distance and calories, each paired with a planned
 * total, plus an int sortInfo. It only has getters and setters, with no logic or checks.
 */
package com.example.bsksporthealth.bean.Achievement;

/**
 * 运动成就返回参数
 *
 */
public class SportAchievementBean {

    /**
     * These fields are package-private, so code in the same package can read and write them
     * directly, bypassing the accessors.
     */
    double stepsTotal;
    double distanceTotal;
    double calorieTotal;
    /**
     * Each plan total is kept as a separate value beside its actual total, and nothing here
     * compares the two.
     */
    double planStepsTotal;
    double planDistanceTotal;
    double planCalorieTotal;
    int sortInfo;

    public double getStepsTotal() {
        return stepsTotal;
    }

    public void setStepsTotal(double stepsTotal) {
        this.stepsTotal = stepsTotal;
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

    public double getPlanStepsTotal() {
        return planStepsTotal;
    }

    public void setPlanStepsTotal(double planStepsTotal) {
        this.planStepsTotal = planStepsTotal;
    }

    public double getPlanDistanceTotal() {
        return planDistanceTotal;
    }

    public void setPlanDistanceTotal(double planDistanceTotal) {
        this.planDistanceTotal = planDistanceTotal;
    }

    public double getPlanCalorieTotal() {
        return planCalorieTotal;
    }

    public void setPlanCalorieTotal(double planCalorieTotal) {
        this.planCalorieTotal = planCalorieTotal;
    }

    public int getSortInfo() {
        return sortInfo;
    }

    public void setSortInfo(int sortInfo) {
        this.sortInfo = sortInfo;
    }
}
