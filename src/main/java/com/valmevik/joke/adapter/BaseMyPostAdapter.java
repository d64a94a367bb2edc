/*
 * Shows the user's own posts, rendering each NtPost in a my_post_item row with the publish time,
 * the support and oppose counts, the text at the user's chosen size, and icons that show whether
 * the post has sound or a picture. getView inflates each row once, caches its subviews in a
 * ViewHolder, and binds them again on every call. setCancel switches rows into delete mode, where
 * the icons are hidden and a delete button passes the row position to OnDelClickedListener.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的发布adapter
 */
public class BaseMyPostAdapter<T> extends BaseAdapter {
	/**
	 * TAG is static and each constructor overwrites it, so all instances share the value from the
	 * latest construction.
	 */
	public static String TAG = "NTBaseAdapter";
	public static final int POST_TYPE_PIC = 0;
	public static final int POST_TYPE_TXT = 1;
	public static final int POST_TYPE_SOUND = 2;
	private Context context;
	private View.OnClickListener onPostActionClick;
	/**
	 * The list is declared generic, but getView casts each element to NtPost. The list must
	 * therefore hold only NtPost objects, or binding throws ClassCastException.
	 */
	private List<T> items;
	private Map<String, Integer> upMap = null;
	private Map<String, Integer> downMap = null;
	// 删除监听
	public OnDelClickedListener onDelClickedListener;
	private boolean cancealble;

	private Map<Object, Object> audioLoadingMap = null;

	public BaseMyPostAdapter(Context context, List<T> items,
			View.OnClickListener onPostActionClick,
			OnDelClickedListener onDelClickedListener) {
		super();
		TAG = getClass().getName();
		this.context = context;
		this.items = items;
		this.onPostActionClick = onPostActionClick;
		this.onDelClickedListener = onDelClickedListener;

		upMap = new HashMap<String, Integer>();
		downMap = new HashMap<String, Integer>();
		audioLoadingMap = new HashMap<Object, Object>();
	}

	public void clearSupportOrDisXXMap() {
		this.downMap.clear();
		this.upMap.clear();
	}

	public void putSupport(Integer index) {
		this.upMap.put(index + "", index);
	}

	public void putOpposite(Integer index) {
		this.downMap.put(index + "", index);
	}

	public void putAudioLoading(PostListDTO pm) {
		audioLoadingMap.put(pm, "-");
	}

	public void clearAudioLoading(PostListDTO pm) {
		audioLoadingMap.remove(pm);
	}

	public void setCancel(boolean cancealble) {
		this.cancealble = cancealble;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		ViewHolder holder;

		// Positions beyond the list get a blank row that is left unbound.
		if (position < this.items.size()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.my_post_item, null);
				holder = new ViewHolder();

				holder.color_panel = convertView.findViewById(R.id.color_panel);
				holder.color_divider1 = convertView
						.findViewById(R.id.color_divider1);
				holder.color_divider2 = convertView
						.findViewById(R.id.color_divider2);
				holder.tv_down = (TextView) convertView.findViewById(R.id.tv_2);
				holder.tv_post = (TextView) convertView
						.findViewById(R.id.postTextView);
				holder.tv_publishDate = (TextView) convertView
						.findViewById(R.id.post_publishDate);
				holder.tv_up = (TextView) convertView.findViewById(R.id.tv_1);

				holder.iv_music = (ImageView) convertView
						.findViewById(R.id.iv_music);

				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.postImageView);

				// 删除按钮
				holder.btn_cancel = (Button) convertView
						.findViewById(R.id.btn_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示文字部分内容
			NtPost post = (NtPost) items.get(position);
			if (post != null) {
				// set time
				if ((post.getPublishDate() != null)) {
					// The publish date goes through toString and Long.valueOf as epoch
					// milliseconds. It is then cut from "yyyy-MM-dd HH:mm:ss" to its first 16
					// characters, which drops the seconds.
					String tmpDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date(Long
							.valueOf(post.getPublishDate().toString())));
					holder.tv_publishDate.setText(tmpDate.substring(0, 16));
				}
				// Each count gets a fixed label, so an oppose count of 5 shows as "踩:5".
				holder.tv_down.setText("踩:" + post.getOpposeCount());
				holder.tv_up.setText("顶:" + post.getSupportCount());
				holder.tv_post.setText(post.getPostText());

				//文字的大小

			   holder.tv_post.setTextSize(TypedValue.COMPLEX_UNIT_PX,SharedPreferenceUtils.getPiexlTextSize(context));
				// In normal mode the icons show whether the sound and image paths are non-empty,
				// and in delete mode both icons are hidden and only the delete button shows. Both
				// branches set all three views, so recycled rows carry nothing over.
				if (!cancealble) {
					if (post.getPostSound() != null
							&& !post.getPostSound().equals("")) {
						holder.iv_music.setVisibility(View.VISIBLE);
					} else {
						holder.iv_music.setVisibility(View.GONE);
					}
					if (post.getPostImage() != null
							&& !post.getPostImage().equals("")) {
						holder.iv_pic.setVisibility(View.VISIBLE);
					} else {
						holder.iv_pic.setVisibility(View.GONE);
					}
					// 取消button
					holder.btn_cancel.setVisibility(View.GONE);
				} else {
					holder.btn_cancel.setVisibility(View.VISIBLE);
					// 隐藏图片和声音
					holder.iv_music.setVisibility(View.GONE);
					holder.iv_pic.setVisibility(View.GONE);

				}
				// The listener is reset on each bind so the callback gets the position this
				// recycled row now shows.
				holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onDelClickedListener != null) {
							onDelClickedListener.delClickedCell(position);
						}
					}
				});
			}

			// The panel and divider theme colors are applied again on each bind, so a theme change
			// shows when the list is redrawn.
			holder.color_panel.setBackgroundColor(ThemeManager
					.getBackgroundColor(context));
			holder.color_divider1.setBackgroundColor(ThemeManager
					.getDividerLineColor(this.context));
			holder.color_divider2.setBackgroundColor(ThemeManager
					.getDividerLineColor(this.context));
		} else {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.my_post_item, null);
		}

		return convertView;
	}

	public interface OnDelClickedListener {
		// 删除我的发布
		void delClickedCell(Integer position);// 删除按钮点击回调
	}

	/**
	 * Caches the row's subviews so they are looked up only when the row is first inflated.
	 */
	public static class ViewHolder {
		View color_panel;
		ImageView iv_music;// 音符
		ImageView iv_pic;// 图片
		TextView tv_down;// 踩
		TextView tv_up;// 顶
		TextView tv_publishDate;// 发布时间
		TextView tv_post;// （自娱自乐）发表的内容

		View color_divider1;
		View color_divider2;

		// 删除按钮
		Button btn_cancel;
	}
}
