/*
 * Stand-in (not the real SDK) for the update SDK com.baidu.autoupdatesdk (check, download,
 * install). No update server is served here, so:
 * - the check answers from a setting, the latest version (code, name, change log). By default
 *   there is none, so the app is up to date; only setLatestVersion (for tests) makes one appear.
 *   A version is newer when its code is above the app's own versionCode from PackageManager.
 * - the download fetches the one package on hand, the app's own installed package file
 *   (Context.getPackageCodePath()), and writes it into the app's external files dir
 *   (Downloads; the cache dir when there is no external storage) as the new version's APK.
 * - the install starts ACTION_VIEW on the APK with the package-archive mime type.
 * Callbacks come on the main looper; the download copies on its own thread.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BDAutoUpdateSDK {

	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private static volatile AppUpdateInfo sLatest;

	private BDAutoUpdateSDK() {
	}

	/**
	 * For tests only: the latest version the check reports. A versionCode of 0 (or any code not
	 * above the app's) means no update.
	 */
	public static void setLatestVersion(int versionCode, String versionName, String changeLog) {
		sLatest = new AppUpdateInfo(versionCode, versionName, changeLog);
	}

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		AppUpdateInfo latest = sLatest;
		final AppUpdateInfo newer = (latest != null && latest.versionCode > current) ? latest : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(newer, null);
			}
		});
	}

	public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		final File source = new File(context.getPackageCodePath());
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		final File target = new File(dir, context.getPackageName() + "-" + info.versionName + ".apk");

		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					copy(source, target, main, callback);
					final String path = target.getAbsolutePath();
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onDownloadComplete(path);
						}
					});
				} catch (final IOException e) {
					target.delete();
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail(e, e.getMessage());
						}
					});
				}
			}
		}, "BDAutoUpdateDownload").start();
	}

	private static void copy(File source, File target, Handler main, final CPUpdateDownloadCallback callback)
			throws IOException {
		final long fileSize = source.length();
		target.getParentFile().mkdirs();
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[64 * 1024];
				long received = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					received += n;
					final int percent = fileSize > 0 ? (int) (received * 100 / fileSize) : 100;
					if (percent != lastPercent) {
						lastPercent = percent;
						final long rcvLen = received;
						main.post(new Runnable() {
							@Override
							public void run() {
								callback.onPercent(percent, rcvLen, fileSize);
							}
						});
					}
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void cpUpdateInstall(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), APK_MIME_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
