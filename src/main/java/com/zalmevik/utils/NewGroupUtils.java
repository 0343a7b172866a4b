/*
 * Static helpers for group screens. Two of them show short toast confirmations through the
 * application context, and one turns member names into a JSON array string.
 */
package com.zalmevik.utils;

import android.widget.Toast;

import com.zalmevik.DemoApplication;

import org.json.JSONArray;

/**
 *	群组相关的工具类
 */
public class NewGroupUtils {
	/**
	 * 创建群成功的提示
	 * @param groupName 群名
	 */
	public static void createGroupSuccessful(String groupName) {
		String result = "创建"+groupName+"成功，等待群成员回应！";
		// Using the application context means this can be called without an activity.
		Toast.makeText(DemoApplication.applicationContext, result, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 添加群成员成功的提示
	 */
	public static void addGroupSuccessful() {
		String result = "添加群成员成功，等待群成员回应！";
		Toast.makeText(DemoApplication.applicationContext, result, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获得群成员字符串
	 * @param newmembers 包含群成员的字符串数组
	 * @return 返回群成员的字符串
	 */
	public static String getMembers(String[] newmembers) {
		// Names are appended in order, so {"a","b"} gives ["a","b"] and an empty array gives "[]".
		// A null array throws NullPointerException in the loop.
		JSONArray jSONArray = new JSONArray();
		for (String string : newmembers) {
			jSONArray.put(string);
		}
		return jSONArray.toString();
	}
}
