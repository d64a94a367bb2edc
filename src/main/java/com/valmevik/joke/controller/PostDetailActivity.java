/*
 * Shows one post with its comment list and lets the user comment, vote, favourite, share and play
 * the post's sound. It also opens the post's picture or GIF full screen with a save button, and a
 * horizontal fling moves to the neighbouring post of the list the screen came from. onCreate reads
 * the intent in initObj and builds views in initUI and setupListView; it then draws the post at
 * once from a PostListDTO extra or fetches it by id in InflatePostTask, and both paths end in
 * inflateUiWithDetailInfo and loadData, which pages comments in through PostLoadTask. Network and
 * disk work runs in the nested tasks and threads, each holding the activity and writing into its
 * fields on the main thread. The list type, page number and ordering live in WowoApplication
 * statics shared by every screen opened by swiping, and votes and comments made here go back to
 * the caller through resultIntent.
 */
package com.valmevik.joke.controller;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;
import com.valmevik.joke.adapter.BaseDetailPostAdapter;
import com.valmevik.joke.adapter.BaseMyPostCommentAdapter.OnDelClickedListener;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.AudioStatusReceiver;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.utils.FileUtils;
import com.valmevik.joke.utils.WowoProgressInterface;
import com.valmevik.joke.utils.UmengSocialUtils;
import com.valmevik.joke.entity.BagComment;
import com.valmevik.joke.entity.BagComments;
import com.valmevik.joke.entity.BagFavoriteResponseDTO;
import com.valmevik.joke.entity.BagJokeList;
import com.valmevik.joke.entity.BagPostResponseDTO;
import com.jalvibex.joke.bean.NtComment;
import com.jalvibex.joke.bean.NtUser;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.jalvibex.joke.bean.dto.PostResponseDTO;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity itself is the click listener for its views, the ImageLoadingListener for
 * full-screen picture loads and the PhotoView tap listener.
 */
public class PostDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, ImageLoadingListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>, OnDelClickedListener,PhotoViewAttacher.OnPhotoTapListener {

	public static final String tag = "PostDetailActivity";
	/**
	 * The posts of the list this screen was opened from, taken from the "list" extra; onFling
	 * steps through it and DataLoadTask appends further pages to it.
	 */
	protected List<Serializable> dataList;

	/**
	 * Read by loadData: while a comment load runs and this is true, a PullRefreshTask is started,
	 * and that task sets it back to false.
	 */
	volatile boolean pullrefresh = false;
	/**
	 * Prefetch of the next list page, started by initObj when this post is near the end of
	 * dataList.
	 */
	DataLoadTask curDataLoadTask;

	/**
	 * Set when a comment page comes back empty or shorter than STEADY_PAGESIZE; onLastItemVisible
	 * then stops calling loadData, and initObj resets it.
	 */
	public  boolean noLongerLoadMore = false;
	PullToRefreshListView listView;
	RelativeLayout rlRoot;

	
	Toast toast;
	protected BaseDetailPostAdapter adapter;
	GifImageView gifImageView;
	GifDrawable gifDrawable;
	TextView gifProgress ;

	/**
	 * Current GIF download; onClick and onKeyDown check its status before closing the GIF view.
	 */
	GifLoadTask gifLoadTask;

	JOKE_TYPE type;
	JOKELIST_ORDERBY type_condition;
	Integer page;
	/**
	 * True when the intent carried the post itself, so onCreate can draw it without a fetch;
	 * InflatePostTask sets it after a successful fetch.
	 */
	boolean hasObject = false;

	/**
	 * Comment page load; loadData keeps at most one running.
	 */
	PostLoadTask currentTask;
	/**
	 * The post as it came from the list, or as rebuilt by InflatePostTask; null until one of them
	 * sets it.
	 */
	PostListDTO postListDTO;
	/**
	 * The model the adapter draws: post, author, and the comments that PostLoadTask and
	 * CommentSendTask add.
	 */
	PostResponseDTO destPostResponseDTO;
	/**
	 * Id of the shown post, used by every request here; it comes from the PostListDTO's post or,
	 * when the extra is a bare Integer, from that.
	 */
	Integer postid;
	String message;
	View ll_comment;
	TextView tv_label_comment;
	EditText edit_comment;
	Button btn_send;

	/**
	 * Fling limits for onFling: horizontal travel must exceed SWIPE_MIN_DISTANCE pixels, vertical
	 * drift must stay below it, and horizontal speed must exceed SWIPE_THRESHOLD_VELOCITY.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	/**
	 * Index of this post in dataList, read from the "position" extra with 0 as default; onFling
	 * steps it by one before opening the neighbour.
	 */
	int selectPosition = -1;

	/**
	 * Ids of the comments posted from this screen, each mapped to an empty string.
	 */
	Map<Integer, String> addCommentids = new HashMap<Integer, String>();

	/**
	 * Number of comments posted successfully here; each success writes it to resultIntent as
	 * New_Add_Comments.
	 */
	int newCommentCount =0 ;

	Bundle resultBundle =null;
	
	/**
	 * Listens for the "com.valmevik.joke" broadcast and redraws the adapter it holds; registered
	 * in onCreate and onRestart, unregistered in onStop.
	 */
	AudioStatusReceiver audioStatusReceiver = null;

	/**
	 * Next comment page to request, starting at 1; PostLoadTask advances it only after a non-empty
	 * page, and reloadData resets it.
	 */
	protected int pageNum = 1;
	public static Handler userActionHandler;

	static boolean controlAsynTask = true;

	/**
	 * FROMPATH is static and holds the URL of the picture last opened full screen, which
	 * downloadImg saves; TOPATH is the folder both the picture save and the GIF save write to.
	 */
	static String FROMPATH = null,TOPATH = MainActivity.TOPATH;

	String FILENAME = null;
	
	/**
	 * Save buttons shown over the full-screen picture and the full-screen GIF.
	 */
	ImageButton bt_img,bt_gif;
	private  ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Carries toasts and Runnables from background threads to the main looper.
	 */
	Handler messageHandler = new MessageHandler(this);

	private PhotoView photoView;
	
	/**
	 * From the "swip" extra, default true: when false, onFling ignores flings and initObj starts
	 * no prefetch.
	 */
	private boolean swip = true;

	/**
	 * Redraws the list so favourite marks follow the local database after FavoriteTask; exceptions
	 * from the adapter are swallowed.
	 */
	final void changeFavoStatus() {
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Closes the copy popup that the adapter keeps in a static field; it is called on clicks, key
	 * presses and scrolls, so the popup goes away when the user does something else.
	 */
	public static void dismisCopyBtn(){
		if(BaseDetailPostAdapter.mPopupWindow!=null&&BaseDetailPostAdapter.mPopupWindow.isShowing())
			BaseDetailPostAdapter.mPopupWindow.dismiss();
	}

	/**
	 * Saving runs on its own thread because it writes to storage; the result text comes back
	 * through messageHandler.
	 */
	private void downloadGif(){
		 new GifDownloadThread(this).start();
	}


	/**
	 * The drawable's callback is cleared before the drawable is dropped, so it stops asking the
	 * view to redraw. The GifDrawable is then stopped, the loading layout and view are hidden, and
	 * the hide animation plays. Any exception is printed, and the save button is hidden outside
	 * the try, so it is hidden even then.
	 */
	final void hideGifView() {
		try {
			Drawable drawable = gifImageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			gifImageView.setImageDrawable(null);
			if (gifDrawable != null) {
				gifDrawable.stop();
			}
			findViewById(R.id.gifLoadingLayout).setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
			gifImageView.setOnClickListener(null);
			Animation animation1 = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.hide_animation);
			gifImageView.startAnimation(animation1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bt_gif.setVisibility(View.GONE);
	}

	/**
	 * Same steps as hideGifView, for the picture view. When no drawable was set, getDrawable
	 * returns null, the exception is caught and printed, and the save button is still hidden after
	 * the try.
	 */
	private void hidePhotoView() {
		try {
			photoView.setOnPhotoTapListener(null);
			photoView.getDrawable().setCallback(null);
			photoView.setImageDrawable(null);
			findViewById(R.id.gifLoadingLayout).setVisibility(View.GONE);
			photoView.setVisibility(View.GONE);
			photoView.setOnClickListener(null);
			Animation animation1 = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.hide_animation);
			photoView.startAnimation(animation1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bt_img.setVisibility(View.GONE);
	}

	/**
	 * Clears the shared playing audio, marks the state Paused and sends cmd 1 to AudioService,
	 * then redraws the list so the play control shows stopped.
	 */
	private void pausePlay() {
		WowoApplication.currentPlayingAudio = null;
		WowoApplication.currentPlayingState = CurrentPlayState.Paused;
		Intent audioService = new Intent(getApplicationContext(),
				AudioService.class);
		audioService.putExtra("cmd", 1);
		startService(audioService);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Needs rlRoot from initUI, because the save buttons are looked up under it.
	 * destPostResponseDTO is still null at this point, so the adapter built here starts empty;
	 * inflateUiWithDetailInfo replaces it once the post is known.
	 */
	private void setupListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(this);
		listView.onRefreshComplete();

		bt_img = (ImageButton) rlRoot.findViewById(R.id.btn_download_img);
		bt_gif = (ImageButton) rlRoot.findViewById(R.id.btn_download_gif);
		bt_gif.setOnClickListener(this);
		bt_img.setOnClickListener(this);
		// Replaces the listener set above with a LastItemListener, which also forwards to
		// onLastItemVisible.
		listView.setOnLastItemVisibleListener(new LastItemListener(this));

		
		if (adapter == null) {
			adapter = new BaseDetailPostAdapter(this, destPostResponseDTO, this,
					type,imageLoader);
		}
		
		listView.setAdapter(adapter);

	}
	/**
	 * Marks the shared state Playing and sends AudioService the file path with cmd 0; callers set
	 * currentPlayingAudio and redraw the list themselves.
	 */
	final void startPlay(String path){

		WowoApplication.currentPlayingState = CurrentPlayState.Playing;
		Intent audioService = new Intent(getApplicationContext(),
				AudioService.class);
		audioService.putExtra("path", path);		
		audioService.putExtra("cmd", 0);
		startService(audioService);
	}
	/**
	 * The vote is stored on a new thread through SupportRunnable; the caller shows the toast and
	 * updates the adapter without waiting for it.
	 */
	private void supportOrNotPost(final PostListDTO postListDTO,
			final String optType) {
		try {

			new Thread(new SupportRunnable(this,optType,postListDTO)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting a comment does nothing on this screen.
	 */
	@Override
	public void delClickedCell(Integer commentId) {

	}


	/**
	 * Saves the picture shown full screen as a JPEG at quality 100. The file name is the part of
	 * FROMPATH after its last slash, so a path ending in "/img/abc.jpg" is saved as TOPATH +
	 * "abc.jpg". ImageLoader fetches the bitmap synchronously on the calling thread, after
	 * MY_FAVO_DIR is created if missing. Without mounted external storage, only a toast is shown.
	 */
	public void downloadImg(){
		
		String fileName = FROMPATH.substring(FROMPATH.lastIndexOf("/")+1);
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED))
			BeautifulToast.showToast(this, "请插入存储卡！");
		else {
			File file = new File(AppConfig.MY_FAVO_DIR);
			if (!file.exists())
				file.mkdirs();
			Bitmap b = ImageLoader.getInstance().loadImageSync(FROMPATH);
			boolean ok =  FileUtils.saveBitmap(b, Bitmap.CompressFormat.JPEG, 100, TOPATH+fileName);
			if(ok)
				BeautifulToast.showToast(this, "图片保存至 wowojoke/myfavo/...");
			else
				BeautifulToast.showToast(this, "图片保存失败！");
		}
	}

	/**
	 * Turns postListDTO into the model the adapter draws: an NtUser from the row's author fields,
	 * the post, and an empty comment list for PostLoadTask to fill. A new adapter replaces the one
	 * from setupListView and is handed to audioStatusReceiver as well. With no postListDTO, the
	 * screen closes.
	 */
	@Override
	public void inflateUiWithDetailInfo() {
		if (postListDTO != null) {
			NtUser user = new NtUser();
			user.setId(postListDTO.getUserid());
			user.setAvatar(postListDTO.getAvatar());
			user.setUsername(postListDTO.getUsername());
			destPostResponseDTO = new PostResponseDTO();
			destPostResponseDTO.setUser(user);
			destPostResponseDTO.setPost(postListDTO.getPost());
			destPostResponseDTO.setComments(new ArrayList<>());
			adapter = new BaseDetailPostAdapter(this, destPostResponseDTO, this,
					type,imageLoader);
			listView.setAdapter(adapter);
			if (audioStatusReceiver != null)
				audioStatusReceiver.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// 系统未找到该数据
			this.closeActivity();
		}
	}

	/**
	 * Reads the intent. On the first screen of a swipe chain ("firstIn" with swiping on), the list
	 * type, page and ordering are written to WowoApplication; screens opened later by onFling
	 * reuse them.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void initObj() {
		noLongerLoadMore = false;
		selectPosition = getIntent().getIntExtra("position", 0);
		swip = getIntent().getBooleanExtra("swip", true);
		dataList = (List<Serializable>) getIntent().getSerializableExtra("list");

		boolean firstIn = getIntent().getBooleanExtra("firstIn", false);
		if(swip&&firstIn){
			WowoApplication.type = (JOKE_TYPE) getIntent().getSerializableExtra(
					"type");
			WowoApplication.page = getIntent().getIntExtra("pageNumD", 1);
			WowoApplication.type_condition = (JOKELIST_ORDERBY) getIntent().getSerializableExtra(
					"type_condition");
		}
		type = WowoApplication.type;
		page = WowoApplication.page;
		type_condition = WowoApplication.type_condition;
		if(swip){
	
			// Prefetches the next list page near the end of dataList: with 20 posts, positions 15
			// to 19 trigger it. The shared page number goes up first and is taken back if a load
			// is already running.
			if(selectPosition>=dataList.size()-5){
				WowoApplication.page++;
				if (curDataLoadTask == null) {
					curDataLoadTask = new DataLoadTask(this);
					curDataLoadTask.execute();
				} else if (curDataLoadTask.getStatus().equals(Status.RUNNING)) {System.out.println("===========  a task is running ");
					if(WowoApplication.page>1)WowoApplication.page--;
					return;
				} else {
					curDataLoadTask.cancel(true);
					curDataLoadTask = new DataLoadTask(this);
					curDataLoadTask.execute();
				}
			}
		}
		// The "xdata" extra is either the post's PostListDTO, which lets the screen draw at once,
		// or just its Integer id, which leaves InflatePostTask to fetch the post.
		if (getIntent().getSerializableExtra("xdata") instanceof PostListDTO) {
			postListDTO = (PostListDTO) getIntent()
					.getSerializableExtra("xdata");
			if(postListDTO.getPost()!=null)
			postid = postListDTO.getPost().getId();
			hasObject = true;
		} else
			postid = (Integer) getIntent().getSerializableExtra("xdata");
	}

	/**
	 * Finds the views and sets their listeners. setThemeColor runs last because it needs
	 * ll_comment and btn_send.
	 */
	@Override
	public void initUI() {
		super.initUI();

		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		
		setHeaderTitle("详情");

		gifProgress = (TextView) findViewById(R.id.gifLoadingLayout).findViewById(R.id.loadingProgress);

		gifImageView = (GifImageView) findViewById(R.id.imageView_gif);
		gifImageView.setOnClickListener(this);

		photoView = (PhotoView) findViewById(R.id.photo_view);
		photoView.setOnClickListener(this);
		ll_comment = findViewById(R.id.ll_comment);
		btn_send = (Button) findViewById(R.id.btn_comment_send);
		ll_comment.setOnClickListener(this);
		edit_comment = (EditText) findViewById(R.id.edt_comment);
		tv_label_comment = (TextView) findViewById(R.id.tv_label_comment);
		tv_label_comment.setOnClickListener(this);

		// Logged-out users see a label that asks them to log in instead of the input field;
		// onActivityResult swaps the two back on result code 10086.
		if (!UserManager.isUserLogined(getApplicationContext())) {
			tv_label_comment.setVisibility(View.VISIBLE);
			edit_comment.setVisibility(View.GONE);
		} else {
			tv_label_comment.setVisibility(View.GONE);
			edit_comment.setVisibility(View.VISIBLE);
		}
		edit_comment.setOnEditorActionListener(new CommentEditorListener(this));
		findViewById(R.id.btn_comment_send).setOnClickListener(this);

		setThemeColor();
	}

	/**
	 * Keeps one PostLoadTask at a time. It starts one if none exists and replaces one that is no
	 * longer running. While one runs, it only starts a PullRefreshTask when a pull refresh is
	 * pending. The task reads pageNum when it is created.
	 */
	public void loadData() {

		if (currentTask == null) {

			currentTask = new PostLoadTask(this);
			currentTask.execute();
		} else if (currentTask.getStatus().equals(Status.RUNNING)) {
            if(pullrefresh==true)
            {  //正在加载时,下拉刷新另起一个任务执行
				PullRefreshTask task = new PullRefreshTask(this);
				task.execute();
			}
			return;
		} else {
			currentTask.cancel(true);
			currentTask = new PostLoadTask(this);
			currentTask.execute();
		}
	}

	public void loadDataIfEmpty() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" activit result: " + resultCode);
		// Only result code 10086 is handled: it hides the login label and shows the comment field.
		switch (resultCode) {
		case 10086:
			if (tv_label_comment != null)
				tv_label_comment.setVisibility(View.GONE);
			if (edit_comment != null)
				edit_comment.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click also closes the adapter's copy popup before the view id picks the action.
		super.onClick(v);
		dismisCopyBtn();
		switch (v.getId()) {
		case R.id.tv_label_comment:
			if (!UserManager.isUserLogined(getApplicationContext()))
				showUserLoginDialog();
			break;
		case R.id.imageView_gif:
			System.out.println("close img");
			// The GIF view ignores taps until its download task has finished.
			if (gifLoadTask != null && !gifLoadTask.getStatus().equals(Status.FINISHED))
				break;
			hideGifView();
			break;
		case R.id.photo_view:
			hidePhotoView();
			break;
		case R.id.btn_download_img:{
			downloadImg();
			break;
		}	
		case R.id.btn_comment_send: {
			if (!UserManager.isUserLogined(getApplicationContext()))
				showUserLoginDialog();
			else {
				// The text is read before the field is cleared, so the task sends what was typed.
				CommentSendTask task = new CommentSendTask(this);
				task.execute(edit_comment.getText().toString());
				edit_comment.setText("");
			}
		}
			break;
		case R.id.back:
			dismisCopyBtn();
			closeActivity();
			break;
		case R.id.btn_download_gif:{
			downloadGif();
			// no break: continues into the share case
		}
		case R.id.rl_post_share: //转发
			try {
				Object tag = v.getTag();
				// The share text joins the post's short text and its id; the view's tag must be
				// the row's PostListDTO, otherwise nothing is shared.
				if (tag != null && tag instanceof PostListDTO) {
					PostListDTO data = (PostListDTO) tag;
					String text = "#每日爆笑精选#"
							+ data.getPost().getPostShotCutText()
							+ "... 详情：http://share.example/post/get/"
							+ data.getPost().getId();
					// start share
					UmengSocialUtils.share(this, text, null, data.getPost().getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_pic: {
			try {
				Object tag = v.getTag();
				if (tag != null && tag instanceof PostListDTO) {
					PostListDTO data = (PostListDTO) tag;
					System.out.println(data.getPost().isGif());
					// GIF posts open in the GIF viewer, other posts in the zoomable picture view.
					if (data.getPost().isGif()) {
						showGifView(data);
					} else {
						showDetailImgView(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.iv_gif_play: {
			try {
				Object tag = v.getTag();
				if (tag != null && tag instanceof PostListDTO) {
					showGifView((PostListDTO) tag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.rl_audio_clickbg: {
			try {
				Object tag = v.getTag();
				if (tag != null && tag instanceof PostListDTO) {
					PostListDTO data = (PostListDTO) tag;
					// A tap on the post that is already current pauses it. Otherwise the post
					// becomes the current audio and plays from AUDIO_CACHE_DIR when the file is
					// cached there, or is downloaded first by AudioDownloadTask.
					if (data.simpleEquals(WowoApplication.currentPlayingAudio)) {
						pausePlay();
					} else {
						WowoApplication.currentPlayingAudio = data;
						String localAudioPath = AppConfig.AUDIO_CACHE_DIR
								+ data.getPost().getPostSoundSaveName();
						File localAudioFile = new File(localAudioPath);
						if (localAudioFile.exists()) {
							startPlay(localAudioFile.getAbsolutePath());
							adapter.notifyDataSetChanged();

						} else {
							AudioDownloadTask downAudio = new AudioDownloadTask(
									this, data);
							downAudio.execute(data);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// 顶,踩 begin
		case R.id.rl_post_up: {
			Object tag = v.getTag();
			if (tag != null && tag instanceof PostListDTO) {
				PostListDTO data = (PostListDTO) tag;
				// The local database returns null when this post has no vote yet and the stored
				// vote type otherwise; only an unvoted post takes a vote, and the toast tells
				// which earlier vote blocks it.
				String upOrDown = DBOperator.getInstance(this).inExistInUpOrDown(
						data.getPost().getId());
				if (upOrDown == null) {
					this.supportOrNotPost(data, "support");
					BeautifulToast.showToast(PostDetailActivity.this,
							"恭喜，顶成功！");
					adapter.putSupport(((PostListDTO) data).getPost()
							.getId());
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.support_axis);
					(v.findViewById(R.id.uplike_img))
							.startAnimation(animation);
				} else
					BeautifulToast.showToast(
							this,
							upOrDown.equals("support") ? "亲，您已经顶过了！"
									: "亲，你已经踩过了，不能顶！");
			}
			break;
		}
		case R.id.rl_post_down: {
			Object tag = v.getTag();
			if (tag != null && tag instanceof PostListDTO) {
				PostListDTO data = (PostListDTO) tag;
				// Mirror of the support case, storing "oppose".
				String upOrDown = DBOperator.getInstance(this).inExistInUpOrDown(
						data.getPost().getId());
				if (upOrDown == null) {
					this.supportOrNotPost(data, "oppose");
					BeautifulToast
							.showToast(PostDetailActivity.this, "恭喜，踩成功！");
					adapter.putOpposite(((PostListDTO) data).getPost()
							.getId());

					Animation animation = AnimationUtils.loadAnimation(
							PostDetailActivity.this, R.anim.oppose_axis);
					(v.findViewById(R.id.downlike_img))
							.startAnimation(animation);
				} else
					BeautifulToast.showToast(
							this,
							upOrDown.equals("support") ? "亲，您已经顶过了，不能踩！"
									: "亲，你已经踩过了！");
			}
			break;
		}
			// 顶，踩 end
		case R.id.rl_post_favo: {// fav
            // A logged-out user gets the login dialog and no request is sent.
            if(!UserManager.isUserLogined(getApplicationContext()))
			{
				showUserLoginDialog();
				return;
			}
			Object tag = v.getTag();
			if (tag != null && tag instanceof PostListDTO) {
				PostListDTO data = (PostListDTO) tag;
				// Whether the post is in the local favourites picks the call: four task params
				// ending in "yes" favourite it, three take it out.
				if (!(DBOperator.getInstance(getApplicationContext())
						.inExistFavo(data.getPost().getId())))
					new FavoriteTask(PostDetailActivity.this).execute(
							UserManager.getToken(getApplicationContext()),
							"token", data.getPost().getId() + "", "yes");
				else
					new FavoriteTask(PostDetailActivity.this).execute(
							UserManager.getToken(getApplicationContext()),
							"token", data.getPost().getId() + "");
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initObj fills postListDTO and postid, initUI finds the views that
		// setupListView and setThemeColor use, and setupListView builds the first adapter.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_detail);

		initObj();
		initUI();
		setupListView();

		// flag starts true, so the first showDetailImgView loads the picture twice.
		flag= true;
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.valmevik.joke");
		// The receiver is given the adapter from setupListView, so it must be built after that
		// call. inflateUiWithDetailInfo hands it the adapter that replaces this one.
		audioStatusReceiver = new AudioStatusReceiver(adapter);
		registerReceiver(audioStatusReceiver, mFilter);

		// A post carried in the intent is drawn at once and its comments loaded; otherwise
		// InflatePostTask fetches it by postid and does both on success.
		if (hasObject) {
			inflateUiWithDetailInfo();
			loadData();
		} else {
			(new InflatePostTask(this)).execute();
		}
		userActionHandler = new UserActionHandler(this, this.getMainLooper());
		
		// The result for the caller starts empty here; CommentSendTask and SupportRunnable add
		// counts to it.
		resultIntent = new Intent();
		resultBundle = new Bundle();
		resultIntent.putExtras(resultBundle);
		controlAsynTask = true;
	}

 
	/**
	 * A fling to the right opens the previous post and a fling to the left opens the next; each
	 * closes this screen and opens a new one at the stepped position with the same dataList.
	 * Example: a move from x=500 to x=320 with velocityX -900 and 40 pixels of vertical drift is a
	 * left fling, so position 3 becomes 4. Flings are ignored while a full-screen view shows or
	 * swiping is off, and the list's ends only show a toast. Returns false on every path.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("onFling------------------ ");
		if(!swip)return false;
		if(gifImageView.getVisibility()==View.VISIBLE||photoView.getVisibility()==View.VISIBLE)return false;
		if (selectPosition >= 0) {

			if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(e2.getY() - e1.getY()) < SWIPE_MIN_DISTANCE){
				if (selectPosition == 0)
					BeautifulToast.showToast(getApplicationContext(), "段子列表第一项");
				else {
					try {
						closeActivity();
						navigateToPageForResult(getApplicationContext(), dataList, --selectPosition, true,PostDetailActivity.class);
					} catch (Exception e) {

					}
				}
			}else if(selectPosition <= dataList.size()-1&&selectPosition >= 0&&e1.getX()-e2.getX()>SWIPE_MIN_DISTANCE&&
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY&&Math.abs(e2.getY() - e1.getY()) < SWIPE_MIN_DISTANCE){
				if(selectPosition == dataList.size()-1)
					BeautifulToast.showToast(getApplicationContext(), "您看的太快了，段子还没下载完呢");
				else { 
					closeActivity();
					navigateToPageForResult(getApplicationContext(), dataList, ++selectPosition, false,PostDetailActivity.class);
				}
			}
		} 
		
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		dismisCopyBtn();
		// Back first closes a full-screen GIF or picture and consumes the key; a GIF still
		// downloading asks whether to leave. Other keys, and back with no overlay, go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (gifImageView.getVisibility() == View.VISIBLE) {
				if (gifLoadTask.getStatus().equals(Status.RUNNING))
					this.showAlert("返回列表", "图片还没下完，真的要离开么？", new LeaveListener(this),
							new StayListener(this), "离开", "再等会儿");
				else
					hideGifView();
				return true;
			} else if (photoView.getVisibility() == View.VISIBLE) {
				hidePhotoView();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLastItemVisible() {
		// Loads the next comment page when the last row shows, until a short page has set
		// noLongerLoadMore.
		if (!noLongerLoadMore) {
			loadData();
		}
	}

	@Override
	public void onLoadingCancelled(String s, View view) {
		showOrHideLoading(false);
	}

	/**
	 * Static, so it is shared by every instance of this screen: set in onCreate, and cleared by
	 * showDetailImgView and by onLoadingComplete for a picture that is not proportionally taller
	 * than the screen.
	 */
	static boolean flag;
	
	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			showOrHideLoading(false);
			// Fits tall pictures to the screen width: when the picture's height-to-width ratio
			// exceeds the root layout's, the picture is zoomed by the ratio of the two and
			// anchored at the top. Example: on a 1080x1920 layout (ratio 1.78), a 1000x3000
			// picture (ratio 3.0) gets scale 3.0/1.78, about 1.69, with focus (540, 0). A wider
			// picture keeps scale 1 about the centre.
			if(bitmap!=null){
				int hScreen = rlRoot.getMeasuredHeight(), wScreen = rlRoot.getMeasuredWidth();
				float screenratio = (hScreen + 0.0f)/wScreen;
				float imageratio = (bitmap.getHeight() + 0.0f)/bitmap.getWidth();
				boolean height =false;
				float scale = 1; 
				if(imageratio>screenratio){
					height = true;
					scale = imageratio/screenratio;
				}else flag = false;
				photoView.setScale(scale, wScreen/2, height?0:hScreen/2, false);
				 System.out.println("img scale:"+scale+"   screen width :"+wScreen);
				System.out.println(photoView.getScaleType());
			}
		}
	
	/**
	 * On failure both full-screen views are closed, whichever was open.
	 */
	@Override
	public void onLoadingFailed(String s, View view, FailReason failreason) {
		BeautifulToast.showToast(this, "奧,该死的网络,图图加载失败喏！");
		hideGifView();
		hidePhotoView();
		showOrHideLoading(false);
	}

	
	@Override
	public void onLoadingStarted(String s, View view) {
		showOrHideLoading(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String m = "===========================================onNewIntent==== "
				+ intent.getIntExtra("xdata", 0);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		// Refreshes postid from postListDTO, then pauses playback if the sound playing belongs to
		// this post, so leaving the screen stops it.
		if (postListDTO != null)
			postid = postListDTO.getPost().getId();
		System.out.println("onPause");
		if (WowoApplication.currentPlayingAudio != null) {
			if (postid.equals(WowoApplication.currentPlayingAudio.getPost().getId()))
				pausePlay();
		}
		System.out.println("onPause");
		controlAsynTask = false;
		super.onPause();
	}

	/**
	 * A tap on the picture closes it, as a click on the view does.
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		hidePhotoView();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	   //GOT NOTHING TO DO
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		dismisCopyBtn();
		return false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop unregistered the audio receiver; it listens again once the screen is back.
		registerReceiver(audioStatusReceiver, new IntentFilter("com.valmevik.joke"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		ImageLoader.getInstance().clearMemoryCache();
		System.out.println("postdetail  onstop");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		try{
			if(audioStatusReceiver!=null)
			unregisterReceiver(audioStatusReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Restarts comment paging from page 1; PostLoadTask clears the list when that page arrives.
	 */
	public void reloadData() {
		pageNum = 1;
		loadData();
	}


	/**
	 * Colours the comment bar and send button from ThemeManager after the base class applies its
	 * theme.
	 */
	@Override
	public void setThemeColor() {
		super.setThemeColor();

		ll_comment.setBackgroundColor(ThemeManager
				.getBackgroundColor(this));
		btn_send.setBackgroundResource(ThemeManager
				.getCommentSendBg(this));
	}

	/**
	 * Every message from the tasks goes through here, success or error; "" + turns a null text
	 * into "null" instead of throwing.
	 */
	public void showCommonError(String text) {
		BeautifulToast.showToast(getApplicationContext(), "" + text);
	}

	/**
	 * Opens the post's full-size picture in the PhotoView, with this activity as the loading
	 * listener. While the static flag is set, the call clears it, keeps the view invisible,
	 * empties the memory cache and calls itself once more; that second call finds flag false and
	 * makes the view visible. FROMPATH is set for downloadImg, and the save button is shown.
	 */
	public void showDetailImgView(final PostListDTO data) {
		photoView.setOnPhotoTapListener(this);
		photoView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.show_animation));

		ImageLoader.getInstance().displayImage(data.getPost().getFullDisplayPostImage(), photoView,
				IActivity.detailImageOptions, this);
		
		if(flag){
			flag=false;
			photoView.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().clearMemoryCache();
			showDetailImgView(data);
			
		}else photoView.setVisibility(View.VISIBLE);
		FROMPATH = data.getPost().getFullDisplayPostImage();
		bt_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts a GifLoadTask for the post's full GIF URL; a post without an image only gets the
	 * click listener set.
	 */
	public void showGifView(final PostListDTO data) {
		gifImageView.setOnClickListener(this);
		if (data != null && data.getPost() != null
				&& data.getPost().getPostImage() != null) {
			String gifUrl = data.getPost().getFullGif();

			gifLoadTask = new GifLoadTask(this);
			gifLoadTask.execute(gifUrl);
		}

	}

	/** Bytes of the GIF last shown full screen, saved by GifDownloadThread. */
	byte[] gifBytes;
	/**
	 * URL of the GIF last requested, set by GifLoadTask on its background thread;
	 * GifDownloadThread takes the saved file name from it.
	 */
	String gifUrl;

	/**
	 * Shows on the main thread what background work reports: a String message is shown as a
	 * toast, a Runnable is run.
	 */
	static class MessageHandler extends Handler {
		/**
		 * Held weakly, so a message that arrives after the activity is collected finds null and is
		 * dropped.
		 */
		final WeakReference<PostDetailActivity> ref;

		MessageHandler(PostDetailActivity a) {
			// Bound to the main looper whatever thread creates it, so background threads can post
			// to it.
			super(Looper.getMainLooper());
			ref = new WeakReference<PostDetailActivity>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			PostDetailActivity a = ref.get();
			if (a != null && msg.obj instanceof String)
				a.showCommonError((String) msg.obj);
		}
	}

	/**
	 * Runs on the given looper and adds no handling of its own, so only Runnables posted to it do
	 * anything.
	 */
	static class UserActionHandler extends Handler {
		UserActionHandler(PostDetailActivity a, Looper looper) {
			super(looper);
		}
	}

	/** Loads the next page of comments when the last row shows. */
	static class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
		final PostDetailActivity a;

		LastItemListener(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onLastItemVisible() {
			a.onLastItemVisible();
		}
	}

	/** The keyboard's send action sends the comment, as the send button does. */
	static class CommentEditorListener implements TextView.OnEditorActionListener {
		final PostDetailActivity a;

		CommentEditorListener(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Routing through onClick gives the keyboard action the send button's login check and
			// popup dismissal; returning true consumes the action.
			if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				a.onClick(a.btn_send);
				return true;
			}
			return false;
		}
	}

	/** Leaves the GIF that is still downloading. */
	static class LeaveListener implements OnClickListener {
		final PostDetailActivity a;

		LeaveListener(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.disMissDialog();
			// Cancels the running download before hiding the view.
			if (a.gifLoadTask != null)
				a.gifLoadTask.cancel(true);
			a.hideGifView();
		}
	}

	/** Keeps waiting for the GIF. */
	static class StayListener implements OnClickListener {
		final PostDetailActivity a;

		StayListener(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.disMissDialog();
		}
	}

	/**
	 * Loads the post by its id (post/get), then its comments. Without a post the screen closes.
	 */
	static class InflatePostTask extends AsyncTask<Void, Void, BagPostResponseDTO> {
		final PostDetailActivity a;

		InflatePostTask(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		protected BagPostResponseDTO doInBackground(Void... params) {
			// Only the token and postid are sent; the other filters are null.
			return DatasourceProvider.getBagJoke(UserManager.getToken(a), "token", null, null, null, a.postid);
		}

		@Override
		protected void onPostExecute(BagPostResponseDTO result) {
			// A result with a post is copied into a new PostListDTO, with author fields only when
			// a user came back, and the screen is drawn and its comments loaded. Otherwise any
			// error text is shown, and inflateUiWithDetailInfo closes the screen because
			// postListDTO is still null.
			if (result != null && result.getResult() != null && result.getResult().getPost() != null) {
				PostResponseDTO res = result.getResult();
				a.postListDTO = new PostListDTO();
				a.postListDTO.setPost(res.getPost());
				if (res.getUser() != null) {
					a.postListDTO.setUserid(res.getUser().getId());
					a.postListDTO.setAvatar(res.getUser().getAvatar());
					a.postListDTO.setUsername(res.getUser().getUsername());
				}
				a.hasObject = true;
				a.inflateUiWithDetailInfo();
				a.loadData();
			} else {
				if (result != null && result.getError_msg() != null)
					a.showCommonError(result.getError_msg());
				a.inflateUiWithDetailInfo();
			}
		}
	}

	/**
	 * Loads page pageNum of the post's comments into the list the adapter shows. A page shorter
	 * than STEADY_PAGESIZE is the last one.
	 */
	static class PostLoadTask extends AsyncTask<Void, Void, BagComments> {
		final PostDetailActivity a;
		final int pageNum;

		PostLoadTask(PostDetailActivity a) {
			this.a = a;
			// Snapshot of the page to fetch, so a later change to the activity's pageNum does not
			// alter this request.
			this.pageNum = a.pageNum;
		}

		@Override
		protected BagComments doInBackground(Void... params) {
			return DatasourceProvider.getCommnets(a.postid, pageNum, DatasourceProvider.STEADY_PAGESIZE);
		}

		@Override
		protected void onPostExecute(BagComments result) {
			// The refresh indicator stops first, even for a cancelled or failed load.
			a.listView.onRefreshComplete();
			if (isCancelled() || a.destPostResponseDTO == null)
				return;
			if (result == null || !"success".equals(result.getStatus())) {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
				return;
			}
			List<NtComment> list = result.getComments();
			// Page 1 replaces the list and later pages append. Example with a page size of 20:
			// page 2 returning 7 comments appends them, sets pageNum to 3 and marks the end, so
			// the last-row callback stops loading.
			if (pageNum == 1)
				a.destPostResponseDTO.getComments().clear();
			if (list != null && !list.isEmpty()) {
				a.destPostResponseDTO.getComments().addAll(list);
				a.pageNum = pageNum + 1;
			}
			if (list == null || list.size() < DatasourceProvider.STEADY_PAGESIZE)
				a.noLongerLoadMore = true;
			a.adapter.notifyDataSetChanged();
		}
	}

	/** Ends a pull to refresh. */
	static class PullRefreshTask extends AsyncTask<Void, Void, Void> {
		final PostDetailActivity a;

		PullRefreshTask(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Does no work; its onPostExecute only ends the refresh on the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			a.listView.onRefreshComplete();
			a.pullrefresh = false;
		}
	}

	/**
	 * Fetches list page WowoApplication.page and appends it to the list swiping goes through. An
	 * empty page takes the page number back.
	 */
	static class DataLoadTask extends AsyncTask<Void, Void, BagJokeList> {
		final PostDetailActivity a;

		DataLoadTask(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		protected BagJokeList doInBackground(Void... params) {
			// Reads the shared type, page and ordering when it runs, as updated by initObj.
			return DatasourceProvider.getJokeList(WowoApplication.type, null, null, null, WowoApplication.page,
					WowoApplication.type_condition, null, false);
		}

		@Override
		protected void onPostExecute(BagJokeList result) {
			// A non-empty page is appended to dataList, whose size bounds onFling's steps. An
			// empty or failed page steps WowoApplication.page back, but not below 1, so the next
			// prefetch asks for the same page again.
			if (result != null && result.getPosts() != null && !result.getPosts().isEmpty()) {
				a.dataList.addAll(result.getPosts());
			} else if (WowoApplication.page > 1) {
				WowoApplication.page--;
			}
		}
	}

	/**
	 * Sends a comment (commentv11/add). The new comment is added to the list and the number of
	 * comments added here goes back to the caller as New_Add_Comments.
	 */
	static class CommentSendTask extends AsyncTask<String, Void, BagComment> {
		final PostDetailActivity a;

		CommentSendTask(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		protected BagComment doInBackground(String... params) {
			// params[0] is the comment text taken from the edit field.
			return DatasourceProvider.addComment(UserManager.getToken(a), "token", a.postid, params[0], null);
		}

		@Override
		protected void onPostExecute(BagComment result) {
			// A successful comment is added to the model and counted; a failure shows the server's
			// error, or "get failure" when nothing came back.
			if (result != null && "success".equals(result.getStatus()) && result.getComment() != null) {
				a.destPostResponseDTO.addComment(result.getComment());
				a.adapter.notifyDataSetChanged();
				a.newCommentCount++;
				a.resultIntent.putExtra("New_Add_Comments", a.newCommentCount);
				a.addCommentids.put(result.getComment().getId(), "");
				a.showCommonError("评论成功");
			} else {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
			}
		}
	}

	/**
	 * Records a vote: the post is marked locally so it takes no second vote, and the new count
	 * goes back to the caller as Support_Count or Oppose_Count.
	 */
	static class SupportRunnable implements Runnable {
		final PostDetailActivity a;
		final String optType;
		final PostListDTO data;

		SupportRunnable(PostDetailActivity a, String optType, PostListDTO data) {
			this.a = a;
			this.optType = optType;
			this.data = data;
		}

		@Override
		public void run() {
			// Runs on its own thread, keeping the database write off the main thread; the
			// resultIntent update is posted to messageHandler so it happens on the main looper.
			DBOperator.getInstance(a).insertUpDown(data.getPost().getId(), optType);
			a.messageHandler.post(new Runnable() {
				@Override
				public void run() {
					// The reported count is the post's count from the list plus one; for example,
					// 41 supports become Support_Count 42.
					if ("support".equals(optType))
						a.resultIntent.putExtra("Support_Count", data.getPost().getSupportCount() + 1);
					else
						a.resultIntent.putExtra("Oppose_Count", data.getPost().getOpposeCount() + 1);
				}
			});
		}
	}

	/**
	 * Favourites the post (4 params, the last "yes") or takes it out of the favourites (3
	 * params), and keeps the local favourites in step.
	 */
	static class FavoriteTask extends AsyncTask<String, Void, BagFavoriteResponseDTO> {
		final PostDetailActivity a;
		boolean favorite;
		int postid;

		FavoriteTask(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		protected BagFavoriteResponseDTO doInBackground(String... params) {
			// Four params mean favourite and three mean unfavourite; params[2] is the post id as
			// text, and Integer.valueOf throws NumberFormatException for non-numeric text.
			favorite = params.length >= 4;
			postid = Integer.valueOf(params[2]);
			if (favorite)
				return DatasourceProvider.favoriteNtPost(params[0], params[1], postid, params[3]);
			return DatasourceProvider.unFavoriteNtPost(params[0], params[1], postid);
		}

		@Override
		protected void onPostExecute(BagFavoriteResponseDTO result) {
			// Only a success changes the local favourites, so the favourite mark the adapter shows
			// follows the server's answer.
			if (result != null && "success".equals(result.getStatus())) {
				if (favorite) {
					DBOperator.getInstance(a).insertFavo(postid, "");
					a.showCommonError("收藏成功");
				} else {
					DBOperator.getInstance(a).removeFavo(postid);
					a.showCommonError("已取消收藏");
				}
				a.changeFavoStatus();
			} else {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
			}
		}
	}

	/**
	 * Downloads the post's sound into the audio cache, then plays it if it is still the post the
	 * user chose.
	 */
	static class AudioDownloadTask extends AsyncTask<PostListDTO, Integer, Boolean> {
		final PostDetailActivity a;
		final PostListDTO data;
		final String path;

		AudioDownloadTask(PostDetailActivity a, PostListDTO data) {
			this.a = a;
			this.data = data;
			this.path = AppConfig.AUDIO_CACHE_DIR + data.getPost().getPostSoundSaveName();
		}

		@Override
		protected void onPreExecute() {
			// The Waiting state and the row's loading mark show while the file downloads.
			WowoApplication.currentPlayingState = CurrentPlayState.Waiting;
			a.adapter.putAudioLoading(data);
			a.adapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(PostListDTO... params) {
			// Downloads with no progress listener, then saves the bytes to the cache path; the
			// Boolean says whether the save worked.
			return FileUtils.saveBytes(FileUtils.download(data.getPost().getPostSoundFullURL(), null), path);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			a.adapter.clearAudioLoading(data);
			// Plays only if the user has not picked another post meanwhile. If this post is still
			// current after a failure, the shared state resets to Paused with no audio.
			if (ok && data.simpleEquals(WowoApplication.currentPlayingAudio)) {
				a.startPlay(path);
			} else {
				if (!ok)
					a.showCommonError("音频加载失败");
				if (data.simpleEquals(WowoApplication.currentPlayingAudio)) {
					WowoApplication.currentPlayingState = CurrentPlayState.Paused;
					WowoApplication.currentPlayingAudio = null;
				}
			}
			a.adapter.notifyDataSetChanged();
		}
	}

	/** Downloads the GIF with its progress and shows it full screen. */
	static class GifLoadTask extends AsyncTask<String, Integer, byte[]> {
		final PostDetailActivity a;

		GifLoadTask(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			// Clears the bytes of any earlier GIF so that only this download's bytes get saved,
			// then shows the loading layout at 0% and the GIF view with its save button.
			a.gifBytes = null;
			a.findViewById(R.id.gifLoadingLayout).setVisibility(View.VISIBLE);
			a.gifProgress.setText("0%");
			a.gifImageView.setVisibility(View.VISIBLE);
			a.gifImageView.startAnimation(AnimationUtils.loadAnimation(a.getApplicationContext(),
					R.anim.show_animation));
			a.bt_gif.setVisibility(View.VISIBLE);
		}

		@Override
		protected byte[] doInBackground(String... params) {
			a.gifUrl = params[0];
			// Progress percentages from the download go through publishProgress to
			// onProgressUpdate on the main thread.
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
			// Any failure to build the GifDrawable from the bytes, Throwable included, shows an
			// error and closes the viewer; gifBytes is set only after the drawable is built.
			a.findViewById(R.id.gifLoadingLayout).setVisibility(View.GONE);
			try {
				a.gifDrawable = new GifDrawable(bytes);
				a.gifBytes = bytes;
				a.gifImageView.setImageDrawable(a.gifDrawable);
			} catch (Throwable t) {
				a.showCommonError("奧,该死的网络,图图加载失败喏！");
				a.hideGifView();
			}
		}
	}

	/** Saves the GIF on screen under TOPATH. */
	static class GifDownloadThread extends Thread {
		final PostDetailActivity a;

		GifDownloadThread(PostDetailActivity a) {
			this.a = a;
		}

		@Override
		public void run() {
			String msg;
			// Runs off the main thread, so the result text goes to messageHandler to be toasted on
			// the main looper. The file name is the URL's last segment: ".../abc.gif" is saved as
			// TOPATH + "abc.gif". With no URL yet, the save counts as failed.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				msg = "请插入存储卡！";
			} else if (a.gifUrl != null && FileUtils.saveBytes(a.gifBytes,
					TOPATH + a.gifUrl.substring(a.gifUrl.lastIndexOf("/") + 1))) {
				msg = "图片保存至 wowojoke/myfavo/...";
			} else {
				msg = "图片保存失败！";
			}
			a.messageHandler.obtainMessage(0, msg).sendToTarget();
		}
	}
}
