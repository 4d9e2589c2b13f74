/*
 * Carries a user's profile, contact, location and account fields, each set one at a time through
 * its setter.
 */
package com.drasalin.dyt.config;

public class UserInfo {

	/**
	 * Every string field starts as the empty string rather than null, so its getter returns ""
	 * until a setter stores something else. A caller may still store null, and after that the
	 * getter returns null.
	 */
	private String name = "";
	private String avatar = "";
	private String nickname = "";
	private String email = "";
	private String address = "";
	private String city = "";
	private String company = "";
	private String position = "";
	/**
	 * Numeric fields start at zero, so a zero age, gender, level, score or rank cannot be told
	 * apart from a value that was never set.
	 */
	private int age = 0;
	private int gender = 0;
	private int level = 0;
	private String idCard = "";
	private String hometown = "";
	/**
	 * Kept per user, apart from AppConstants.userToken, so keeping the two equal is up to the code
	 * that sets them.
	 */
	private String token = "";
	/**
	 * Zero for both coordinates means no location was stored, although 0.0, 0.0 is itself a valid
	 * point.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private String province = "";
	private String district = "";
	private int score = 0;
	private int rank = 0;
	private String signature = "";
	private String status = "";
	private String remark = "";
	private String bio = "";

	public String getName() {
		return name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompany() {
		return company;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getLevel() {
		return level;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getHometown() {
		return hometown;
	}

	public int getScore() {
		return score;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getToken() {
		return token;
	}

	public int getRank() {
		return rank;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSignature() {
		return signature;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getProvince() {
		return province;
	}
}
