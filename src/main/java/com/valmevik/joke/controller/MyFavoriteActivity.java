/*
 * Shows the user's favourite posts in a pull-to-refresh list that is loaded page by page from the
 * server. From this list the user can remove entries, open a post, view a picture or GIF in an
 * overlay, and play a post's sound. Page loads, removals, GIF and sound downloads run as
 * AsyncTasks that hold the activity and write back into its fields on the UI thread. dataList and
 * pageNum are shared by the load task and the adapter, and currentTask and deleteTask keep load
 * and removal work from overlapping. Playback goes to AudioService as start-service intents with a
 * cmd extra, and AudioStatusReceiver turns its broadcasts, together with WowoApplication's static
 * current-audio fields, into list redraws.
 */
package com.valmevik.joke.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;
import com.valmevik.joke.adapter.BaseMyFavoriteAdapter;
import com.valmevik.joke.adapter.BaseMyFavoriteAdapter.OnDelClickedListener;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.entity.BagFavoriteResponseDTO;
import com.valmevik.joke.entity.BagMyFavoriteResponseDTO;
import com.valmevik.joke.utils.FileUtils;
import com.valmevik.joke.utils.WowoProgressInterface;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.MyFavoriteResponseDTO;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyFavoriteActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		OnDelClickedListener {
	public static final String tag = "MyFavoriteActivity";

	PullToRefreshListView lv;

	/**
	 * 当前的加载修改的任务类
	 */
	LoadFavoritesTask currentTask;

	/**
	 * Set from the tapped picture's post in the lv_pic click; while it is true and the GIF task is
	 * running, a tap on the overlay does not close it and the back key asks first.
	 */
	private boolean gifFlag;

	protected BaseMyFavoriteAdapter adapter;

	protected List<MyFavoriteResponseDTO> dataList;
	/**
	 * Read in loadData: when a load or delete is already running and this is set, an
	 * EndRefreshTask is started instead of a new page load.
	 */
	volatile boolean pullrefresh = false;

	/**
	 * Next page to request, starting at 1. A LoadFavoritesTask copies it when built and, on a
	 * non-empty page, sets it to its own page plus one.
	 */
	protected int pageNum = 1;

	/**
	 * Registered audio status receiver, or null when none is registered; each unregister is
	 * guarded by a null check and sets the field back to null, so the same receiver is not
	 * unregistered twice.
	 */
	AudioStatusReceiver mfasr = null;

	@Override
	public void initUI() {
		super.initUI();
		setHeaderTitle("我的收藏");

		editBtn = (Button) findViewById(R.id.btn_edit_my_post);
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setOnClickListener(this);

		cancelBtn = (Button) findViewById(R.id.btn_cancel_my_post);
		cancelBtn.setOnClickListener(this);
		loadingView = findViewById(R.id.loading_panel);
		footer = getLayoutInflater().inflate(R.layout.footer_list_loading, null);
		gifImageView = (GifImageView) findViewById(R.id.img_stretch_img);
		loading = findViewById(R.id.gif_loading);
		loading.setOnClickListener(this);
		gifProgress = (TextView) loading
				.findViewById(R.id.tv_gif_loading_progress);
	}

	@Override
	public void initObj() {
		dataList = new ArrayList<MyFavoriteResponseDTO>();
	}

	@Override
	public void inflateUiWithDetailInfo() {
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// A running removal blocks loading: the call returns, and for a pull to refresh it only
		// ends the refresh indicator.
		if (deleteTask != null
				&& deleteTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			if (pullrefresh) {
				new EndRefreshTask(this).execute();
			}
			return;
		}
		// At most one LoadFavoritesTask is kept in currentTask. A finished one is cancelled, which does
		// nothing to a completed AsyncTask, and replaced by a new one.
		if (currentTask == null) {
			currentTask = new LoadFavoritesTask(this);
			currentTask.execute();
		} else if (currentTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			if (pullrefresh) {
				new EndRefreshTask(this).execute();
			}
			return;
		} else {
			currentTask.cancel(true);
			currentTask = new LoadFavoritesTask(this);
			currentTask.execute();
		}
	}

	/**
	 * 当前gif加载的任务类
	 */
	GifLoadTask taskisrun;
	GifImageView gifImageView;
	GifDrawable dr;
	TextView gifProgress;

	/**
	 * Dispatches by view id. List cells carry their PostListDTO in the view tag, so the picture,
	 * GIF and sound cases read the tag and ignore views without one. super.onClick runs after
	 * every case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_my_post:
			editBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.setCancel(false);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_edit_my_post:
			editBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.setCancel(true);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.img_stretch_img:
			// While a GIF is still downloading the overlay stays open on tap; otherwise a tap
			// closes it.
			if (gifFlag && taskisrun != null
					&& taskisrun.getStatus().equals(AsyncTask.Status.RUNNING)) {
				break;
			}
			System.out.println("close img");
			hideGifView();
			break;
		case R.id.iv_play_gif:// 点击gif播放proress
			{
				Object object = v.getTag();
				if (object != null && object instanceof PostListDTO) {
					PostListDTO dto = (PostListDTO) object;
					if (dto != null) {
						showGifView(dto);
					}
				}
			}
			break;

		case R.id.lv_pic:// 展开图片
			try {
				Object object = v.getTag();
				if (object != null && object instanceof PostListDTO) {
					PostListDTO dto = (PostListDTO) object;
					gifFlag = dto.getPost().isGif();
					if (gifFlag) {
						showGifView(dto);
					} else {
						showDetailImgView(dto);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.soundView:
			try {
				Object object = v.getTag();
				if (object != null && object instanceof PostListDTO) {
					PostListDTO dto = (PostListDTO) object;
					// A tap on the sound that is already current pauses it. Any other post first
					// becomes the current audio, so the download task and the receiver can compare
					// against it.
					if (dto.simpleEquals(WowoApplication.currentPlayingAudio)) {
						pausePlay();
					} else {
						WowoApplication.currentPlayingAudio = dto;
						// A receiver unregistered by the cancel-audio tap listens again.
						if (mfasr == null) {
							mfasr = new AudioStatusReceiver(this);
							registerReceiver(mfasr, new IntentFilter("com.valmevik.joke"));
						}
						// Sounds are cached by save name under AUDIO_CACHE_DIR. A cached file
						// plays at once; otherwise AudioDownloadTask fetches it and plays it only
						// if this post is still current when the download ends.
						File destinationFile = new File(AppConfig.AUDIO_CACHE_DIR
								+ dto.getPost().getPostSoundSaveName());
						if (destinationFile.exists()) {
							startPlay(destinationFile.getAbsolutePath());
							adapter.notifyDataSetChanged();
						} else {
							new AudioDownloadTask(this, dto)
									.execute(dto);
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.img_cancel_audio:
			// Stops following audio status broadcasts; the next sound tap registers a new
			// receiver.
			if (mfasr != null) {
				unregisterReceiver(mfasr);
				mfasr = null;
			}
			break;
		}
		super.onClick(v);
	}

	final void startPlay(String filePath) {
		// The shared state is marked Playing before AudioService is asked, by cmd 0 and the file
		// path, to play; the receiver later confirms or resets it from broadcasts.
		WowoApplication.currentPlayingState = CurrentPlayState.Playing;
		Intent player = new Intent(getApplicationContext(), AudioService.class);
		player.putExtra("path", filePath);
		player.putExtra("cmd", 0);
		getApplicationContext().startService(player);
	}

	final void pausePlay() {
		// Clears the current audio and sends cmd 1 to AudioService, then redraws so no cell is
		// drawn as the current one; the adapter must already exist.
		WowoApplication.currentPlayingState = CurrentPlayState.Paused;
		WowoApplication.currentPlayingAudio = null;
		Intent player = new Intent(getApplicationContext(), AudioService.class);
		player.putExtra("cmd", 1);
		getApplicationContext().startService(player);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initObj creates dataList before setupListView hands it to the adapter,
		// and initUI finds loadingView before the first load shows it. This first load runs for
		// pageNum 1 and is not kept in currentTask.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		initObj();
		initUI();
		setupListView();
		new LoadFavoritesTask(this).execute();
	}

	private void setupListView() {

		// Both last-item listeners lead to loadData, so reaching the end of the list requests the
		// next page. The adapter is built on dataList, so later changes to that list show after
		// notifyDataSetChanged.
		lv = (PullToRefreshListView) findViewById(R.id.pl_favorite);

		lv.setOnLastItemVisibleListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadData();
			}
		});
		if (adapter == null) {
			adapter = new BaseMyFavoriteAdapter(this, dataList, this, this);
		}

		lv.setAdapter(adapter);
		IntentFilter audioFilter = new IntentFilter();

		// Audio status broadcasts use this action. The receiver is unregistered by the
		// cancel-audio click, the back key or onDestroy.
		audioFilter.addAction("com.valmevik.joke");
		mfasr = new AudioStatusReceiver(this);
		registerReceiver(mfasr, audioFilter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A ListView reports id -1 for header and footer rows, so those are ignored; otherwise id
		// is the adapter row and is used as the index into dataList.
		if (id == -1) {
			return;
		}
		if (dataList == null || (int) id >= dataList.size()) {
			return;
		}
		if (dataList.get((int) id) == null) {
			return;
		}
		try {
			MyFavoriteResponseDTO dto = dataList.get((int) id);
			// The favourite's avatar, post, user id and name are copied into a PostListDTO, the
			// form in which PostDetailActivity is opened.
			PostListDTO postDto = new PostListDTO();
			postDto.setAvatar(dto.getUseravatar());
			postDto.setPost(dto.getPost());
			postDto.setUserid(dto.getUserid());
			postDto.setUsername(dto.getUsername());
			navigateToPage(this, postDto, false, PostDetailActivity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLastItemVisible() {
		loadData();
	}

	@Override
	public void onPause() {
		System.out.println("BaseFragment onPause");
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	public void reloadData() {
		// With pageNum back at 1, the next successful load clears the list before adding the first
		// page.
		pageNum = 1;
		loadData();

	}

	public void showDetailImgView(PostListDTO object) {
		// The GIF overlay view is reused for a still image; setting its click listener lets a tap
		// close it through onClick.
		gifImageView.setOnClickListener(this);
		gifImageView.setVisibility(View.VISIBLE);
		gifImageView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_fade_in));
		// The full display image is loaded into the overlay using IActivity.imageOptions.
		ImageLoader.getInstance().displayImage(object.getPost().getFullDisplayPostImage(),
				gifImageView, IActivity.imageOptions);
	}

	public void showGifView(PostListDTO dto) {
		gifImageView.setOnClickListener(this);
		// Only posts with an image start a download. The task is kept in taskisrun so taps and the
		// back key can tell whether it is still running.
		if (dto != null && dto.getPost() != null&&dto.getPost().getPostImage()!=null) {
			String gifPath = dto.getPost().getFullGif();
			taskisrun = new GifLoadTask(this);
			taskisrun.execute(gifPath);
		}

	}

	final void hideGifView() {
		try {
			// Clears and stops the GIF drawable, hides the progress panel and overlay, and drops
			// the click listener so the hidden overlay takes no taps; exceptions are printed and
			// swallowed.
			gifImageView.setImageDrawable(null);
			if (dr != null) {
				dr.stop();
			}
			loading.setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
			gifImageView.setOnClickListener(null);
			gifImageView.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.anim_fade_out));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Toast toast;

	public void showCommonError(String message) {
		BeautifulToast.showToast(getApplicationContext(), "" + message);
	}

	View loadingView;
	View footer;
	Button cancelBtn;
	Button editBtn;
	View loading;
	/**
	 * 当前删除的任务
	 */
	UnfavoriteTask deleteTask;

	// 删除收藏
	public void Del(Integer FavoriteId) {
		// At most one removal runs at a time: a call made while one is running is dropped, not
		// queued. The id passed in is the post's id, taken from the row in delClickedCell.
		if (FavoriteId == null) {
			return;
		}
		if (deleteTask == null) {
			deleteTask = new UnfavoriteTask(this);
			deleteTask.execute(FavoriteId.toString());
		} else if (!deleteTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			deleteTask.cancel(true);
			deleteTask = new UnfavoriteTask(this);
			deleteTask.execute(FavoriteId.toString());
		}
	}

	@Override
	public void delClickedCell(Integer position) {
		// The row is taken out of dataList and redrawn at once, before the server answers, and
		// also when Del drops the call. A null row, or a post with a null id, is removed only
		// locally.
		if (dataList == null || position >= dataList.size()) {
			return;
		}
		if (dataList.get(position) != null) {

			NtPost oldPost = dataList.get(position).getPost();
			if (oldPost.getId() != null) {
				Del(oldPost.getId());
			}
		}
		dataList.remove((int) position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (mfasr != null) {
			unregisterReceiver(mfasr);
			mfasr = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open overlay and consumes the key. If a GIF is still downloading it
		// asks before closing, and choosing to wait does nothing. With no overlay, back
		// unregisters the audio receiver and then gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (gifImageView.getVisibility() == View.VISIBLE) {
				if (gifFlag && taskisrun != null
						&& taskisrun.getStatus().equals(AsyncTask.Status.RUNNING)) {
					showAlert("返回列表", "图片还没下完，真的要离开么？", new Runnable() {

						@Override
						public void run() {

							hideGifView();
						}
					}, new Runnable() {

						@Override
						public void run() {
						}
					}, "离开", "再等会儿");
				} else {
					hideGifView();
				}
				return true;
			} else {
				System.out.println("onKeyDown");
				if (mfasr != null) {
					unregisterReceiver(mfasr);
					mfasr = null;
				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}


	/** Loads page pageNum of the user's favourites (mypost/favorite.json) into the list. */
	static class LoadFavoritesTask extends AsyncTask<Void, Void, BagMyFavoriteResponseDTO> {
		final MyFavoriteActivity a;
		/**
		 * Page copied when the task is built, so later changes to a.pageNum do not change which
		 * page this task requests or writes back.
		 */
		final int pageNum;

		LoadFavoritesTask(MyFavoriteActivity a) {
			this.a = a;
			this.pageNum = a.pageNum;
		}

		@Override
		protected void onPreExecute() {
			a.loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected BagMyFavoriteResponseDTO doInBackground(Void... params) {
			return DatasourceProvider.getMyFavorite(UserManager.getToken(a), "token", pageNum,
					DatasourceProvider.STEADY_PAGESIZE);
		}

		@Override
		protected void onPostExecute(BagMyFavoriteResponseDTO result) {
			a.loadingView.setVisibility(View.GONE);
			a.lv.onRefreshComplete();
			// On failure the list and pageNum stay as they were, so the next loadData asks for the
			// same page again.
			if (result == null || !"success".equals(result.getStatus())) {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
				return;
			}
			// Page 1 replaces the list and later pages append. pageNum only advances on a
			// non-empty page; for example, a non-empty page 2 sets a.pageNum to 3, while an empty
			// page 2 leaves it at 2.
			if (pageNum == 1)
				a.dataList.clear();
			if (result.getFavorites() != null && !result.getFavorites().isEmpty()) {
				a.dataList.addAll(result.getFavorites());
				a.pageNum = pageNum + 1;
			}
			a.adapter.notifyDataSetChanged();
		}
	}

	/** Takes a post out of the favourites (post/unfavorite.json); the id is the post's. */
	static class UnfavoriteTask extends AsyncTask<String, Void, BagFavoriteResponseDTO> {
		final MyFavoriteActivity a;
		/**
		 * Parsed from the string argument on the worker thread and read again in onPostExecute to
		 * remove the local favourite record.
		 */
		int postid;

		UnfavoriteTask(MyFavoriteActivity a) {
			this.a = a;
		}

		@Override
		protected BagFavoriteResponseDTO doInBackground(String... params) {
			postid = Integer.valueOf(params[0]);
			return DatasourceProvider.unFavoriteNtPost(UserManager.getToken(a), "token", postid);
		}

		@Override
		protected void onPostExecute(BagFavoriteResponseDTO result) {
			if (result != null && "success".equals(result.getStatus())) {
				// The local database record is removed only when the server reports success; a
				// failure shows the server's message or a generic one.
				DBOperator.getInstance(a).removeFavo(postid);
				a.showCommonError("已取消收藏");
			} else {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
			}
		}
	}

	/** Ends a pull to refresh. */
	static class EndRefreshTask extends AsyncTask<Void, Void, Void> {
		final MyFavoriteActivity a;

		EndRefreshTask(MyFavoriteActivity a) {
			this.a = a;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Does nothing in the background. Running it as a task moves onRefreshComplete and the
			// clearing of pullrefresh to a later turn of the UI thread instead of the current
			// call.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			a.lv.onRefreshComplete();
			a.pullrefresh = false;
		}
	}

	/** Downloads a GIF with its progress and shows it in the overlay. */
	static class GifLoadTask extends AsyncTask<String, Integer, byte[]> {
		final MyFavoriteActivity a;

		GifLoadTask(MyFavoriteActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			a.loading.setVisibility(View.VISIBLE);
			a.gifProgress.setText("0%");
			a.gifImageView.setVisibility(View.VISIBLE);
			a.gifImageView.startAnimation(AnimationUtils.loadAnimation(a.getApplicationContext(),
					R.anim.anim_fade_in));
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// FileUtils.download reports percentages through the callback on the worker thread,
			// and publishProgress hands each one to onProgressUpdate on the UI thread.
			return FileUtils.download(params[0], new WowoProgressInterface() {
				@Override
				public void progressStatus(int percent) {
					publishProgress(percent);
				}
			});
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			a.gifProgress.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(byte[] bytes) {
			a.loading.setVisibility(View.GONE);
			try {
				// Any Throwable raised while building the drawable from the downloaded bytes shows
				// an error and closes the overlay.
				a.dr = new GifDrawable(bytes);
				a.gifImageView.setImageDrawable(a.dr);
			} catch (Throwable t) {
				a.showCommonError("奧,该死的网络,图图加载失败喏！");
				a.hideGifView();
			}
		}
	}

	/**
	 * Downloads a post's sound into the audio cache, then plays it if it is still the post the
	 * user chose.
	 */
	static class AudioDownloadTask extends AsyncTask<PostListDTO, Integer, Boolean> {
		final MyFavoriteActivity a;
		final PostListDTO dto;
		final String path;

		AudioDownloadTask(MyFavoriteActivity a, PostListDTO dto) {
			this.a = a;
			this.dto = dto;
			// Built the same way as the cache path in onClick, so a downloaded file is found there
			// on the next tap.
			this.path = AppConfig.AUDIO_CACHE_DIR + dto.getPost().getPostSoundSaveName();
		}

		@Override
		protected void onPreExecute() {
			// Marks the post as loading in the adapter so its cell can show that until
			// onPostExecute clears it.
			a.adapter.putAudioLoading(dto.getPost());
			a.adapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(PostListDTO... params) {
			// Downloads with no progress callback and writes the bytes to path; the result is what
			// saveBytes returns.
			return FileUtils.saveBytes(FileUtils.download(dto.getPost().getPostSoundFullURL(), null), path);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			a.adapter.clearAudioLoading(dto.getPost());
			// Plays only if this post is still the current audio. If the user paused or chose
			// another sound meanwhile, the file stays cached for the next tap. On failure the
			// current audio is cleared only if it is still this post.
			if (ok && dto.simpleEquals(WowoApplication.currentPlayingAudio)) {
				a.startPlay(path);
			} else {
				if (!ok)
					a.showCommonError("音频加载失败");
				if (dto.simpleEquals(WowoApplication.currentPlayingAudio))
					WowoApplication.currentPlayingAudio = null;
			}
			a.adapter.notifyDataSetChanged();
		}
	}

	/** Follows AudioService's status broadcasts and redraws the list. */
	static class AudioStatusReceiver extends BroadcastReceiver {
		final MyFavoriteActivity activity;

		public AudioStatusReceiver(MyFavoriteActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Status 0 means playing; 1, 2 and 3 all reset to paused with no current audio; -1
			// (extra missing) and any other value are ignored.
			int statu = intent.getIntExtra("status", -1);
			switch (statu) {
			case 0:
				WowoApplication.currentPlayingState = CurrentPlayState.Playing;
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 1:
			case 2:
			case 3:
				WowoApplication.currentPlayingState = CurrentPlayState.Paused;
				WowoApplication.currentPlayingAudio = null;
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			}

		}
	}
}
