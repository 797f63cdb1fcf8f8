/*
 * Keeps the message count as a string in the default MMKV store under a single key, and getCount
 * returns "0" until a count is saved.
 */
package com.melmemex.xwtjz.business.message.utils;

import com.tencent.mmkv.MMKV;

public class MessageManger {

	public static void saveCount(String count) {
		MMKV.defaultMMKV().putString("app_message_count", count);
	}

	public static String getCount() {
		return MMKV.defaultMMKV().getString("app_message_count", "0");
	}
}
