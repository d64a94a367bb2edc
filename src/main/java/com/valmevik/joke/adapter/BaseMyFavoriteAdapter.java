/*
 * Binds a list of favorited posts into row_post rows for an Android list, showing the author, the
 * time the post was favorited, the post text, a picture with a GIF badge, and an audio clip
 * control. getView inflates each row once, caches its subviews in a ViewHolder, and fills them
 * again from the MyFavoriteResponseDTO at that position on every call. setCancel switches the rows
 * between normal mode and delete mode, and putAudioLoading/clearAudioLoading mark clips as
 * loading. These settings are read only during binding, so the list has to be redrawn (for example
 * through notifyDataSetChanged) before a change shows. Taps on the picture, the GIF play button
 * and the audio area go to the shared onPostActionClick, while the delete button passes the row
 * position to OnDelClickedListener.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.IActivity;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.views.AudioPlayingView;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.MyFavoriteResponseDTO;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseMyFavoriteAdapter extends BaseAdapter {
	/**
	 * TAG is static and each constructor overwrites it with the runtime class name, so every
	 * instance sees the value from the most recent construction.
	 */
	public static String TAG = "NTBaseAdapter";
	public static final int POST_TYPE_PIC = 0;
	public static final int POST_TYPE_TXT = 1;
	public static final int POST_TYPE_SOUND = 2;

	private Context context;
	private View.OnClickListener onPostActionClick;
	private List<MyFavoriteResponseDTO> items;
	/**
	 * When true, rows are in delete mode: the cancel button is shown and the comment count and
	 * comment icon are hidden.
	 */
	private boolean cancealble;

	/**
	 * Keys are the decimal string of a row index and values are the index itself, so putSupport(3)
	 * stores "3" -> 3. clearSupportOrDisXXMap empties this map together with downMap.
	 */
	private Map<String, Integer> upMap = null;
	private Map<String, Integer> downMap = null;
	public OnDelClickedListener onDelClickedListener;

	/**
	 * Holds the posts whose audio is still being fetched, and only the keys matter. getView tests
	 * membership to decide whether to show the progress bar, so lookups follow the post type's
	 * equals and hashCode.
	 */
	private Map<Object, Object> audioLoadingMap = null;

	public BaseMyFavoriteAdapter(Context context,
			List<MyFavoriteResponseDTO> items,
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

	public void clearSupportOrDisXXMap() {// 清除顶或踩的MAP
		this.downMap.clear();
		this.upMap.clear();
	}

	public void putSupport(Integer index) {
		this.upMap.put(index + "", index);
	}

	public void putOpposite(Integer index) {
		this.downMap.put(index + "", index);
	}

	/**
	 * Pair this call with clearAudioLoading for the same post, or its row keeps showing the
	 * progress bar on every redraw.
	 */
	public void putAudioLoading(NtPost post) {
		audioLoadingMap.put(post, "-");
	}

	public void clearAudioLoading(NtPost post) {
		audioLoadingMap.remove(post);
	}

	public void setCancel(boolean cancealble) {
		this.cancealble = cancealble;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		ViewHolder holder;

		// Positions past the end of the list get a freshly inflated row that is left unbound.
		if (position < this.items.size()) {
			// On a row's first use, inflate it and look up each subview once. Recycled rows reuse
			// the holder stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.row_post, null);
				holder = new ViewHolder();
				holder.v_colorPanal = convertView
						.findViewById(R.id.color_top_panel);
				holder.avatarImageView = (ImageView) convertView
						.findViewById(R.id.user_avatar);
				holder.usernameTextView = (TextView) convertView
						.findViewById(R.id.username);
				holder.tv_favoriteDate = (TextView) convertView
						.findViewById(R.id.tv_favoriteDate);
				holder.tv_comment_count = (TextView) convertView
						.findViewById(R.id.tv_comment_cout);
				holder.postTextView = (TextView) convertView
						.findViewById(R.id.postTextView);
				holder.lv_pic = convertView.findViewById(R.id.lv_pic);
				holder.picImageView = (ImageView) convertView
						.findViewById(R.id.postImageView);
				holder.iv_is_gif = (ImageView) convertView
						.findViewById(R.id.iv_is_gif);
				holder.iv_play_gif = (ImageView) convertView
						.findViewById(R.id.iv_play_gif);
				holder.iv_play_stop_control = (ImageView) convertView
						.findViewById(R.id.iv_play_stop_control);

				holder.iv_playing_indicator = (AudioPlayingView) convertView
						.findViewById(R.id.iv_playing_indicator);
				holder.voiceLengthTextView = (TextView) convertView
						.findViewById(R.id.tv_soundLength);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.audio_download_progress_bar);

				holder.gifImageView = (GifImageView) convertView
						.findViewById(R.id.gif_drawable);

				holder.loading = convertView.findViewById(R.id.loading);

				holder.lv_soundView = convertView.findViewById(R.id.soundView);

				// 取消喜欢
				holder.btn_cancel = (Button) convertView
						.findViewById(R.id.btn_cancel);
				holder.iv_comment = (ImageView) convertView
						.findViewById(R.id.iv_comment);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.audio_download_progress_bar);
				// This looks up the same soundView id as lv_soundView, so the theme background set
				// at the end of getView lands on the sound area.
				holder.rl_audio_clickbg = (RelativeLayout) convertView
						.findViewById(R.id.soundView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示文字部分内容
			MyFavoriteResponseDTO entity = items.get(position);
			if (entity != null) {
				if (entity.getUsername() != null) {
					holder.usernameTextView.setText(entity.getUsername());
				} else {
					holder.usernameTextView.setText("");
				}

				// set time
				if ((entity.getFavorite_date() != null)) {
					// The favorite date is a string of epoch milliseconds read with Long.valueOf,
					// and a non-numeric value throws NumberFormatException.
					String tmpDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date(Long
							.valueOf(entity.getFavorite_date())));
					// The 19-character formatted text is cut to its first 16 characters,
					// "yyyy-MM-dd HH:mm", which drops the seconds.
					holder.tv_favoriteDate.setText(tmpDate.substring(0, 16));
				}
				// 显示头像;
				if (entity.getUseravatar() != null
						&& !entity.getUseravatar().equals("")) {
					// The avatar field may hold several comma-separated paths and only the first
					// is shown. For example, "a.png,b.png" gives "a.png", which then gets the
					// image host prefix because it does not start with http.
					String[] avatars = entity.getUseravatar().split(",");
					String avatarUrl = null;
					if (avatars != null && avatars.length > 0) {
						avatarUrl = avatars[0];
					}
					// 判断如果服务器上没有加全路径，则加上
					if (avatarUrl != null && !avatarUrl.startsWith("http")) {
						avatarUrl = "http://images.example/" + avatarUrl;
					}
					ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarImageView,
							IActivity.avatarOptions, IActivity.listener);
				}
				NtPost post = entity.getPost();
				if (post != null) {
					// 设置评论数
					if (cancealble) {
						holder.btn_cancel.setVisibility(View.VISIBLE);
						holder.tv_comment_count.setVisibility(View.GONE);
						holder.iv_comment.setVisibility(View.GONE);
					} else {
						if (post.getCommentCount() != null) {
							holder.tv_comment_count.setText("" + post.getCommentCount());
						}
						holder.btn_cancel.setVisibility(View.GONE);
						holder.tv_comment_count.setVisibility(View.VISIBLE);
						holder.iv_comment.setVisibility(View.VISIBLE);
					}

					// The listener is replaced on every bind so that it captures this call's
					// position, which means a recycled row reports the item it now shows.
					holder.btn_cancel
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (onDelClickedListener != null) {
										onDelClickedListener
												.delClickedCell(position);
									}
								}
							});
					if (post.getPostText() != null) {
						holder.postTextView.setVisibility(View.VISIBLE);
						holder.postTextView.setText(post.getPostText());
					} else {
						holder.postTextView.setVisibility(View.GONE);
					}

					if (post.getPostImage() != null
							&& !post.getPostImage().equals("")) {
						holder.lv_pic.setVisibility(View.VISIBLE);

						String postImage = post.getPostImage();
						if (postImage != null && !postImage.startsWith("http")) {
							postImage = "http://images.example/" + postImage;
						}
						ImageLoader.getInstance().displayImage(post.getFullDisplayPostImage(),
								holder.picImageView, IActivity.imageOptions,
								IActivity.listener);

						boolean isGif = post.isGif();

						// 显示gif角标
						PostListDTO smp = new PostListDTO();
						// The post and its author fields are wrapped in a PostListDTO and attached
						// as the view tag. The shared onPostActionClick receives only the clicked
						// view, and this tag is how it can tell which post was tapped.
						smp.setPost(post);
						smp.setAvatar(entity.getUseravatar());
						smp.setUserid(entity.getUserid());
						smp.setUsername(entity.getUsername());
						// A GIF gets both the badge and a play button, and the play button uses
						// the same listener and tag as the picture area.
						if (isGif) {
							holder.iv_is_gif.setVisibility(View.VISIBLE);
							holder.iv_play_gif.setVisibility(View.VISIBLE);

							holder.iv_play_gif
									.setOnClickListener(onPostActionClick);
							holder.iv_play_gif.setTag(smp);

						} else {
							holder.iv_is_gif.setVisibility(View.GONE);
							holder.iv_play_gif.setVisibility(View.GONE);

						}
						holder.lv_pic.setOnClickListener(onPostActionClick);
						holder.lv_pic.setTag(smp);
					} else {
						holder.lv_pic.setVisibility(View.GONE);
					}

					// 播放语音
					if (post.getSoundLength() != null
							&& post.getSoundLength() != 0) {
						// The sound area is shown only for a non-null, non-zero length, and the
						// length is written with a trailing quote mark.
						holder.voiceLengthTextView.setText(post
								.getSoundLength() + "\"");
						holder.lv_soundView.setVisibility(View.VISIBLE);
					} else {
						holder.lv_soundView.setVisibility(View.GONE);
					}

					// A separate wrapper gives the sound area its own tag, and the playing check
					// below compares that wrapper against WowoApplication.currentPlayingAudio with
					// simpleEquals.
					if (post.getPostSound() != null
							&& !post.getPostSound().equals("")) {
						PostListDTO smp1 = new PostListDTO();
						smp1.setPost(post);
						smp1.setAvatar(entity.getUseravatar());
						smp1.setUserid(entity.getUserid());
						smp1.setUsername(entity.getUsername());
						holder.lv_soundView.setTag(smp1);
						holder.lv_soundView.setOnClickListener(onPostActionClick);

						// There are three states, checked in this order. Loading shows the
						// progress bar and hides the play control; playing shows the indicator and
						// the stop icon; idle shows the length text and the play icon. Loading
						// wins even when the same clip is also the current one.
						if (audioLoadingMap.containsKey(post)) {// 正在加载
							holder.iv_playing_indicator.setVisibility(View.GONE);
							holder.voiceLengthTextView.setVisibility(View.VISIBLE);
							holder.iv_play_stop_control
									.setVisibility(View.GONE);
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.voiceLengthTextView.setText(post
									.getSoundLength() + "''");
						} else if (WowoApplication.currentPlayingAudio != null
								&& WowoApplication.currentPlayingAudio
										.simpleEquals(smp1)) {
							holder.iv_playing_indicator
									.setVisibility(View.VISIBLE);

							holder.voiceLengthTextView.setVisibility(View.GONE);
							holder.iv_play_stop_control
									.setVisibility(View.VISIBLE);
							holder.progressBar.setVisibility(View.GONE);
							holder.iv_play_stop_control
									.setImageResource(R.drawable.bt_stop_selector);
						} else {// 非播放状态
							holder.iv_playing_indicator.setVisibility(View.GONE);
							holder.voiceLengthTextView.setVisibility(View.VISIBLE);
							holder.iv_play_stop_control
									.setVisibility(View.VISIBLE);
							holder.progressBar.setVisibility(View.GONE);
							holder.voiceLengthTextView.setText(post
									.getSoundLength() + "''");
							holder.iv_play_stop_control
									.setImageResource(R.drawable.bt_play_selector);
						}
					} else {
						// With no sound file the area is hidden, even if the length check above
						// made it visible, because this branch runs afterwards.
						holder.lv_soundView.setVisibility(View.GONE);
					}
				} else {
					// A favorite with no post hides every post-related view, so a recycled row
					// shows no leftover post content.
					holder.btn_cancel.setVisibility(View.GONE);
					holder.tv_comment_count.setVisibility(View.GONE);
					holder.iv_comment.setVisibility(View.GONE);
					holder.postTextView.setVisibility(View.GONE);
					holder.lv_pic.setVisibility(View.GONE);
					holder.lv_soundView.setVisibility(View.GONE);
				}
			}
			// Theme colors are applied on every bind, whether the row is new or recycled, so a
			// theme change shows once the list is redrawn.
			holder.v_colorPanal.setBackgroundColor(ThemeManager
					.getBackgroundColor(context));

			holder.rl_audio_clickbg.setBackgroundResource(ThemeManager
					.getAudioControlBg(context));
		} else {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.row_post, null);
		}

		return convertView;
	}

	/**
	 * Called with the row position when the delete button is tapped, and that position indexes
	 * items.
	 */
	public interface OnDelClickedListener {
		void delClickedCell(Integer position);
	}

	/**
	 * Caches a row's subviews so findViewById runs only when the row is first inflated.
	 */
	public static class ViewHolder {
		public View v_colorPanal;
		ImageView avatarImageView;
		TextView usernameTextView;
		TextView tv_comment_count;
		/** 收藏时间 */
		TextView tv_favoriteDate;
		TextView postTextView;
		GifImageView gifImageView;
		View lv_pic;
		ImageView picImageView;
		View loading;
		TextView gifProgress;
		View lv_soundView;
		TextView voiceLengthTextView;
		PostListDTO itm;
		GifDrawable dr;
		ProgressBar progressBar;
		ImageView iv_play_gif;
		ImageView iv_play_stop_control;
		AudioPlayingView iv_playing_indicator;
		ImageView iv_comment;
		public RelativeLayout rl_audio_clickbg;
		ImageView iv_is_gif;

		// 取消喜欢
		Button btn_cancel;
	}

}
