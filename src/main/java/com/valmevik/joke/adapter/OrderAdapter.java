/*
 * Lists Order records, showing the username, the points used with a points suffix, the date, and a
 * status text taken from getEnable, where 0 is submitted, 1 is confirmed and 2 is recharged.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.jalvibex.joke.bean.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> items;

	public OrderAdapter(Context context, List<Order> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions at or past the end get a blank order row, with no holder and no data.
		if (position < items.size()) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_orderitem, null);
				holder = new ViewHolder();
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Order order = items.get(position);
			// Example: a use point of 200 shows as 200积分.
			holder.tv_point.setText(order.getUsePoint() + "积分");
			String status = "";
			// Any enable value other than 0, 1 or 2 leaves the status text empty.
			switch (order.getEnable()) {
			case 0:
				status = "已提交";
				break;
			case 1:
				status = "已确认";
				break;
			case 2:
				status = "已充值";
				break;
			}
			holder.tv_status.setText(status);
			holder.tv_time.setText(order.getUseDate());
			holder.tv_username.setText(order.getUsername());
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_orderitem, null);
		}
		return convertView;
	}

	public static class ViewHolder {

		TextView tv_username;
		TextView tv_status;
		TextView tv_point;
		TextView tv_time;

	}
}
