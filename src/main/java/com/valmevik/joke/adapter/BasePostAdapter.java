/*
 * Binds a list of PostListDTO posts into rows of one shared layout, shaped by the adapter's fixed
 * type: picture, text or sound. getView inflates a row once and caches its child views in a
 * ViewHolder. On every bind it reapplies theme colours and tags each action button with the post,
 * so the single shared click listener can tell which post was tapped. Local up and down votes live
 * in upMap and downMap and are added to the server counts shown. Sound rows check audioLoadingMap
 * and the application's currently playing audio to pick a loading, playing or idle look. Picture
 * rows load through the shared ImageLoader with a loading indicator and fade in on first display.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.IActivity;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.MyDialog;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.valmevik.joke.views.AudioPlayingView;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasePostAdapter<T> extends BaseAdapter {

	/**
	 * Static and reassigned in every constructor, so it holds the class name of the most recently
	 * created adapter of any subclass.
	 */
	static public String TAG = "NTBaseAdapter";

	/**
	 * Keys are post ids turned into strings with "" + id; values are ignored, and presence alone
	 * means a local vote that adds 1 to the shown count.
	 */
	private Map<String, String> upMap = null;
	private Map<String, String> downMap = null;
	/**
	 * Keyed by the PostListDTO object itself, so lookups depend on how PostListDTO defines
	 * equality and hashing.
	 */
	private Map<Object, Object> audioLoadingMap = null;

	/**
	 * Post text size in pixels, applied with COMPLEX_UNIT_PX; the constructor replaces the 30
	 * default with the stored preference.
	 */
	private float size = 30.0F;
	Context context;
	List<PostListDTO> items;

	/**
	 * Fixed per adapter; it decides both which holder fields are looked up at inflation and which
	 * bind branch runs, so the two switches in getView stay in step.
	 */
	int type = 0;
	MyDialog myDialog;

	public static final int POST_TYPE_PIC = 0;
	public static final int POST_TYPE_TXT = 1;
	public static final int POST_TYPE_SOUND = 2;

	private boolean refreshImage = true;

	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * One listener shared by every action button in every row; it receives the post through the
	 * clicked view's tag.
	 */
	private OnClickListener onPostActionClick;

	public static PopupWindow mPopupWindow;

	private static boolean isAd = false;

	public BasePostAdapter(Context context, List<PostListDTO> items, OnClickListener onPostActionClick, int type, ImageLoader imageLoader) {
		TAG = this.getClass().getName();
		this.context = context;
		this.items = items;
		this.onPostActionClick = onPostActionClick;
		this.type = type;
		upMap = new HashMap<String, String>();
		downMap = new HashMap<String, String>();
		audioLoadingMap = new HashMap<Object, Object>();
		size = SharedPreferenceUtils.getPiexlTextSize(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * Only swaps the list reference and does not notify, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void updateDataList(List<PostListDTO> list) {
		this.items = list;
	}

	public void setNotRefreshImage() {
		this.refreshImage = false;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	/**
	 * 设置文字尺寸改变
	 * 
	 * @param size
	 */
	public void setTxtSize(float size) {
		// The value is taken as pixels, because getView applies it with COMPLEX_UNIT_PX; notifying
		// rebinds every visible row with the new size.
		this.size = size;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are looked up and listeners attached only when a row is first inflated; a recycled
		// row gets its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_basepostitem, null);
			holder = new ViewHolder();
			holder.v_colorPanal = convertView.findViewById(R.id.v_colorPanal);
			holder.v_colorPanal_postaction = convertView.findViewById(R.id.v_colorPanal_postaction);

			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			// 赞和踩的控制按钮
			holder.rl_post_down = (RelativeLayout) convertView.findViewById(R.id.rl_post_down);
			holder.rl_post_up = (RelativeLayout) convertView.findViewById(R.id.rl_post_up);
			holder.rl_post_favo = (RelativeLayout) convertView.findViewById(R.id.rl_post_favo);
			holder.rl_post_share = (RelativeLayout) convertView.findViewById(R.id.rl_post_share);

			// These listeners are attached once, but the tags are reset on every bind, so a
			// recycled row reports the post it currently shows.
			holder.rl_post_down.setOnClickListener(onPostActionClick);
			holder.rl_post_up.setOnClickListener(onPostActionClick);
			holder.rl_post_favo.setOnClickListener(onPostActionClick);
			holder.rl_post_share.setOnClickListener(onPostActionClick);

			holder.iv_favo = (ImageView) convertView.findViewById(R.id.iv_favo);

			holder.tv_commentcount = (TextView) convertView.findViewById(R.id.tv_commentcount);
			holder.tv_down_count = (TextView) convertView.findViewById(R.id.tv_down_count);
			holder.tv_up_count = (TextView) convertView.findViewById(R.id.tv_up_count);
			holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.tv_usename = (TextView) convertView.findViewById(R.id.tv_usename);
			holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);

			holder.rl_pic_box = (RelativeLayout) convertView.findViewById(R.id.rl_pic_box);
			// Forced visible first, then hidden again below for text and sound rows.
			holder.rl_pic_box.setVisibility(View.VISIBLE);
			holder.rl_audio_box = (RelativeLayout) convertView.findViewById(R.id.rl_audio_box);

			// The final post item view
			switch (type) {
			case POST_TYPE_PIC:
				holder.rl_audio_box.setVisibility(View.GONE);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv_is_gif = (ImageView) convertView.findViewById(R.id.iv_is_gif);
				holder.iv_gif_play = (ImageView) convertView.findViewById(R.id.iv_gif_play);
				holder.iv_loading = (ImageView) convertView.findViewById(R.id.iv_loading);
				break;
			case POST_TYPE_TXT:
				holder.rl_pic_box.setVisibility(View.GONE);
				holder.rl_audio_box.setVisibility(View.GONE);
				break;
			case POST_TYPE_SOUND:
				holder.rl_pic_box.setVisibility(View.GONE);
				holder.iv_audio_playcontrol = (ImageView) convertView.findViewById(R.id.iv_audio_playcontrol);
				holder.iv_audio_playindicator = (AudioPlayingView) convertView.findViewById(R.id.iv_audio_playindicator);
				holder.tv_audio_length = (TextView) convertView.findViewById(R.id.tv_audio_length);
				holder.rl_audio_clickbg = (RelativeLayout) convertView.findViewById(R.id.rl_audio_clickbg);

				// The audio click area shares the post action listener; its tag is set on each
				// bind.
				holder.rl_audio_clickbg.setOnClickListener(onPostActionClick);
				holder.progressGifLoading = (ProgressBar) convertView.findViewById(R.id.progressGifLoading);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reached only when getCount is above zero, so items is non-null here.
		PostListDTO item = items.get(position);

		// Theme colours are applied on every bind, not only at inflation, so recycled rows follow
		// a theme change after notifyDataSetChanged.
		holder.v_colorPanal.setBackgroundColor(ThemeManager.getBackgroundColor(context));
		holder.v_colorPanal_postaction.setBackgroundColor(ThemeManager.getBackgroundColor(context));

		holder.tv_commentcount.setTextColor(ThemeManager.getFontColor(context));
		holder.tv_down_count.setTextColor(ThemeManager.getFontColor(context));
		holder.tv_up_count.setTextColor(ThemeManager.getFontColor(context));
		holder.tv_publish_time.setTextColor(ThemeManager.getFontColor(context));
		holder.tv_post_content.setTextColor(ThemeManager.getFontColor(context));
		holder.tv_usename.setTextColor(ThemeManager.getFontColor(context));

		holder.rl_post_down.setTag(item);
		holder.rl_post_up.setTag(item);
		holder.rl_post_favo.setTag(item);
		holder.rl_post_share.setTag(item);

		holder.rl_post_down.setBackgroundResource(ThemeManager.getPostListButtonBg(context));
		holder.rl_post_up.setBackgroundResource(ThemeManager.getPostListButtonBg(context));
		holder.rl_post_share.setBackgroundResource(ThemeManager.getPostListButtonBg(context));
		holder.rl_post_favo.setBackgroundResource(ThemeManager.getPostListButtonBg(context));

		// Example: with "42" in upMap and a server support count of 10 for post 42, the up count
		// shows 11.
		int localUp = 0;
		if (upMap.containsKey("" + item.getPost().getId())) {
			localUp = 1;
		}

		int localDown = 0;
		if (downMap.containsKey("" + item.getPost().getId())) {
			localDown = 1;
		}

		holder.tv_usename.setText(item.getUsername());

		holder.tv_commentcount.setText((item.getPost().getCommentCount()) + "");
		holder.tv_up_count.setText((item.getPost().getSupportCount() + localUp) + "");
		holder.tv_down_count.setText((item.getPost().getOpposeCount() + localDown) + "");
		holder.tv_publish_time.setText(item.getPost().getDisplayPublishDate() + "");
		holder.tv_post_content.setText(item.getPost().getPostText());

		// The avatar uses the shared loader with the avatar options for every row type.
		imageLoader.displayImage(item.getFullAvatar(), holder.iv_avatar, IActivity.avatarOptions);

		holder.tv_post_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		// The favourite state is read from the DBOperator favourites map by post id on every bind,
		// so a change shows after the next redraw.
		if (DBOperator.getInstance(context).getMyFavo().containsKey(item.getPost().getId())) {
			holder.iv_favo.setImageResource(R.drawable.icon_post_favoalready);
		} else {
			holder.iv_favo.setImageResource(R.drawable.icon_post_favo);
		}

		// 更新item中的图片视图
		switch (type) {
		case POST_TYPE_PIC:
			// 在listView中重用convertView时会把旧的图片闪过，为了避免此问题：
			holder.iv_pic.setImageBitmap(null);
			System.gc();

			// Hidden first; the wrapping listener in displayImage shows it when loading starts and
			// hides it when loading ends.
			holder.iv_loading.setVisibility(View.GONE);
			// 采用加载框
			System.gc();
			displayImage(imageLoader, item.getPost().getFullDisplayPostImage(), holder.iv_pic, holder.iv_loading,
					IActivity.imageOptions, animateFirstListener);

			// The gif badge and play button are shown or hidden together from the post's gif flag.
			boolean isGif = item.getPost().isGif();
			holder.iv_is_gif.setVisibility(isGif ? View.VISIBLE : View.GONE);
			holder.iv_gif_play.setVisibility(isGif ? View.VISIBLE : View.GONE);

			holder.iv_pic.setTag(item);
			holder.iv_pic.setVisibility(View.VISIBLE);

			// gif就绑定点击事件
			holder.iv_gif_play.setTag(item);
			// The listener is attached only for gif posts and never removed; on non-gif posts the
			// button is GONE, so a recycled row cannot be clicked through it.
			if (isGif) {
				holder.iv_gif_play.setOnClickListener(onPostActionClick);
			}
			// Every picture post's image reports clicks to the shared listener, with the post in
			// its tag.
			holder.iv_pic.setOnClickListener(onPostActionClick);
			break;
		case POST_TYPE_TXT:
			// Returning true marks a long press on the text as handled, so parent views do not get
			// it; a new listener object is made on each bind.
			holder.tv_post_content.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					return true;
				}
			});
			break;
		// Each of the three states below sets all four audio views, so a recycled row never keeps
		// the look of a post it showed before.
		case POST_TYPE_SOUND:
			holder.rl_audio_clickbg.setBackgroundResource(ThemeManager.getAudioControlBg(context));
			holder.rl_audio_clickbg.setTag(item);
			// Loading is checked before playing, so a post marked as loading shows the spinner
			// even when it is the current playing audio.
			if (audioLoadingMap.containsKey(item)) {
				holder.iv_audio_playindicator.setVisibility(View.GONE);
				holder.tv_audio_length.setVisibility(View.VISIBLE);
				holder.iv_audio_playcontrol.setVisibility(View.GONE);
				holder.progressGifLoading.setVisibility(View.VISIBLE);
				// Example: a sound length of 12 shows as 12''.
				holder.tv_audio_length.setText(item.getPost().getSoundLength() + "''");
			} else {
				// simpleEquals decides which post counts as playing; a null current audio means
				// every row that is not loading shows the idle play look.
				if (WowoApplication.currentPlayingAudio != null && WowoApplication.currentPlayingAudio.simpleEquals(item)) {
					holder.iv_audio_playindicator.setVisibility(View.VISIBLE);
					holder.tv_audio_length.setVisibility(View.GONE);
					holder.iv_audio_playcontrol.setVisibility(View.VISIBLE);
					holder.progressGifLoading.setVisibility(View.GONE);
					holder.iv_audio_playcontrol.setImageResource(R.drawable.audio_pause_control);
					
				} else {
					holder.iv_audio_playindicator.setVisibility(View.GONE);
					holder.tv_audio_length.setVisibility(View.VISIBLE);
					holder.iv_audio_playcontrol.setVisibility(View.VISIBLE);
					holder.progressGifLoading.setVisibility(View.GONE);
					holder.tv_audio_length.setText(item.getPost().getSoundLength() + "''");
					holder.iv_audio_playcontrol.setImageResource(R.drawable.audio_play_control);
				}
			}
			break;
		}

		return convertView;
	}

	/**
	 * Repeated calls for the same id keep the bonus at 1, because the map holds one entry per key;
	 * notifying redraws the new count at once.
	 */
	public void putSupport(Integer id) {
		upMap.put("" + id, "");
		notifyDataSetChanged();
	}

	public void putOpposite(Integer id) {
		downMap.put("" + id, "");
		notifyDataSetChanged();
	}

	/**
	 * Neither this nor clearAudioLoading notifies, so the caller must call notifyDataSetChanged
	 * for the row to change.
	 */
	public void putAudioLoading(PostListDTO postListDTO) {
		audioLoadingMap.put(postListDTO, "-");
	}

	public void clearAudioLoading(PostListDTO postListDTO) {
		audioLoadingMap.remove(postListDTO);
	}

	/**
	 * Drops all local votes without notifying, so visible rows keep their old counts until the
	 * next redraw.
	 */
	public void clearSupportOrDisXXMap() {
		downMap.clear();
		upMap.clear();
	}

	public void setRefreshImage() {
		this.refreshImage = true;
	}

	/**
	 * Shows loadingView while the image loads and hides it when loading ends, then passes each
	 * event on to listener.
	 */
	static void displayImage(ImageLoader imageLoader, String uri, ImageView imageView, final View loadingView,
			DisplayImageOptions options, final ImageLoadingListener listener) {
		// Each callback sets loadingView's visibility first and then forwards to listener, which
		// must not be null.
		imageLoader.displayImage(uri, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingView.setVisibility(View.VISIBLE);
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadingView.setVisibility(View.GONE);
				listener.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loadingView.setVisibility(View.GONE);
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loadingView.setVisibility(View.GONE);
				listener.onLoadingCancelled(imageUri, view);
			}
		});
	}

	/**
	 * Fades an image in the first time its uri is shown.
	 */
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by every adapter and image loading thread; it
		 * gains one entry per distinct uri and is not cleared here.
		 */
		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// add returns false when the uri is already present, so only the first successful
			// display fades in; a null bitmap never records the uri, so a later load can still
			// fade in.
			if (loadedImage != null && displayedImages.add(imageUri)) {
				AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setDuration(500);
				view.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * Fields belonging to other post types stay null for the adapter's type.
	 */
	public static class ViewHolder {

		// 点赞部分的相关控件
		public TextView tv_up_count;
		public TextView tv_down_count;
		public TextView tv_usename;
		public TextView tv_publish_time;
		public TextView tv_post_content;
		public TextView tv_commentcount;

		public View v_colorPanal;
		public View v_colorPanal_postaction;

		// 赞和踩
		public RelativeLayout rl_post_down;
		public RelativeLayout rl_post_up;
		public RelativeLayout rl_post_favo;
		public RelativeLayout rl_post_share;

		// 收藏
		public ImageView iv_favo;

		// 音频页面
		public RelativeLayout rl_audio_box;
		public ImageView iv_audio_playcontrol;
		public AudioPlayingView iv_audio_playindicator;
		public TextView tv_audio_length;
		public RelativeLayout rl_audio_clickbg;
		public ProgressBar progressGifLoading;

		// 图片页面
		public RelativeLayout rl_pic_box;
		public ImageView iv_pic;
		public ImageView iv_is_gif;
		public ImageView iv_gif_play;
		public ImageView iv_loading;

		// 头像
		public ImageView iv_avatar;

	}
}
