/*
 * Shows the order records fetched for this device. onCreate finds the list view and starts
 * OrderLoadTask, which reads the device id on a worker thread and asks DatasourceProvider for the
 * orders. Back on the main thread, it puts an OrderAdapter over them.
 */
package com.valmevik.joke.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valmevik.joke.R;
import com.valmevik.joke.adapter.OrderAdapter;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.jalvibex.joke.bean.Order;

import java.util.List;

/**
 * 我的记录
 */
public class OrderRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	BaseAdapter oAdapter;

	List<Order> orders;
	ListView lv;

	@Override
	public void initUI() {
		super.initUI();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cont_ord_record);

		initUI();
		lv = (ListView) findViewById(R.id.lv);
		setHeaderTitle("我的记录");

		// lv must already be found here, because onPostExecute sets its adapter and item listener.
		new OrderLoadTask(this).execute();

	}

	@Override
	public void inflateUiWithDetailInfo() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void setThemeColor() {
		super.setThemeColor();

	}

	/** Loads this device's points records from the server into the list. */
	static class OrderLoadTask extends AsyncTask<Void, Void, List<Order>> {
		final OrderRecordActivity a;

		OrderLoadTask(OrderRecordActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			a.showOrHideLoading(true);
		}

		@Override
		protected List<Order> doInBackground(Void... params) {
			String deviceId = null;
			try {
				// If the lookup throws, deviceId stays null and the request is still made with
				// null.
				deviceId = ((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return DatasourceProvider.getOrderList(deviceId);
		}

		@Override
		protected void onPostExecute(List<Order> list) {
			a.showOrHideLoading(false);
			a.orders = list;
			// The adapter is set even for a null list; null then toasts a load failure, and an
			// empty list toasts that there are no records.
			a.oAdapter = new OrderAdapter(a, list);
			a.lv.setAdapter(a.oAdapter);
			a.lv.setOnItemClickListener(a);
			if (list == null) {
				BeautifulToast.showToast(a.getApplicationContext(), "数据获取失败");
			} else if (list.isEmpty()) {
				BeautifulToast.showToast(a.getApplicationContext(), "暂无记录");
			}
		}
	}

}
