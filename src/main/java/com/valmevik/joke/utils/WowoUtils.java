package com.valmevik.joke.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WowoUtils {

	/**
	 * Downloads url whole, reporting the percentage done, and returns it as a stream that supports
	 * mark and reset; null when the download fails.
	 */
	public static InputStream GetStream(String url, WowoProgressInterface progress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			int total = conn.getContentLength();
			InputStream in = new BufferedInputStream(conn.getInputStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			int done = 0;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
				done += n;
				if (progress != null && total > 0) {
					progress.progressStatus(done * 100 / total);
				}
			}
			in.close();
			if (progress != null) {
				progress.progressStatus(100);
			}
			return new ByteArrayInputStream(bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
