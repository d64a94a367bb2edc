// Stand-in for com.umeng.onlineconfig.OnlineConfigAgent (Umeng online parameters): fetches the
// parameters from the replacement server (stubs/server, reached through the JVM's proxy setting)
// and answers from what it fetched; "" for a key it lacks.
package com.umeng.onlineconfig;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OnlineConfigAgent {

    /** Where the parameters come from: a JSON object of string values. */
    private static final String CONFIG_URL = "http://config.example/onlineconfig";

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private volatile Map<String, String> params = new HashMap<String, String>();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** Fetches the parameters in the background; the ones fetched before stay until it answers. */
    public void updateOnlineConfig(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        Map<String, String> fetched = new HashMap<String, String>();
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            fetched.put(key, json.getString(key));
                        }
                        // The parameters live only in memory here, so a new process answers ""
                        // until a fetch completes, whereas Umeng's agent keeps the last fetched
                        // values on the device.
                        params = fetched;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String getConfigParams(Context context, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }
}
