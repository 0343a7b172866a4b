package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserInfoData  implements Serializable {

	public int id;
	public String userName;
	public Amount amount;
	public String avatar; // 头像地址
	public String tag;
	public int followAmount; //关注数(包括好友数)
	public int friend; //好友数
	public int fansAmount; //粉丝数
	/**
	 * Held as a String, unlike the int followAmount and fansAmount counts.
	 */
	public String uploadAmount; //上传资产总数
	public int collectAmount; // 收藏资产数
	public String stayArea; // 居留地
	public String stayAreaAddress;
	/**
	 * age is held as a String, while birthday is a long.
	 */
	public String age;
	public int gender;  // 性别(1：男；0：女)
	public String job;
	public String starSign; // 星座
	public String goodAt; //擅长
	public long creatTime; // 用户注册时间
	public String bornArea; // 籍贯
	public long birthday; // 生日
	public String password;
	public String interest; // 兴趣爱好
	public String phone;
	public String realName; // 真实姓名
	public String email; // 邮箱
	public String qq;
	public String maritalStatus; // 婚姻状况
	public String website;
	public String introduce;
	public int type; // 1:手机登入；2:微信；3:微博；4:qq
	public boolean hasFollowed ;  //是否关注
	public boolean havaOther ;   //是否为第三方
	public long lastLoginTime ;  //最后一次登入的时间
	public String residence ;
	public String bgUrl; // 背景大图地址
	/**
	 * Only nickName starts as an empty string; the other String fields start null.
	 */
	public String nickName = "";
}
