/*
 * Shows the user's comments. Each BagMyPostCommentsItm becomes a my_postcomment_item row with the
 * text of the commented post, the comment's display time and the comment content. getView caches
 * the views in a ViewHolder on first inflation and binds them again on each call. setCancel turns
 * on a delete button whose tap passes the row position to OnDelClickedListener, and the
 * background, font and divider theme colors are applied again on every bind.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.entity.BagMyPostCommentsItm;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评论list适配器
 */
public class BaseMyPostCommentAdapter extends BaseAdapter {
	/**
	 * TAG is static and each constructor overwrites it, so all instances share the most recent
	 * value.
	 */
	public static String TAG = "NTBaseAdapter";
	public static final int POST_TYPE_PIC = 0;
	public static final int POST_TYPE_TXT = 1;
	public static final int POST_TYPE_SOUND = 2;
	private Context context;
	private View.OnClickListener onPostActionClick;
	private List<BagMyPostCommentsItm> items;
	private Map<String, Integer> upMap = null;// 顶
	private Map<String, Integer> downMap = null;// 踩
	// 删除监听
	public OnDelClickedListener onDelClickedListener;
	private boolean cancealble;

	private Map<Object, Object> audioLoadingMap = null;

	public BaseMyPostCommentAdapter(Context context,
			List<BagMyPostCommentsItm> items,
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

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		ViewHolder holder;

		if (position < this.items.size()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.my_postcomment_item, null);
				holder = new ViewHolder();

				// The root view is kept so the background and divider can be themed on later
				// binds.
				holder.root = convertView;

				holder.tv_comment_post = (TextView) convertView
						.findViewById(R.id.tv_comment_post);
				holder.tv_publishDate = (TextView) convertView
						.findViewById(R.id.post_publishDate);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				// 删除按钮
				holder.btn_cancel = (Button) convertView
						.findViewById(R.id.btn_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示文字部分内容
			BagMyPostCommentsItm entity = items.get(position);
			if (entity != null) {
				// 原帖内容
				if (entity.getPost() != null) {
					// A missing post clears the text, so a recycled row does not show the previous
					// post.
					holder.tv_comment_post.setText(entity.getPost().getPostText());
				} else {
					holder.tv_comment_post.setText("");
				}
				if (entity.getComment() != null) {
					// The time text comes from getDisplayTime and is used only when a comment date
					// exists; otherwise the field is cleared.
					if ((entity.getComment().getCommentDate() != null)) {
						holder.tv_publishDate
								.setText(entity.getComment().getDisplayTime());
					} else {
						holder.tv_publishDate.setText("");
					}
					if (entity.getComment().getCommentContent() != null) {
						holder.tv_comment.setText(entity.getComment().getCommentContent());
					}// 评论
				}
				// Visibility is set in both modes so that recycled rows are reset.
				if (cancealble) {
					holder.btn_cancel.setVisibility(View.VISIBLE);
				} else {
					holder.btn_cancel.setVisibility(View.GONE);
				}
				// The listener is replaced on each bind so it captures the position this row
				// currently shows.
				holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onDelClickedListener != null) {
							onDelClickedListener.delClickedCell(position);
						}
					}
				});
			}// end if(entity != null)

			holder.root.setBackgroundColor(ThemeManager
					.getBackgroundColor(context));
			holder.tv_comment.setTextColor(ThemeManager.getFontColor(context));
			holder.tv_comment_post.setTextColor(ThemeManager.getFontColor(context));
			// The divider is found with findViewById on every bind rather than cached in the
			// holder.
			View color_divider1_view = holder.root
					.findViewById(R.id.color_divider1);
			color_divider1_view.setBackgroundColor(ThemeManager
					.getDividerLineColor(context));
		} else {
			// Positions beyond the list get a blank row that is left unbound.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.my_postcomment_item, null);
		}// end if(position < this.items.size())

		return convertView;
	}// end getView

	/**
	 * 删除我的评论监听器
	 */
	public interface OnDelClickedListener {
		/**
		 * 删除我的评论
		 */
		void delClickedCell(Integer position);// 删除按钮点击回调
	}

	/**
	 * holder
	 * 
	 */
	public static class ViewHolder {
		View root;
		TextView tv_publishDate;// 发表时间
		TextView tv_comment_post;// 原标题
		TextView tv_comment;// 回复的内容
		Button btn_cancel;
	}// end ViewHolder
}// end adpater
