/*
 * Shows a long Toast when a broadcast carries an extra whose value matches one of two resource
 * strings, each with its own message. The extra key and both values come from string resources,
 * and a missing, empty or other value shows nothing.
 */
package com.valmevik.joke.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.valmevik.joke.global.AppFrameApplication;

/**
 * 网络变化监听器
 */
public class NetCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Resources res =AppFrameApplication.getInstance().getResources();
		String state = intent.getStringExtra(res.getString(R.string.netcheck_key));
		if(state!=null&&!state.isEmpty()&&state.equals(res.getString(R.string.netcheck_value))){
			Toast.makeText(context, res.getString(R.string.netconnect_message), Toast.LENGTH_LONG).show();
		}else if(state!=null&&!state.isEmpty()&&state.equals(res.getString(R.string.wificheck_value))){
			Toast.makeText(context, res.getString(R.string.wificonnect_message), Toast.LENGTH_LONG).show();
		}
	}
}
