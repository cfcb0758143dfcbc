package com.example.bsksporthealth.bean;

/**
 * 请求获取下载完成的结果返回参数
 * 
 *
 */
public class DownLoadBean {
	/**
	 * Field names keep their exact casing, presumably to match the keys of the returned data.
	 */
	private DownLoadDetail bsk_location;
	private DownLoadDetail BSK_MedicationReminders;
	/**
	 * @return the bsk_location
	 */
	public DownLoadDetail getBsk_location() {
		return bsk_location;
	}
	/**
	 * @param bsk_location the bsk_location to set
	 */
	public void setBsk_location(DownLoadDetail bsk_location) {
		this.bsk_location = bsk_location;
	}
	/**
	 * @return the bSK_MedicationReminders
	 */
	public DownLoadDetail getBSK_MedicationReminders() {
		return BSK_MedicationReminders;
	}
	/**
	 * @param bSK_MedicationReminders the bSK_MedicationReminders to set
	 */
	public void setBSK_MedicationReminders(DownLoadDetail bSK_MedicationReminders) {
		BSK_MedicationReminders = bSK_MedicationReminders;
	}
	


}
