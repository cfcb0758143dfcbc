/*
 * Plain data holder for one list entry. Fields prefixed with m sit beside unprefixed fields of the
 * same kind for gender, name, headPortrait and nickName. Each field is stored exactly as set, with
 * no derived values.
 */
package com.example.bsksporthealth.bean.aboutrunning;

public class AboutRunningListBean {

	/**
	 * clientId is a primitive int, so an unset value reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	private int clientId;
	private int gender;
	private int mgender;
	private String name;
	private String mname;
	private String mobile;
	/**
	 * Coordinates and distance are primitive doubles that default to 0.0. Nothing here computes
	 * distance from the coordinates.
	 */
	private double longitude;
	private double latitude;
	private double distance;
	/**
	 * flag is a primitive boolean and defaults to false.
	 */
	private boolean flag;
	private String location;
	private String headPortrait;
	private String mheadPortrait;
	private String nickName;
	private String mnickName;
	/**
	 * sort and runFriendCount are ints defaulting to 0. sort is stored as given, and nothing here
	 * orders entries by it.
	 */
	private int sort;
	private int runFriendCount;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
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

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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
}
