/*
 * Shows one post in detail from the PostListDTO passed in the arguments. newInstance stores it,
 * onCreate reads it back, onCreateView inflates the layout, and onActivityCreated looks up the
 * views and fills in the text, a delayed picture load, the avatar, the sound row and a GIF button.
 * A tap on the sound row either starts or pauses the sound by sending intents to AudioService, and
 * WowoApplication.currentPlayingAudio records which post is playing; restore puts the row back in
 * its stopped look. The GIF button downloads the full GIF in the background with percent progress
 * and shows it in an overlay, which a tap closes.
 */
package com.valmevik.joke.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.IActivity;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.utils.WowoProgressInterface;
import com.valmevik.joke.utils.WowoUtils;
import com.valmevik.joke.views.AudioPlayingView;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DetailFragment extends Fragment implements View.OnClickListener {

	Activity mActivity;
	/**
	 * The post this page shows, read from the "xdata" argument in onCreate; when it is null,
	 * onActivityCreated leaves every view at its layout default.
	 */
	PostListDTO itemDto;
	TextView usernameTextView;
	TextView postTextView;
	TextView currentTimeTextView;
	ImageView picImageView;
	ImageView avatarImageView;
	ImageView iv_play_stop_control;

	TextView voiceLengthTextView;

	Button reportButton;

	View rlPicBox;
	View lv_soundView;
	ProgressBar progressBar;

	ImageView iv_is_gif;
	ImageView iv_play_gif;

	AudioPlayingView iv_playing_indicator;
	/**
	 * The DTO is stored as a Serializable in the arguments so that onCreate can read it back, also
	 * when the framework recreates the fragment.
	 */
	public static DetailFragment newInstance(PostListDTO xdata) {

		DetailFragment fragment = new DetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("xdata", xdata);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is the layout returned by onCreateView, which runs before onActivityCreated,
		// so the lookups here find the inflated views.
		usernameTextView = (TextView) getView().findViewById(R.id.tv_username);
		currentTimeTextView = (TextView) getView().findViewById(R.id.tv_create_time);
		postTextView = (TextView) getView().findViewById(R.id.tv_post_content);
		picImageView = (ImageView) getView().findViewById(R.id.iv_post_pic);
		avatarImageView = (ImageView) getView().findViewById(R.id.iv_avatar);
		voiceLengthTextView = (TextView) getView().findViewById(R.id.post_voice_length);
		lv_soundView = getView().findViewById(R.id.lv_sound);
		progressBar = (ProgressBar) getView().findViewById(R.id.pb_progressbar);
		iv_playing_indicator = (AudioPlayingView)getView().findViewById(R.id.iv_playing_indicator);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ct = sdf.format(new Date());
		
		// The pattern formats to 19 characters, and substring(0, 16) drops the trailing ":ss",
		// which leaves date, hour and minute; the time is the moment the view is built, not a
		// field of the post.
		currentTimeTextView.setText(ct.substring(0, 16));
		iv_playing_indicator.setVisibility(View.GONE);
		iv_play_stop_control = (ImageView) getView().findViewById(R.id.iv_play_stop_control);

		rlPicBox = getView().findViewById(R.id.rl_pic_box);
		iv_is_gif = (ImageView) getView().findViewById(R.id.iv_is_gif);
		iv_play_gif = (ImageView) getView().findViewById(R.id.iv_play_gif);

		gifImageView = (GifImageView) getView().findViewById(R.id.iv_gif_image);
		loading = getView().findViewById(R.id.loading);
		loading.setOnClickListener(this);
		gifProgress = (TextView) loading.findViewById(R.id.tv_loadingMsg);

		if (itemDto != null) {
			if (itemDto.getPost() != null) {
				NtPost post = itemDto.getPost();
				if (post.getPostText() != null) {
					postTextView.setText(itemDto.getPost().getPostText());
					postTextView.setVisibility(View.VISIBLE);
				}
				// A picture is shown only for a non-empty path; a path not starting with "http"
				// gets the fixed host prefix, and full URLs, https ones included, are used as they
				// are.
				if (post.getPostImage() != null && !post.getPostImage().equals("")) {
					String url = post.getPostImage();
					if (url != null && !url.startsWith("http")) {
						url = "http://jokes.example/" + url;
					}
					// A final copy is needed because the anonymous Runnable below reads it.
					final String xurl = url;

					// The handler is created on the main thread and is only made when the post has
					// a picture; its job here is to post the delayed load.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							android.util.Log.e("handler", "handler" + msg);
							switch (msg.what) {
							case DOWNLOAD:
								break;
							default:
								break;
							}
						}
					};

					// load the picture a little later so the page shows first
					handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// This runs SLEEP_TIME (500) milliseconds after
											// onActivityCreated, on the main thread, through the
											// shared image loader with IActivity's display options
											// and listener.
											ImageLoader.getInstance().displayImage(xurl, picImageView, IActivity.options, IActivity.listener);
										}
									}, SLEEP_TIME);

					rlPicBox.setVisibility(View.VISIBLE);
					// GIF posts get the badge and a play button; the button hands the whole DTO to
					// showGifView, which downloads the full GIF.
					if (post.isGif()) {
						iv_is_gif.setVisibility(View.VISIBLE);
						iv_play_gif.setVisibility(View.VISIBLE);

						iv_play_gif.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								showGifView(itemDto);
							}
						});
					}
				}

				// The length is shown with a trailing double quote, so 12 becomes 12"; the row
				// becomes visible for a non-zero length even when there is no sound path, but the
				// click listener is only set when a path exists.
				if (post.getSoundLength() != null && post.getSoundLength() != 0) {
					voiceLengthTextView.setText(post.getSoundLength() + "\"");
					lv_soundView.setVisibility(View.VISIBLE);
				}
				if (post.getPostSound() != null && !post.getPostSound().equals("")) {
					lv_soundView.setVisibility(View.VISIBLE);
					String asound = post.getPostSound();
					if (asound != null && !asound.startsWith("http")) {
						asound = "http://jokes.example/" + asound;
					}
					final String xsound = asound;

					lv_soundView.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													ImageView soundicon = (ImageView) v.findViewById(R.id.iv_play_stop_control);
													AudioPlayingView iv_playing_indicator = (AudioPlayingView) v.findViewById(R.id.iv_playing_indicator);
													TextView postVoiceLength = (TextView) v.findViewById(R.id.post_voice_length);
													// A click on the post that is playing pauses it.
													// Otherwise the row is reset to its stopped look
													// and the post's sound starts.
													if (!itemDto.simpleEquals(WowoApplication.currentPlayingAudio)) {

														if (iv_playing_indicator.getVisibility() != View.VISIBLE) {
														} else if (iv_playing_indicator != null) {
															iv_playing_indicator.setVisibility(View.GONE);
														}

														if (postVoiceLength != null) {
															postVoiceLength.setVisibility(View.VISIBLE);
														}

														if (soundicon != null) {
															soundicon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.play_sound));
														}
														// Recording this post as playing before startPlay
														// means the next click on the row matches it and
														// reaches pausePlay.
														WowoApplication.currentPlayingAudio = itemDto;
														startPlay(xsound);
														return;
													}
													pausePlay();
												}
											});
				}
			}
			if (itemDto.getAvatar() != null && !itemDto.getAvatar().equals("")) {

				String avataris = itemDto.getAvatar();

				// The avatar field may hold several comma-separated paths; only the first is used,
				// so "a.png,b.png" loads "a.png" with the host prefix.
				String[] avatars = avataris.split(",");

				String headicon = null;
				if (avatars != null && avatars.length > 0) {
					headicon = avatars[0];
				}
				if (headicon != null && !headicon.startsWith("http")) {
					headicon = "http://jokes.example/" + headicon;
				}
				ImageLoader.getInstance().displayImage(headicon, avatarImageView, IActivity.avatarOptions, IActivity.listener);
			}
			// An empty or null name leaves the layout's default text.
			if (itemDto.getUsername() != null && !itemDto.getUsername().equals("")) {
				usernameTextView.setText(itemDto.getUsername());
			}
		}

	}

	final static int DOWNLOAD = 1;
	Handler handler;
	GifImageView gifImageView;
	TextView gifProgress;

	View loading;
	/**
	 * Delay in milliseconds before the post picture starts loading.
	 */
	int SLEEP_TIME = 500;

	/**
	 * Closes the GIF overlay only for a click on the GIF image, whose listener showGifView sets;
	 * any other id, including the loading view's, does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gif_image:
			System.out.println("close img");
			hideGifView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured here, so mActivity is null until onCreate has run.
		mActivity = getActivity();
		if (getArguments() != null) {
			itemDto = (PostListDTO) getArguments().getSerializable("xdata");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.bag_item, container, false);
		return view;
	}

	/**
	 * Puts the sound row back in its stopped look: indicator hidden, length visible, play icon.
	 * The null checks let it run before onActivityCreated has assigned the views.
	 */
	public void restore() {
		if (itemDto != null && itemDto.getPost() != null) {
			NtPost post = itemDto.getPost();

			if (itemDto != null) {
				if (iv_playing_indicator != null) {
					iv_playing_indicator.setVisibility(View.GONE);
				}
				if (voiceLengthTextView != null) {
					voiceLengthTextView.setVisibility(View.VISIBLE);
				}
				if (iv_play_stop_control != null) {
					iv_play_stop_control.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.play_sound_4));
				}
			}
		}
	}

	boolean cancel = false;

	public void clear() {
		cancel = true;
		if (picImageView != null)
			picImageView.setImageBitmap(null);
	}

	/**
	 * Clearing the current post first makes the next click on the row start playing again; command
	 * 1 goes to AudioService through startService, and the row is then reset.
	 */
	final void pausePlay() {
		WowoApplication.currentPlayingAudio = null;
		Intent intent = new Intent(getActivity(), AudioService.class);
		// command 1: pause
		intent.putExtra("cmd", 1);
		getActivity().startService(intent);
		restore();
	}

	/**
	 * Sends the URL and command 0 to AudioService, then switches the row to its playing look;
	 * INVISIBLE hides the length but keeps its space, so the row does not shift.
	 */
	final void startPlay(final String asound) {
		Intent intent = new Intent(getActivity(), AudioService.class);
		intent.putExtra("path", asound);
		// command 0: start playing
		intent.putExtra("cmd", 0);
		getActivity().startService(intent);
		if (iv_playing_indicator != null) {
			iv_playing_indicator.setVisibility(View.VISIBLE);
		}
		if (iv_play_stop_control != null) {
			iv_play_stop_control.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pause_sound));
		}
		if (voiceLengthTextView != null) {
			voiceLengthTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The guard checks the post image path, while the download uses the path from getFullGif; this
	 * fragment becomes the overlay's click listener so a tap on the image closes it through
	 * onClick.
	 */
	public void showGifView(PostListDTO post) {
		gifImageView.setOnClickListener(this);
		if (post != null && post.getPost() != null && post.getPost().getPostImage() != null) {
			String postImage = post.getPost().getFullGif();

			// onPreExecute and onProgressUpdate run on the main thread and update the percent
			// text; doInBackground downloads on a worker thread and returns 1 on success or 0 on a
			// null stream or any exception.
			new AsyncTask<String, Integer, Integer>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					gifProgress.setText("加载0%");
					loading.setVisibility(View.VISIBLE);
					gifImageView.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					gifProgress.setText("加载" + values[0] + "%");
				}

				@Override
				protected Integer doInBackground(String... params) {
					try {
						String url = params[0];
						if (url != null && !url.startsWith("http")) {
							url = "http://jokes.example/" + url;
						}
						// Each progress value from the download is forwarded with publishProgress,
						// which calls onProgressUpdate on the main thread.
						InputStream inputStream = WowoUtils.GetStream(url, new WowoProgressInterface() {
							@Override
							public void progressStatus(int progress) {
								publishProgress(progress);
							}
						});
						if (inputStream == null) {
							return 0;
						}
						// Kept in a field so that hideGifView can stop it later.
						gifDrawable = new GifDrawable(inputStream);
						return 1;
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					loading.setVisibility(View.GONE);
					// On failure (0) only the loading view is hidden and the overlay stays up
					// without an image.
					switch (result) {
					case 0:
						break;
					case 1:
						// The view's own context loads the fade, so a page already left does not fail.
						gifImageView.setImageDrawable(gifDrawable);
						gifImageView.startAnimation(AnimationUtils.loadAnimation(gifImageView.getContext(), R.anim.in_fade));
						break;
					}
				}
			}.execute(postImage);
		}
	}

	/**
	 * The last GIF decoded by showGifView; hideGifView stops it when the overlay closes.
	 */
	GifDrawable gifDrawable;

	/**
	 * Detaches the drawable and stops it, hides the overlay, removes the click listener and plays
	 * the fade-out. Any exception, for example from getActivity() once the fragment is detached,
	 * is printed and ignored.
	 */
	private void hideGifView() {
		try {
			gifImageView.setImageDrawable(null);
			if (gifDrawable != null) {
				gifDrawable.stop();
			}
			loading.setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
			gifImageView.setOnClickListener(null);
			gifImageView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.out_fade));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
