/*
 * Holder for one message entry: the sender's id and profile fields, the message text, a boolean
 * flag and a creation time, each stored as set.
 */
package com.example.bsksporthealth.bean.aboutrunning;

public class ContentListBean {

	private int id;
	private int gender;
	private String name;
	private String mobile;
	private String msg;
	/**
	 * flag is read through isFlag, the bean naming form for a boolean, and defaults to false.
	 */
	private boolean flag;
	/**
	 * createTime is kept as text exactly as given, and no date parsing happens here.
	 */
	private String createTime;
	private String nickName;
	private String headPortrait;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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
}
