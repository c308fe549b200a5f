package com.cylatra.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app log: each line goes to logcat and, once {@link #initLog(Context)} has run, to
 * app-yyyyMMdd.log in the log folder that the feedback upload zips.
 */
public class LogUtils {

	private static File logFile;

	public static synchronized void initLog(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/meetingapp/log/");
		dir.mkdirs();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		logFile = new File(dir, "app-" + day + ".log");
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		write(tag, msg);
	}

	private static synchronized void write(String tag, String msg) {
		if (logFile == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(time + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.w("LogUtils", "write failed", e);
		}
	}
}
