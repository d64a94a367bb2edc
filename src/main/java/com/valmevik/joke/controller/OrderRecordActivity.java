package com.valmevik.joke.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valmevik.joke.R;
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
		// The layout must be set before this lookup, or it returns null.
		lv = (ListView) findViewById(R.id.lv);
		setHeaderTitle("我的记录");

		// Loading starts on every creation, including recreation after a configuration change.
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

}
