/*
 * Carries one user's profile between the personal-information screen and the server: the screen
 * fills its views from a parsed instance and sends an edited instance as Jackson JSON.
 */
package com.example.bsksporthealth.bean.personal;

public class PersonalInforBean {

	private int age;
	/**
	 * The screen writes 0 when the male button is checked and 1 otherwise, and shows 0 as male and
	 * any other value as female.
	 */
	private int gender;
	private String height;
	private int id;
	private String mobile;
	private String name;
	/**
	 * NaN stands for not set: the screen stores NaN for an empty step field and shows NaN back as
	 * an empty field.
	 */
	private double stepWidth;
	private String weight;
	private String headPortrait;
	private String nickName;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getStepWidth() {
		return stepWidth;
	}

	public void setStepWidth(double stepWidth) {
		this.stepWidth = stepWidth;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
