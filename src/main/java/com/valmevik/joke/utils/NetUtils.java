package com.valmevik.joke.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmevik.joke.core.RequestMethod;
import com.valmevik.joke.net.ConfigHttp;
import com.valmevik.joke.net.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** HTTP calls of the old API (DatasourceProvider). Each returns the answer's body, or null. */
public class NetUtils {

	private static final int TIMEOUT = 15000;

	/** GET with params as query, or POST with params as form (multipart when a value is byte[]). */
	public static String getWrappedData(RequestMethod method, String url,
			Map<String, Object> params) {
		try {
			if (method == RequestMethod.GET) {
				String query = encode(params);
				if (query.length() > 0) {
					url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod("GET");
				return readBody(conn);
			}
			if (params != null) {
				for (Object v : params.values()) {
					if (v instanceof byte[]) {
						return PostMultip(params, url);
					}
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ConfigHttp.configureConnection(conn, "application/x-www-form-urlencoded", "");
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** multipart/form-data POST: byte[] values are file parts, null values are left out. */
	public static String PostMultip(Map<String, Object> params, String url) {
		return postMultipart(params, new ArrayList<FormFile>(), url);
	}

	/** multipart/form-data POST of params with the avatar picture as file part "avatar". */
	public static String getMultipPostResult(byte[] avatar, Map<String, Object> params, String url) {
		List<FormFile> files = new ArrayList<FormFile>();
		if (avatar != null) {
			files.add(new FormFile("avatar", avatar, "avatar.jpg", "image/jpeg"));
		}
		return postMultipart(params, files, url);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String postMultipart(Map<String, Object> params, List<FormFile> files, String url) {
		String boundary = "----wowo" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					Object v = e.getValue();
					if (v == null) {
						continue;
					}
					if (v instanceof byte[]) {
						files.add(new FormFile(e.getKey(), (byte[]) v, e.getKey(), null));
						continue;
					}
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
							+ v + "\r\n").getBytes("UTF-8"));
				}
			}
			for (FormFile f : files) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ f.getFieldName() + "\"; filename=\"" + f.getFileName()
						+ "\"\r\nContent-Type: " + f.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				body.write(f.getData());
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ConfigHttp.configureConnection(conn, "multipart/form-data", boundary);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encode(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
