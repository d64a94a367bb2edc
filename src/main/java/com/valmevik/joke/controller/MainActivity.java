/*
 * Hosts four pager pages and keeps the page tabs, the order bar and the header in step with the
 * page shown; order tabs are passed on to the current list fragment. Fragments call
 * showDetailImgView and showGifView to lay a picture or a downloaded GIF over the whole screen,
 * and a tap on the overlay hides it. initUI must run before initObj, because initObj uses the
 * views it finds. An optional post id in the start intent then opens the post detail.
 */
package com.valmevik.joke.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvibex.joke.bean.dto.PostListDTO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.adapter.TabFragmentAdapter;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.fragment.BaseFragment;
import com.valmevik.joke.utils.WowoProgressInterface;
import com.valmevik.joke.utils.WowoUtils;

import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Main screen of the older version: pictures, texts, sounds and the personal page in a pager,
 * the order tabs (hot, new, recommended, random) of the list shown, and full-screen overlays for
 * a post's picture or GIF. Started with an Integer "xdata" post id, it opens that post.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/** Folder pictures are saved to from the detail page. */
	public static String TOPATH = AppConfig.MY_FAVO_DIR;

	ViewPager viewPager;
	TabFragmentAdapter tabAdapter;
	View orderBar;
	View[] pageTabs;
	View[] orderTabs;
	ImageView detailImageView;
	GifImageView gifImageView;
	/**
	 * Kept so hideGifView can stop the animation that is playing.
	 */
	GifDrawable gifDrawable;
	View gifLoading;
	TextView gifProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A right swipe turns the pager's page here; it must not close the screen.
		ennableSwipClose = false;
		setContentView(R.layout.main_tabs);
		initUI();
		initObj();
	}

	@Override
	public void initUI() {
		super.initUI();
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		orderBar = findViewById(R.id.lv_order_bar);
		pageTabs = new View[] { findViewById(R.id.tab_pic), findViewById(R.id.tab_text),
				findViewById(R.id.tab_sound), findViewById(R.id.tab_me) };
		orderTabs = new View[] { findViewById(R.id.hot_tab), findViewById(R.id.new_tab),
				findViewById(R.id.jian_tab), findViewById(R.id.wonderful_tab) };
		for (View v : pageTabs) {
			v.setOnClickListener(this);
		}
		for (View v : orderTabs) {
			v.setOnClickListener(this);
		}
		detailImageView = (ImageView) findViewById(R.id.iv_main_detail);
		detailImageView.setOnClickListener(this);
		gifImageView = (GifImageView) findViewById(R.id.iv_main_gif);
		gifImageView.setOnClickListener(this);
		gifLoading = findViewById(R.id.main_gif_loading);
		gifProgress = (TextView) findViewById(R.id.tv_main_gif_progress);
	}

	@Override
	public void initObj() {
		tabAdapter = new TabFragmentAdapter(getSupportFragmentManager());
		// Keeps every tab page alive off screen, so switching tabs does not tear down a page's
		// views.
		viewPager.setOffscreenPageLimit(TabFragmentAdapter.TAB_ITEM_COUNT);
		viewPager.setAdapter(tabAdapter);
		viewPager.addOnPageChangeListener(this);
		// Needed because the pager does not call onPageSelected for the page it shows first.
		showTabState(0);

		Object xdata = getIntent().getSerializableExtra("xdata");
		// Only a boxed non-zero Integer counts, as SplashActivity sends; a missing extra or 0
		// opens no post.
		if (xdata instanceof Integer && ((Integer) xdata) != 0) {
			navigateToPage(this, (Integer) xdata, false, PostDetailActivity.class);
		}
	}

	@Override
	public void inflateUiWithDetailInfo() {
	}

	/** The list fragment of the page shown, or null on the personal page. */
	BaseFragment currentListFragment() {
		// The pager's position picks the adapter item, and any item that is not a BaseFragment is
		// treated as the personal page.
		Fragment f = tabAdapter.getItem(viewPager.getCurrentItem());
		return f instanceof BaseFragment ? (BaseFragment) f : null;
	}

	/** Marks the page tab and, for a list, its order tab and header text. */
	void showTabState(int page) {
		for (int i = 0; i < pageTabs.length; i++) {
			pageTabs[i].setSelected(i == page);
		}
		BaseFragment list = currentListFragment();
		// The personal page has no ordering, so the bar is hidden.
		if (list == null) {
			orderBar.setVisibility(View.GONE);
			setHeaderTitle("我的");
			return;
		}
		orderBar.setVisibility(View.VISIBLE);
		// The list maps its current order to a tab view id, and only the tab with that id is
		// marked.
		int selected = list.getCurrentTypeId(list.getCurrentType());
		for (View v : orderTabs) {
			v.setSelected(v.getId() == selected);
		}
		setHeaderTitle(list.getTxtForHeaderShow());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The picture tab opens the page at TAB_ITEM_INDEX_TRUTH; the other three tabs map by
		// name.
		case R.id.tab_pic:
			viewPager.setCurrentItem(TabFragmentAdapter.TAB_ITEM_INDEX_TRUTH);
			break;
		case R.id.tab_text:
			viewPager.setCurrentItem(TabFragmentAdapter.TAB_ITEM_INDEX_POST);
			break;
		case R.id.tab_sound:
			viewPager.setCurrentItem(TabFragmentAdapter.TAB_ITEM_INDEX_SOUND);
			break;
		case R.id.tab_me:
			viewPager.setCurrentItem(TabFragmentAdapter.TAB_ITEM_INDEX_MYINFO);
			break;
		case R.id.hot_tab:
			changeOrder(JOKELIST_ORDERBY.HOTEST);
			break;
		case R.id.new_tab:
			changeOrder(JOKELIST_ORDERBY.NEWEST);
			break;
		case R.id.jian_tab:
			changeOrder(JOKELIST_ORDERBY.LATEST);
			break;
		case R.id.wonderful_tab:
			changeOrder(JOKELIST_ORDERBY.RANDOM);
			break;
		case R.id.iv_main_detail:
			hideDetailImgView();
			break;
		case R.id.iv_main_gif:
			hideGifView();
			break;
		default:
			break;
		}
	}

	void changeOrder(JOKELIST_ORDERBY order) {
		BaseFragment list = currentListFragment();
		// Does nothing on the personal page, or when the list's view has not been created yet.
		if (list != null && list.getView() != null) {
			list.onSourceTypeChanged(order);
			// Redraws the tabs so the newly chosen order tab shows as selected.
			showTabState(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageSelected(int position) {
		showTabState(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** Shows the post's picture full screen; a tap closes it. */
	public void showDetailImgView(PostListDTO dto) {
		// Cleared first so the previous post's picture does not show while the new one loads.
		detailImageView.setImageDrawable(null);
		detailImageView.setVisibility(View.VISIBLE);
		detailImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		ImageLoader.getInstance().displayImage(dto.getPost().getFullDisplayPostImage(), detailImageView,
				IActivity.detailImageOptions, IActivity.listener);
	}

	void hideDetailImgView() {
		detailImageView.setVisibility(View.GONE);
		detailImageView.setImageDrawable(null);
	}

	/** Downloads the post's GIF with its progress shown, then plays it full screen; a tap closes it. */
	public void showGifView(PostListDTO dto) {
		// Returns at once when the post has no picture.
		if (dto.getPost().getPostImage() == null) {
			return;
		}
		new AsyncTask<String, Integer, GifDrawable>() {
			@Override
			protected void onPreExecute() {
				// Runs on the main thread before the download and shows the loading view at 0%.
				gifLoading.setVisibility(View.VISIBLE);
				gifProgress.setText("加载0%");
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				gifProgress.setText("加载" + values[0] + "%");
			}

			@Override
			protected GifDrawable doInBackground(String... params) {
				try {
					// The callback runs on the worker thread; publishProgress hands each
					// percentage to onProgressUpdate on the main thread.
					InputStream in = WowoUtils.GetStream(params[0], new WowoProgressInterface() {
						@Override
						public void progressStatus(int progress) {
							publishProgress(progress);
						}
					});
					// A null stream or a decoding exception yields null, which onPostExecute
					// reports as a failed load.
					return in == null ? null : new GifDrawable(in);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(GifDrawable result) {
				// hideGifView hides the loading view, so a result that arrives after the overlay
				// was closed is dropped instead of shown.
				if (gifLoading.getVisibility() != View.VISIBLE) {
					// closed while loading
					return;
				}
				gifLoading.setVisibility(View.GONE);
				if (result == null) {
					BeautifulToast.showToast(MainActivity.this, "加载失败");
					return;
				}
				gifDrawable = result;
				gifImageView.setImageDrawable(result);
				gifImageView.setVisibility(View.VISIBLE);
				gifImageView.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));
			}
		}.execute(dto.getPost().getFullGif());
	}

	/**
	 * Hides both the loading view and the GIF, which also tells a running download to discard its
	 * result.
	 */
	void hideGifView() {
		gifLoading.setVisibility(View.GONE);
		gifImageView.setImageDrawable(null);
		if (gifDrawable != null) {
			gifDrawable.stop();
			gifDrawable = null;
		}
		gifImageView.setVisibility(View.GONE);
	}

	/** Opens the publish page; with checkLogin a logged-out user is asked to log in first. */
	public void writePost(boolean checkLogin) {
		// With checkLogin false, the page opens even for a logged-out user.
		if (checkLogin && !UserManager.isUserLogined(this)) {
			showUserLoginDialog();
			return;
		}
		navigateToPage(this, "", false, PublishActivity.class);
	}

	/** Answers the update check with the version installed. */
	public void showAppVersion() {
		BeautifulToast.showToast(this, "当前已是最新版本：" + AppConfig.version);
	}
}
