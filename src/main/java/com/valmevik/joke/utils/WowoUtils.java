package com.valmevik.joke.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class WowoUtils {

	/**
	 * Downloads url whole, reporting the percentage done, and returns it as a stream that supports
	 * mark and reset; null when the download fails.
	 */
	public static InputStream GetStream(String url, WowoProgressInterface progress) {
		byte[] data = FileUtils.download(url, progress);
		if (data == null) {
			return null;
		}
		if (progress != null) {
			progress.progressStatus(100);
		}
		return new ByteArrayInputStream(data);
	}
}
