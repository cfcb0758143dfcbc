package com.example.bsksporthealth.bean.todaysport;

/**
 * 历史记录的返回的数据
 * 
 *
 */
public class SportHistoryBean {
	//年
	int year;
	//月
	int month;
	//日
	int day;
	/**
	 * Six numbered step slots per day; the numbering is positional and not interpreted in this
	 * class.
	 */
	int steps1;
	int steps2;
	int steps3;
	int steps4;
	int steps5;
	int steps6;
	
	/**
	 * Calorie slots numbered the same way and paired with the matching step slot.
	 */
	int caloric1;
	int caloric2;
	int caloric3;
	int caloric4;
	int caloric5;
	int caloric6;
	
	
	/**
	 * @return the year
	 */
	public int getYear() {
		return year;
	}
	/**
	 * @param year the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}
	/**
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}
	/**
	 * @param month the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}
	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}
	/**
	 * @param day the day to set
	 */
	public void setDay(int day) {
		this.day = day;
	}
	/**
	 * @return the steps1
	 */
	public int getSteps1() {
		return steps1;
	}
	/**
	 * @param steps1 the steps1 to set
	 */
	public void setSteps1(int steps1) {
		this.steps1 = steps1;
	}
	/**
	 * @return the steps2
	 */
	public int getSteps2() {
		return steps2;
	}
	/**
	 * @param steps2 the steps2 to set
	 */
	public void setSteps2(int steps2) {
		this.steps2 = steps2;
	}
	/**
	 * @return the steps3
	 */
	public int getSteps3() {
		return steps3;
	}
	/**
	 * @param steps3 the steps3 to set
	 */
	public void setSteps3(int steps3) {
		this.steps3 = steps3;
	}
	/**
	 * @return the steps4
	 */
	public int getSteps4() {
		return steps4;
	}
	/**
	 * @param steps4 the steps4 to set
	 */
	public void setSteps4(int steps4) {
		this.steps4 = steps4;
	}
	/**
	 * @return the steps5
	 */
	public int getSteps5() {
		return steps5;
	}
	/**
	 * @param steps5 the steps5 to set
	 */
	public void setSteps5(int steps5) {
		this.steps5 = steps5;
	}
	/**
	 * @return the steps6
	 */
	public int getSteps6() {
		return steps6;
	}
	/**
	 * @param steps6 the steps6 to set
	 */
	public void setSteps6(int steps6) {
		this.steps6 = steps6;
	}
	/**
	 * @return the caloric1
	 */
	public int getCaloric1() {
		return caloric1;
	}
	/**
	 * @param caloric1 the caloric1 to set
	 */
	public void setCaloric1(int caloric1) {
		this.caloric1 = caloric1;
	}
	/**
	 * @return the caloric2
	 */
	public int getCaloric2() {
		return caloric2;
	}
	/**
	 * @param caloric2 the caloric2 to set
	 */
	public void setCaloric2(int caloric2) {
		this.caloric2 = caloric2;
	}
	/**
	 * @return the caloric3
	 */
	public int getCaloric3() {
		return caloric3;
	}
	/**
	 * @param caloric3 the caloric3 to set
	 */
	public void setCaloric3(int caloric3) {
		this.caloric3 = caloric3;
	}
	/**
	 * @return the caloric4
	 */
	public int getCaloric4() {
		return caloric4;
	}
	/**
	 * @param caloric4 the caloric4 to set
	 */
	public void setCaloric4(int caloric4) {
		this.caloric4 = caloric4;
	}
	/**
	 * @return the caloric5
	 */
	public int getCaloric5() {
		return caloric5;
	}
	/**
	 * @param caloric5 the caloric5 to set
	 */
	public void setCaloric5(int caloric5) {
		this.caloric5 = caloric5;
	}
	/**
	 * @return the caloric6
	 */
	public int getCaloric6() {
		return caloric6;
	}
	/**
	 * @param caloric6 the caloric6 to set
	 */
	public void setCaloric6(int caloric6) {
		this.caloric6 = caloric6;
	}
	
}
