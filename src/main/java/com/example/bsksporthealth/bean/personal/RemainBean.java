/*
 * Describes one reminder whose time, day flags, on switch and type SportCheckClock packs into a
 * four-byte alarm slot of a device packet.
 */
package com.example.bsksporthealth.bean.personal;

public class RemainBean {

	private int ID;
	private int type;
	/**
	 * Only the value 1 sets the on bit when packed; 0 or any other value leaves bit 7 clear.
	 */
	private int Switch;
	/**
	 * mon through sun are shifted into bits 0 to 6 of one byte, so each should be 0 or 1; a 2 in
	 * mon would set the Tuesday bit instead.
	 */
	private int mon;
	private int tue;
	private int wed;
	private int thu;
	private int fri;
	private int sat;
	private int sun;
	/**
	 * hour and minute are each cast to a single byte when packed, so values above 255 wrap.
	 */
	private int hour;
	private int minute;
	private String msg;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSwitch() {
		return Switch;
	}

	public void setSwitch(int Switch) {
		this.Switch = Switch;
	}

	public int getMon() {
		return mon;
	}

	public void setMon(int mon) {
		this.mon = mon;
	}

	public int getTue() {
		return tue;
	}

	public void setTue(int tue) {
		this.tue = tue;
	}

	public int getWed() {
		return wed;
	}

	public void setWed(int wed) {
		this.wed = wed;
	}

	public int getThu() {
		return thu;
	}

	public void setThu(int thu) {
		this.thu = thu;
	}

	public int getFri() {
		return fri;
	}

	public void setFri(int fri) {
		this.fri = fri;
	}

	public int getSat() {
		return sat;
	}

	public void setSat(int sat) {
		this.sat = sat;
	}

	public int getSun() {
		return sun;
	}

	public void setSun(int sun) {
		this.sun = sun;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
