/*
 * Data holder shaped like AboutRunningListBean. It is keyed by cid, adds distanceTotal and days,
 * and has no coordinates. Values are stored as set through plain accessors.
 */
package com.example.bsksporthealth.bean.aboutrunning;

public class AchieveListBean {

	private int cid;
	private int gender;
	private int mgender;
	private String name;
	private String mname;
	private String mobile;
	/**
	 * distance is a primitive double and reads 0.0 when unset, unlike distanceTotal.
	 */
	private double distance;
	private boolean flag;
	private String location;
	private String nickName;
	private String headPortrait;
	private String mheadPortrait;
	private String mnickName;
	private int sort;
	private int runFriendCount;
	/**
	 * distanceTotal is a boxed Double, so getDistanceTotal returns null until setDistanceTotal
	 * runs, and unboxing that null into a double throws NullPointerException. The setter takes a
	 * primitive, so once called it never stores null.
	 */
	private Double distanceTotal;
	/**
	 * days is a primitive int and defaults to 0.
	 */
	private int days;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getMgender() {
		return mgender;
	}

	public void setMgender(int mgender) {
		this.mgender = mgender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getMheadPortrait() {
		return mheadPortrait;
	}

	public void setMheadPortrait(String mheadPortrait) {
		this.mheadPortrait = mheadPortrait;
	}

	public void setMnickName(String mnickName) {
		this.mnickName = mnickName;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getRunFriendCount() {
		return runFriendCount;
	}

	public void setRunFriendCount(int runFriendCount) {
		this.runFriendCount = runFriendCount;
	}

	public Double getDistanceTotal() {
		return distanceTotal;
	}

	public void setDistanceTotal(double distanceTotal) {
		this.distanceTotal = distanceTotal;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
