/*
 * Backs a detail screen's list: row 0 shows the post held by the PostResponseDTO, and each later
 * row shows one of that post's comments. getView picks one of two layouts through getItemViewType
 * and reuses recycled rows through a ViewHolder stored in each row's tag. The two vote maps
 * remember posts the user has just voted on, so the shown up or down count is raised by one until
 * clearSupportOrDisXXMap empties them. Clicks on post actions, the picture, the GIF play button
 * and the audio box all go to the one listener passed in, which can read the PostListDTO set as
 * the tag of the clicked view.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.IActivity;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.valmevik.joke.views.AudioPlayingView;
import com.jalvibex.joke.bean.NtComment;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.jalvibex.joke.bean.dto.PostResponseDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDetailPostAdapter extends BaseAdapter {
	/**
	 * Static, yet each constructor overwrites it with its own runtime class name, so the value is
	 * that of the most recently built instance.
	 */
	public static String TAG = "NTBaseAdapter";
	Context context;
	PostResponseDTO dto;
	private List<NtComment> items;
	private JOKE_TYPE type = JOKE_TYPE.PIC;
	private View.OnClickListener onPostActionClick;
	public static PopupWindow mPopupWindow;
	private ImageLoader imageLoader = null;
	/**
	 * Keys are post ids turned into strings, matching the lookup in getView; only the key's
	 * presence is checked, and the Integer value is never read there.
	 */
	private Map<String, Integer> upMap = null;
	private Map<String, Integer> downMap = null;
	private Map<Object, Object> audioLoadingMap = null;

	/**
	 * The comment list is read from the DTO only here, and only when the DTO is not null;
	 * setPostResponseDTO later replaces dto but leaves items as it was set here.
	 */
	public BaseDetailPostAdapter(Context _context, PostResponseDTO _items,
			View.OnClickListener _onPostActionClick, JOKE_TYPE _type,
			ImageLoader _imageLoader) {
		TAG = getClass().getName();
		context = _context;
		dto = _items;
		if (dto != null) {
			items = _items.getComments();
		}
		this.onPostActionClick = _onPostActionClick;
		this.type = _type;
		upMap = new HashMap<String, Integer>();
		downMap = new HashMap<String, Integer>();
		audioLoadingMap = new HashMap<Object, Object>();
		this.imageLoader = _imageLoader;
	}


	/**
	 * After this, the post row shows the counts as they come from the post alone, with no local
	 * +1, once the list is next redrawn.
	 */
	public void clearSupportOrDisXXMap() {
		downMap.clear();
		upMap.clear();
	}

	@Override
	public int getCount() {
		// One row for the post plus one per comment. Example: no DTO gives 0 rows, a DTO with a
		// null comment list gives 1, and a DTO with 3 comments gives 4.
		return dto == null ? 0 : (items == null ? 1 : items.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the post, and position n maps to comment n-1, the same offset getView
		// uses for comment rows.
		return position == 0 ? dto.getPost() : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * One listener instance serves every row; it is handed to BasePostAdapter.displayImage
	 * whenever the post picture is loaded.
	 */
	private ImageLoadingListener animateFirstListener = new BasePostAdapter.AnimateFirstDisplayListener();
	// 第一行是帖子本身，其余都是评论
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must trigger a redraw for the new
	 * post to show.
	 */
	public void setPostResponseDTO(PostResponseDTO dto) {
		this.dto = dto;
	}

	/**
	 * The key is the id in decimal text. For example, support 42 stores the key "42", so getView
	 * finds ""+post.getId() for post 42 and shows its support count plus one; notifyDataSetChanged
	 * makes that redraw happen now.
	 */
	public void putSupport(Integer support) {
		System.out.println("================= putSupport " + upMap);
		upMap.put("" + support, support);
		notifyDataSetChanged();
	}

	/**
	 * Same as putSupport, but for the oppose count; a post can sit in both maps at once and then
	 * shows +1 on each side.
	 */
	public void putOpposite(Integer opposite) {
		System.out.println("================= putOpposite " + downMap);
		downMap.put("" + opposite, opposite);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		System.out.println("getViewTypeCount is 3");
		// Two row types, matching the values 0 and 1 that getItemViewType returns; ListView needs
		// every returned type to be below this count so that recycled views are only reused for
		// rows of the same layout.
		return 2;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		// This local type, the row layout kind, hides the adapter's JOKE_TYPE field of the same
		// name within this method.
		int type = getItemViewType(position);
		View newView = rowView;
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (type) {
		case 0: {
			ViewHolder holder;
			// A row is inflated and its holder built only when nothing was recycled. The action
			// listeners are attached here just once per view, since every post row shares the same
			// listener.
			if (newView == null) {
				newView = inflater.inflate(R.layout.post_item_view, null);
				holder = new ViewHolder();
				holder.iv_avatar = (ImageView) newView
						.findViewById(R.id.iv_avatar_publisher);
				holder.rl_post_down = (RelativeLayout) newView
						.findViewById(R.id.rl_post_down);
				holder.rl_post_up = (RelativeLayout) newView
						.findViewById(R.id.rl_post_up);
				holder.rl_post_favo = (RelativeLayout) newView
						.findViewById(R.id.rl_post_favo);
				holder.rl_post_share = (RelativeLayout) newView
						.findViewById(R.id.rl_post_share);
				holder.v_colorPanal = newView
						.findViewById(R.id.v_colorPanal);
				holder.v_colorPanal_postaction = newView
						.findViewById(R.id.v_colorPanal_postaction);
				holder.iv_favo = (ImageView) newView
						.findViewById(R.id.iv_favo);

				holder.rl_post_down.setOnClickListener(onPostActionClick);
				holder.rl_post_up.setOnClickListener(onPostActionClick);
				holder.rl_post_favo.setOnClickListener(onPostActionClick);
				holder.rl_post_share.setOnClickListener(onPostActionClick);

				holder.tv_commentcount = (TextView) newView
						.findViewById(R.id.tv_commentcount);
				holder.tv_down_count = (TextView) newView
						.findViewById(R.id.tv_down_count);
				holder.tv_up_count = (TextView) newView
						.findViewById(R.id.tv_up_count);
				holder.tv_publish_time = (TextView) newView
						.findViewById(R.id.tv_publish_time);
				holder.tv_usename = (TextView) newView
						.findViewById(R.id.tv_usename);
				holder.tv_post_content = (TextView) newView
						.findViewById(R.id.tv_post_content);
				holder.rl_pic_box = (RelativeLayout) newView
						.findViewById(R.id.rl_pic_box);
				holder.rl_audio_box = (RelativeLayout) newView
						.findViewById(R.id.rl_audio_box);
				holder.iv_pic = (ImageView) newView.findViewById(R.id.iv_pic);
				holder.iv_is_gif = (ImageView) newView.findViewById(R.id.iv_is_gif);
				holder.iv_gif_play = (ImageView) newView.findViewById(R.id.iv_gif_play);
				holder.iv_loading = (ImageView) newView
						.findViewById(R.id.iv_loading);
				holder.iv_audio_playcontrol = (ImageView) newView
						.findViewById(R.id.iv_audio_playcontrol);
				holder.iv_audio_playindicator = (AudioPlayingView) newView
						.findViewById(R.id.iv_audio_playindicator);
				holder.tv_audio_length = (TextView) newView
						.findViewById(R.id.tv_audio_length);
				holder.rl_audio_clickbg = (RelativeLayout) newView
						.findViewById(R.id.rl_audio_clickbg);
				holder.rl_audio_clickbg.setOnClickListener(onPostActionClick);

				holder.progressGifLoading = (ProgressBar) newView.findViewById(R.id.progress_gif_loading);

				newView.setTag(holder);
			} else {
				holder = (ViewHolder) newView.getTag();
			}

			// A fresh PostListDTO is built on every bind from the DTO's user and post; it becomes
			// the tag that tells the shared click listener which post was clicked.
			final PostListDTO item = new PostListDTO();
			if (dto != null) {
				if (dto.getUser() != null) {
					item.setAvatar(dto.getUser().getAvatar());
					item.setUserid(dto.getUser().getId());
					item.setUsername(dto.getUser().getUsername());
				}
				item.setPost(dto.getPost());
				// 详情页面加上长按复制的功能
				if (dto.getPost() != null && (dto.getPost().getPostText() != null)
						&& (dto.getPost().getPostText().length() > 10)) {
					// The long-press listener reads dto again when it fires, so it copies whatever
					// post text is current at that moment, not the text from this bind.
					holder.tv_post_content
							.setOnLongClickListener(new View.OnLongClickListener() {
								public boolean onLongClick(View arg0) {
									System.out
											.println("longclick on detail screen");
									ClipboardManager clipboard = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									if ((dto.getPost().getPostText() != null)
											&& (dto.getPost().getPostText()
													.length() > 0)) {
										clipboard.setText(dto.getPost()
												.getPostText());
										Toast.makeText(context,
												R.string.tips_copy_done,
												Toast.LENGTH_SHORT).show();
									}
									return true;
								}

							});
				}
			}

			// 根据是否收藏填铲子
			if (item.getPost() != null) {
				// The post counts as a favourite when its id is a key in the favourites map
				// returned by DBOperator; the icon is set both ways so a recycled row does not
				// keep the previous post's icon.
				if (DBOperator.getInstance(context).getMyFavo()
						.containsKey(item.getPost().getId())) {
					holder.iv_favo.setImageResource(R.drawable.shovel);
				} else {
					holder.iv_favo.setImageResource(R.drawable.unshovel);
				}
			}
			// The tags must be set before any click can be handled, because the listener tells the
			// four buttons' posts apart only by these tags.
			holder.rl_post_down.setTag(item);
			holder.rl_post_up.setTag(item);
			holder.rl_post_favo.setTag(item);
			holder.rl_post_share.setTag(item);

			// 从主题配色动态获取颜色

			holder.v_colorPanal.setBackgroundColor(ThemeManager
					.getBackgroundColor(context));
			holder.rl_post_down.setBackgroundResource(ThemeManager
					.getPostListButtonBg(context));
			holder.rl_post_up.setBackgroundResource(ThemeManager
					.getPostListButtonBg(context));
			holder.rl_post_share.setBackgroundResource(ThemeManager
					.getPostListButtonBg(context));
			holder.rl_post_favo.setBackgroundResource(ThemeManager
					.getPostListButtonBg(context));
			holder.tv_commentcount.setTextColor(ThemeManager
					.getFontColor(context));
			holder.tv_down_count
					.setTextColor(ThemeManager.getFontColor(context));
			holder.tv_up_count.setTextColor(ThemeManager.getFontColor(context));
			holder.tv_publish_time.setTextColor(ThemeManager
					.getFontColor(context));
			holder.tv_post_content.setTextColor(ThemeManager
					.getFontColor(context));
			holder.tv_usename.setTextColor(ThemeManager.getFontColor(context));

			// 刚刚踩过或支持过...现实计数
			if (item.getPost() != null) {
				// Each of these is 0 or 1. Example: a support count of 10 with the post's id in
				// upMap shows "11"; with the id absent it shows "10".
				int cntStep = 0;
				int cntSupport = 0;

				if (upMap.containsKey("" + item.getPost().getId())) {
					System.out.println("=================== up .......");
					cntSupport = 1;
				}
				if (downMap.containsKey("" + item.getPost().getId())) {
					System.out.println("=================== down .......");
					cntStep = 1;
				}

				holder.tv_commentcount.setText(item.getPost().getCommentCount()
						+ "");
				holder.tv_up_count.setText(cntSupport
						+ item.getPost().getSupportCount().intValue() + "");
				holder.tv_down_count.setText(cntStep
						+ item.getPost().getOpposeCount().intValue() + "");
				holder.tv_publish_time.setText(item.getPost()
						.getDisplayPublishDate()
						+ "");
				holder.tv_post_content.setText(item.getPost().getPostText());
			}
			// The username is null when the DTO had no user, since it is filled only in the user
			// branch above.
			holder.tv_usename.setText(item.getUsername());

			// 加载头像
			holder.iv_avatar.setImageResource(R.drawable.avatar_gray);
			imageLoader.displayImage(item.getFullAvatar(), holder.iv_avatar,
					IActivity.avatarOptions);

			// 加载文字，图片，音频
			// 加载文字
			holder.tv_post_content.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					SharedPreferenceUtils
							.getPiexlTextSize(context));
			if (item.getPost() != null) {
				// 加载图片
				if (item.getPost().getPostImage() != null
						&& !item.getPost().getPostImage()
								.equals("")) {
					holder.rl_pic_box.setVisibility(View.VISIBLE);
					// 释放Adapter里的内存，避免GIF图加载OOM
					holder.iv_pic.setImageBitmap(null);
					System.gc();
					BasePostAdapter.displayImage(imageLoader, item.getPost()
							.getFullDisplayPostImage(), holder.iv_pic,
							holder.iv_loading, IActivity.imageOptions, animateFirstListener);

					// 如果是GIF图，设置GIF标记
					if (item.getPost().isGif()) {
						holder.iv_is_gif.setVisibility(View.VISIBLE);
						holder.iv_gif_play.setVisibility(View.VISIBLE);
					}else{
						holder.iv_is_gif.setVisibility(View.GONE);
						holder.iv_gif_play.setVisibility(View.GONE);
					}
					holder.iv_pic.setTag(item);
					holder.iv_gif_play.setTag(item);

					// 当图片为gif时，点击开始动画
					if (item.getPost().isGif()) {
						holder.iv_gif_play
								.setOnClickListener(onPostActionClick);

						holder.iv_is_gif.setVisibility(View.VISIBLE);
						holder.iv_gif_play.setVisibility(View.VISIBLE);
					}else{
						holder.iv_is_gif.setVisibility(View.GONE);
						holder.iv_gif_play.setVisibility(View.GONE);
					}

					holder.iv_pic.setOnClickListener(onPostActionClick);

				} else {
					holder.rl_pic_box.setVisibility(View.GONE);
				}
				// 加载音频
				if (item.getPost().getPostSound() != null
						&& !item.getPost().getPostSound()
								.equals("")) {
					holder.rl_audio_box.setVisibility(View.VISIBLE);
					holder.iv_audio_playindicator.setVisibility(View.GONE);
					holder.tv_audio_length.setText(item.getPost()
							.getSoundLength() + "''");
					holder.rl_audio_clickbg
							.setBackgroundResource(ThemeManager
									.getAudioControlBg(context));
					holder.rl_audio_clickbg.setTag(item);
					try {
						// The global playing audio is matched to this post through simpleEquals.
						// Playing shows the pause icon and the playing indicator, Waiting shows
						// the loading progress next to the length, and any other state shows the
						// play icon. Any exception is printed and the row keeps the visibilities
						// set before it.
						if (WowoApplication.currentPlayingAudio != null
								&& ((WowoApplication.currentPlayingAudio)
										.simpleEquals(item))) {
							switch (WowoApplication.currentPlayingState) {
							case Playing:
								holder.tv_audio_length.setVisibility(View.GONE);
								holder.progressGifLoading.setVisibility(View.GONE);
								holder.iv_audio_playindicator
										.setVisibility(View.VISIBLE);
								holder.iv_audio_playcontrol
										.setVisibility(View.VISIBLE);
								holder.iv_audio_playcontrol
										.setImageResource(R.drawable.pausecontrol_image);
								break;
							case Waiting:
								//loading
								holder.iv_audio_playindicator
										.setVisibility(View.GONE);
								holder.iv_audio_playcontrol
										.setVisibility(View.GONE);
								holder.tv_audio_length.setVisibility(View.VISIBLE);
								holder.progressGifLoading.setVisibility(View.VISIBLE);
								break;
							default:
								holder.iv_audio_playindicator
										.setVisibility(View.GONE);
								holder.progressGifLoading.setVisibility(View.GONE);
								holder.tv_audio_length.setVisibility(View.VISIBLE);
								holder.iv_audio_playcontrol
										.setVisibility(View.VISIBLE);
								holder.iv_audio_playcontrol
										.setImageResource(R.drawable.playcontrol_image);
								break;
							}

						} else {
							// A post that is not the one currently playing always gets the idle
							// play look, which resets rows recycled from a playing one.
							holder.iv_audio_playindicator
									.setVisibility(View.GONE);
							holder.progressGifLoading.setVisibility(View.GONE);
							holder.tv_audio_length.setVisibility(View.VISIBLE);
							holder.iv_audio_playcontrol
									.setVisibility(View.VISIBLE);
							holder.iv_audio_playcontrol
									.setImageResource(R.drawable.playcontrol_image);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.rl_audio_box.setVisibility(View.GONE);
				}
			}
			break;
		}
		case 1:

			ViewHolder commentHolder;
			if (newView == null) {
				newView = inflater.inflate(R.layout.comment_item_view, null);
				commentHolder = new ViewHolder();
				commentHolder.iv_avatar = (ImageView) newView
						.findViewById(R.id.iv_avatar_publisher);
				commentHolder.tv_usename = (TextView) newView
						.findViewById(R.id.tv_usename);
				commentHolder.tv_publish_time = (TextView) newView
						.findViewById(R.id.tv_comment_publish_time);
				commentHolder.tv_comment = (TextView) newView
						.findViewById(R.id.tv_comment);
				commentHolder.tv_up = (TextView) newView.findViewById(R.id.tv_up);
				commentHolder.tv_down = (TextView) newView.findViewById(R.id.tv_down);
				commentHolder.v_colorPanal_comment = newView
						.findViewById(R.id.v_colorPanal_comment);
				commentHolder.v_colorPanal_comment_divider = newView.findViewById(R.id.v_colorPanal_comment_divider);
				newView.setTag(commentHolder);
			} else {
				commentHolder = (ViewHolder) newView.getTag();
			}

			// 设置评论的字体颜色
			commentHolder.tv_comment.setTextColor(ThemeManager
					.getFontColor(context));

			// The check admits positions 1 through items.size(); getCount only gives positions
			// past 0 when items is not null.
			if (position < items.size() + 1) {
				NtComment item = items.get(position - 1);
				if (item != null) {
					// A missing content, avatar, name or date is cleared, so a recycled row does not
					// keep what it showed for another comment.
					if ((item.getCommentContent() != null)
							&& !item.getCommentContent().equals("")) {
						commentHolder.tv_comment.setText(item
								.getCommentContent());
					} else {
						commentHolder.tv_comment.setText("");
					}
					// The author image field may hold several comma-separated entries, and only
					// the first is used. Example: "a.png,b.png" loads "a.png", after the base
					// address is put in front because it does not start with "http". This row
					// loads through the ImageLoader singleton, not the instance passed to the
					// constructor.
					if ((item.getCommentAuthorImage() != null)
							&& !item.getCommentAuthorImage().equals("")) {
						String img = null;
						String imgs[] = item.getCommentAuthorImage().split(",");
						if (imgs != null && imgs.length > 0) {
							img = imgs[0];
						}
						if (null != img && !img.startsWith("http"))
							img = "http://avatars.example/" + img;

						ImageLoader.getInstance().displayImage(
								img,
								commentHolder.iv_avatar,
								IActivity.avatarOptions,
								IActivity.listener);
					} else {
						// The pending load is cancelled first, so an image still loading for the
						// comment this row showed before cannot replace the placeholder later.
						ImageLoader.getInstance().cancelDisplayTask(commentHolder.iv_avatar);
						commentHolder.iv_avatar.setImageResource(R.drawable.avatar_gray);
					}
					if ((item.getCommentAuthorName() != null)
							&& !item.getCommentAuthorName().equals("")) {
						commentHolder.tv_usename.setText(item
								.getCommentAuthorName());
					} else {
						commentHolder.tv_usename.setText("");
					}
					if (item.getCommentDate() != null) {
						commentHolder.tv_publish_time.setText(item
								.getDisplayTime());
					} else {
						commentHolder.tv_publish_time.setText("");
					}
					// The counts are shown with a short label in front; for example, a support
					// count of 5 shows as 顶:5.
					if (item.getSupportCount() != null) {
						commentHolder.tv_up.setText("顶:"+item.getSupportCount()+"");
					}
					if (item.getOpposeCount() != null) {
						commentHolder.tv_down.setText("踩:"+item.getOpposeCount()+"");
					}
				}
				commentHolder.v_colorPanal_comment
						.setBackgroundColor(ThemeManager
								.getBackgroundColor(context));
				// On this screen the divider is always transparent, whatever the theme.
				commentHolder.v_colorPanal_comment_divider.setBackgroundColor(Color.TRANSPARENT);
				commentHolder.tv_publish_time.setTextColor(ThemeManager
						.getFontColor(context));
			}
			break;
		// Not reached as long as getItemViewType returns only 0 or 1.
		default:
			newView = inflater.inflate(R.layout.comment_item_view, null);
			break;
		}
		return newView;
	}

	public void putAudioLoading(PostListDTO item) {

	}

	/**
	 * Removal goes by PostListDTO's equals and hashCode, so it needs an object that matches the
	 * stored key.
	 */
	public void clearAudioLoading(PostListDTO item) {
		audioLoadingMap.remove(item);
	}

	/**
	 * One holder type serves both layouts. Post rows fill the post, picture, audio and action
	 * fields, and comment rows fill tv_comment, tv_up, tv_down and the comment panels, so for any
	 * row the fields of the other layout stay null.
	 */
	public static class ViewHolder {
		public ImageView iv_audio_playcontrol;
		public AudioPlayingView iv_audio_playindicator;
		public ImageView iv_avatar;
		ImageView iv_favo;
		public ImageView iv_gif_play;
		public ImageView iv_is_gif;
		public ImageView iv_loading;
		public ImageView iv_pic;
		public ProgressBar progressGifLoading;
		public RelativeLayout rl_audio_box;
		public RelativeLayout rl_audio_clickbg;
		public RelativeLayout rl_pic_box;
		public RelativeLayout rl_post_down;
		public RelativeLayout rl_post_favo;
		public RelativeLayout rl_post_share;
		public RelativeLayout rl_post_up;
		public TextView tv_audio_length;
		public TextView tv_comment;
		public TextView tv_commentcount;
		public TextView tv_down;
		public TextView tv_down_count;
		public TextView tv_post_content;
		public TextView tv_publish_time;
		public TextView tv_up;
		public TextView tv_up_count;
		public TextView tv_usename;
		public View v_colorPanal;
		public View v_colorPanal_comment;
		public View v_colorPanal_comment_divider;
		public View v_colorPanal_postaction;
	}
}
