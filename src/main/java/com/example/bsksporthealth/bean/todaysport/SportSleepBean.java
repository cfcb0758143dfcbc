package com.example.bsksporthealth.bean.todaysport;

/**
 * 睡眠周期的json数据
 * 
 *
 */
public class SportSleepBean {
	
	/**
	 * Field and accessor spelling "deepSlee" must stay as is if names are used to map the JSON
	 * keys.
	 */
	int deepSlee;
	int lightSleep;
	/**
	 * Corresponds to the report bean's "lightestSleep" only by position among the four stages; the
	 * names differ.
	 */
	int veryLightSleep;
	int poorSleep;
	/**
	 * @return the deepSlee
	 */
	public int getDeepSlee() {
		return deepSlee;
	}
	/**
	 * @param deepSlee the deepSlee to set
	 */
	public void setDeepSlee(int deepSlee) {
		this.deepSlee = deepSlee;
	}
	/**
	 * @return the lightSleep
	 */
	public int getLightSleep() {
		return lightSleep;
	}
	/**
	 * @param lightSleep the lightSleep to set
	 */
	public void setLightSleep(int lightSleep) {
		this.lightSleep = lightSleep;
	}
	/**
	 * @return the veryLightSleep
	 */
	public int getVeryLightSleep() {
		return veryLightSleep;
	}
	/**
	 * @param veryLightSleep the veryLightSleep to set
	 */
	public void setVeryLightSleep(int veryLightSleep) {
		this.veryLightSleep = veryLightSleep;
	}
	/**
	 * @return the poorSleep
	 */
	public int getPoorSleep() {
		return poorSleep;
	}
	/**
	 * @param poorSleep the poorSleep to set
	 */
	public void setPoorSleep(int poorSleep) {
		this.poorSleep = poorSleep;
	}
	
	

}
