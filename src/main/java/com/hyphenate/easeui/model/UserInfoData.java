/*
 * Holds one user's profile as the server returns it, filled by Gson, which matches JSON keys to
 * these field names. LoadQJUserInfo reads only nickName and avatar; the per-user counters nest in
 * amount.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

public class UserInfoData implements Serializable {
	public int id;
	public String userName;
	public String nickName;
	public String avatar;
	public String bgUrl;
	public int gender;
	public String  age;
	public String creatTime;
	public int bornArea;
	public String stayArea;
	public String stayAreaAddress;
	public String phone;
	public String email;
	public String password;
	public long lastLoginTime;
	public String realName;
	public int residence;
	public String uploadAmount;
	public String job;
	public String maritalStatus;
	public String website;
	public String introduce;
	public String goodAt;
	public String interest;
	public String qq;
	public  int fansAmount;
	public int collectAmount;
	public int followAmount;
	public String starSign;
	public Amount amount;

}
