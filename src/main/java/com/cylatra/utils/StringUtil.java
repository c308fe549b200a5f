package com.cylatra.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.gensee.routine.UserInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {

	/** Whether the device speaks simplified Chinese. */
	public static boolean isChineseLanguage() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && !"TW".equals(locale.getCountry()) && !"HK".equals(locale.getCountry());
	}

	/** @return the number, or 0 for text that is no number */
	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** @return the lower-case hex MD5 of the UTF-8 text */
	public static String getMD5Str(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	/** Whether the text is a phone number: digits only, optionally with dashes, at least one digit. */
	public static boolean isAllPhoneNumber(String s) {
		return !TextUtils.isEmpty(s) && s.matches("[0-9][0-9-]*");
	}

	public static void copyInfo(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** The user data a participant carries: for a phone participant its number, else empty. */
	public static String getUserDataRefUserInfo(UserInfo userInfo) {
		if (userInfo == null || userInfo.getUserData() == null) {
			return "";
		}
		return userInfo.getUserData();
	}
}
