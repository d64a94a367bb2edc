/*
 * Shows nine fixed offline download choices, each pairing one content type (text, picture, sound)
 * with one of three list orders, each with a check image and a status line. The status comes from
 * three shared sources, checked in order: the canceled map, the finished map, then the app-wide
 * WowoApplication.offlineProgressMap of progress strings, with a waiting text as the fallback.
 * finishedMap and canceledItmsMap are static, so every instance shares them. setFinishedMap or
 * updateFinished must be called before the first bind, because getView reads finishedMap without a
 * null check. Clicks on the check image go to the supplied listener, with the row's OfflineType as
 * the view's tag.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.entity.OfflineType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineAdapter extends BaseAdapter {

	private Context context;
	private List<OfflineType> items;

	private OnClickListener checkedChangeListener;
	/**
	 * Static and assigned by reference, so putFinished and initStatus change the map the caller
	 * passed in.
	 */
	private static Map<String, String> finishedMap;
	/**
	 * Static and possibly null; null means nothing is canceled.
	 */
	private static HashMap<String, String> canceledItmsMap;

	public OfflineAdapter(Context context, OnClickListener checkedChangeListener) {
		this.context = context;
		items = new ArrayList<OfflineType>();
		this.checkedChangeListener = checkedChangeListener;

		items.add(new OfflineType(JOKE_TYPE.TXT, JOKELIST_ORDERBY.HOTEST));
		items.add(new OfflineType(JOKE_TYPE.TXT, JOKELIST_ORDERBY.NEWEST));
		items.add(new OfflineType(JOKE_TYPE.TXT, JOKELIST_ORDERBY.LATEST));

		items.add(new OfflineType(JOKE_TYPE.PIC, JOKELIST_ORDERBY.HOTEST));
		items.add(new OfflineType(JOKE_TYPE.PIC, JOKELIST_ORDERBY.NEWEST));
		items.add(new OfflineType(JOKE_TYPE.PIC, JOKELIST_ORDERBY.LATEST));

		items.add(new OfflineType(JOKE_TYPE.SOUND, JOKELIST_ORDERBY.HOTEST));
		items.add(new OfflineType(JOKE_TYPE.SOUND, JOKELIST_ORDERBY.NEWEST));
		items.add(new OfflineType(JOKE_TYPE.SOUND, JOKELIST_ORDERBY.LATEST));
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
		// Positions at or past the end get a fresh filler view from layout_offline_bottom, with no
		// holder attached.
		if (position < items.size()) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_offlineitem, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_check);
				holder.checkBox.setOnClickListener(checkedChangeListener);

				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Day and night differ only in the row background selector; the title colour comes
			// from ThemeManager either way.
			if (ThemeManager.isDay()) {
				holder.tv_title.setTextColor(ThemeManager.getFontColor(parent.getContext()));
				convertView.setBackgroundResource(R.drawable.listview_selector);
			} else {
				holder.tv_title.setTextColor(ThemeManager.getFontColor(parent.getContext()));
				convertView.setBackgroundResource(R.drawable.listview_selector_night);
			}

			OfflineType offType = items.get(position);
			holder.tv_title.setText(offType.getDisplayTitle());

			// Cancelation takes priority: a canceled entry shows unchecked with the highlight
			// colour, whatever its progress or finished state.
			if (canceledItmsMap != null && canceledItmsMap.containsKey(offType.getIdentifer())) {
				holder.checkBox.setImageResource(R.drawable.offline_unchecked);
				holder.tv_status.setText("已取消");
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.normal_hightlightcolor_light));
			} else {
				if (finishedMap.containsKey(offType.getIdentifer())) {
					holder.tv_status.setText("已完成");
				} else {
					// With no progress entry yet the row shows the waiting text; otherwise it
					// shows the string stored by updateProgress.
					if (WowoApplication.offlineProgressMap.get(offType.getIdentifer()) == null) {
						holder.tv_status.setText("等待中...");
					} else {
						holder.tv_status.setText(WowoApplication.offlineProgressMap.get(offType.getIdentifer()));
					}
				}
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.normal_color_orange_light));
				holder.checkBox.setImageResource(R.drawable.offline_checked);
			}
			// The tag lets the shared click listener know which offline type was toggled.
			holder.checkBox.setTag(offType);
		} else {
			// 填补多余
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_offline_bottom, null);
		}
		return convertView;
	}

	public void updateProgress(int pro, OfflineType offType) {
		// Example: pro 45 stores the progress prefix followed by "45%" under the type's
		// identifier, and the next redraw shows it.
		WowoApplication.offlineProgressMap.put(offType.getIdentifer(), "正在离线" + pro + "%");
		this.notifyDataSetChanged();
	}

	public void putFinished(OfflineType offType) {
		// finishedMap must already be set here, or this call fails.
		finishedMap.put(offType.getIdentifer(), "-");
		this.notifyDataSetChanged();
	}

	/**
	 * Behaves the same as updateFinished: it replaces the shared reference and redraws.
	 */
	public void setFinishedMap(Map<String, String> _finishedMap) {
		finishedMap = _finishedMap;
		notifyDataSetChanged();
	}

	public void updateFinished(Map<String, String> _finishedMap) {
		finishedMap = _finishedMap;
		notifyDataSetChanged();
	}

	public List<OfflineType> getItems() {
		return items;
	}

	public void setCanceledMap(HashMap<String, String> canceledMap) {
		canceledItmsMap = canceledMap;
		notifyDataSetChanged();
	}

	/**
	 * Clears progress and finished entries but leaves canceled entries, so canceled rows stay
	 * unchecked.
	 */
	public void initStatus() {
		WowoApplication.offlineProgressMap.clear();
		finishedMap.clear();
		notifyDataSetChanged();
	}

	public static class ViewHolder {

		ImageView checkBox;
		TextView tv_title;
		TextView tv_status;

	}
}
