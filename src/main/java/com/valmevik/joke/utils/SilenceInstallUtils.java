/*
 * Downloads an APK over HTTP into external storage and checks which packages are installed,
 * keeping the context, package manager and an installed-package list in static fields that the
 * constructor sets. The constructor must run before isWifiConnected or isAppInstalled, which read
 * those fields. getApkVersionCode reports the version of the package that isAppInstalled last
 * matched.
 */
package com.valmevik.joke.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SilenceInstallUtils {
	private static List<PackageInfo> packageInfoList = null;
	private static PackageManager packageManager = null;
	private static Context context = null;
	/**
	 * -1 until isAppInstalled finds a match, after which it holds that package's index in
	 * packageInfoList.
	 */
	private static int positionInList = -1;

	public SilenceInstallUtils(Context ctx) {
		context = ctx;
		packageManager = context.getPackageManager();
		// The package list is read once here; packages installed afterwards are seen only by a new
		// instance.
		packageInfoList = packageManager.getInstalledPackages(0);
	}

	/**
	 * 下载完成之后返回apk的绝对路径
	 * 
	 * @param downLoadUrl
	 */
	public static String downloadMyApp(String downLoadUrl) {
		String fileAbsolutePath = Environment.getExternalStorageDirectory()
				.getPath();
		File file = new File(fileAbsolutePath);
		if (!file.exists()) {
			file.mkdir();
		}
		HttpGet httpGet = new HttpGet(downLoadUrl);
		HttpResponse httpResponse;
		try {
			httpResponse = new DefaultHttpClient().execute(httpGet);
			// Any status other than 200, and any exception during the request or copy, makes the
			// method return null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				// Always writes to app.apk in the external storage root, replacing an earlier
				// download of that name.
				FileOutputStream fos = new FileOutputStream(fileAbsolutePath
						+ "/app.apk");
				byte[] buffer = new byte[8 * 1024];
				while (true) {
					int i = is.read(buffer);
					if (i == -1) {
						break;
					}
					fos.write(buffer, 0, i);
				}
				fos.close();
				is.close();
				return fileAbsolutePath + "/app.apk";
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isWifiConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = mConnectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public int getApkVersionCode() {
		// Returns 0 when isAppInstalled has not matched any package yet.
		if (positionInList != -1) {
			return packageInfoList.get(positionInList).versionCode;
		} else {
			return 0;
		}
	}

	/**
	 * 判断应用是否已安装
	 * 
	 * @param appPackageName
	 */
	public boolean isAppInstalled(String appPackageName) {
		for (int i = 0; i < packageInfoList.size(); i++) {
			// Package names are compared without regard to case.
			if (packageInfoList.get(i).packageName
					.equalsIgnoreCase(appPackageName)) {
				System.out.println(appPackageName + "Installed");
				positionInList = i;
				return true;
			}
		}
		return false;
	}

}
