/*
 * Stores and reads key-value pairs in one private SharedPreferences file, converting every value
 * with toString, so getData hands back a String whatever type the default has.
 */
package com.example.mylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存和读取登录信息等键值，所有值都以字符串存入同一个文件
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "meltalix";

	public static void saveData(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value.toString()).commit();
	}

	public static Object getData(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue.toString());
	}
}
