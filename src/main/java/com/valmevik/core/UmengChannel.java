/*
 * Finds the distribution channel name by scanning the installed APK's zip entries for a marker
 * entry under META-INF. The result is cached in a static field, so only the first call opens the
 * archive.
 */
package com.valmevik.core;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UmengChannel {

    private static String channel = null;

    public static String getChannel(Context context) {

        if (null != channel) {
            return channel;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // This is a contains test, not a prefix test; for an entry named
                // META-INF/channel_abc the channel becomes abc.
                if (entryName.contains("META-INF/channel_")) {
                    ret = entryName;
                    channel = ret.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Covers both a missing marker and one with nothing after the prefix; the fallback is
        // cached too, so the APK is not scanned again.
        if (channel == null || channel.length() <=0){
            channel = "wowoke";
        }
        return channel;
    }
}
