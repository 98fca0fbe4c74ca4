package com.talneria.jar.tools;

/**
 * 字符串工具
 */
public class StringHelper {

	/**
	 * Trims a value for the blank tests of the factories. null gives "".
	 */
	public static String toTrim(String str) {
		if (str == null) return "";
		return str.trim();
	}
}
