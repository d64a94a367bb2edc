/*
 * Shows a paged list of jokes fetched through the base class's executeMethod, with two modes:
 * paged "getJokes" requests or "getRandomJokes" batches. Each reply comes back through
 * methodResult with the flag it was sent with. methodResult posts the reply to handler, which
 * updates the adapter, the ACache copy and pageIndex on the main looper. Tapping a row's vote
 * control raises its count at once and rolls it back if the "dianZan" reply fails, while the
 * favorite control toggles rows in DBOperator's tables. When offline, the cached list is shown
 * first and page 1 is still requested.
 */
package com.valmevik.joke.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.valmevik.joke.action.MainAction;
import com.valmevik.joke.adapter.AllListAdapter;
import com.valmevik.joke.base.fragment.TempSupportFragment;
import com.valmevik.joke.bean.AllDetails;
import com.valmevik.joke.bean.DianZanData;
import com.valmevik.joke.bean.JokesData;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.struts.MethodObject;
import com.valmevik.joke.struts.frameinterface.IMethodResult;
import com.valmevik.joke.utils.ACache;
import com.valmevik.joke.utils.JsonUtil;
import com.valmevik.joke.view.CheckableImageView;
import com.valmevik.joke.view.xlistview.XListView;
import com.valmevik.joke.view.xlistview.XListViewHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fragment:段子主页
 */
public class JokesFragment extends TempSupportFragment implements View.OnClickListener {
	/**
	 * Both fields are static, so they hold whatever the most recently initialised instance
	 * assigned; onViewCreated and the handler work through them.
	 */
	public static XListView listView = null;
	public static AllListAdapter listAdapter;
	/**
	 * Counts pages successfully added in the current mode; requests ask for pageIndex + 1.
	 * Refreshes and tab switches reset it to 0, and only a non-empty reply raises it. For example,
	 * after a refresh fills the list it is 1, so the next load-more asks for page 2.
	 */
	Integer pageIndex = 0;
	Integer pageSize = 10;
	List<AllDetails> jokesList = null;
	private MyListViewListener listViewListener;
	JokesData jokesData;
	private LinearLayout jingXuanLayout;
	private LinearLayout noNetworkLayout;
	private RelativeLayout rootLayout;

	private RelativeLayout chuanYueLayout;
	private ImageView topImage;
	private ImageView titleImage;
	private CheckableImageView jingXuanImage;
	private CheckableImageView chuanYueImage;
	private CheckableImageView favoriteImage;
	private  CheckableImageView dianZanImage;
	TextView dianZanCountView;
	AllDetails dianZanDetails;

	/**
	 * The first three go to executeMethod as flags and come back as the callback in onResult;
	 * supportWhat and localWhat are only posted from within this class.
	 */
	private final int refreshWhat = 1;
	private final int loadMoreWhat = 2;
	private final int dianZanWhat = 3;
	private final int supportWhat = 4;
	private final int localWhat = 5;

	/**
	 * Sent as the first eight arguments of every remote call; deviceId is filled in by initView.
	 */
	private String userType = "1";
	private String appChannel = "1";
	private String pkgName = "1";
	private String screenSize = "1";
	private String phoneModel = "1";
	private String osVersion = "1";
	private String netType = "1";
	private String deviceId = "";
	/**
	 * chuanYueMode picks which request refresh and load-more send. loadingMore is set by
	 * onLoadMore and cleared when a loadMoreWhat reply arrives, whatever its content.
	 */
	boolean chuanYueMode = false;
	boolean loadingMore = false;
	Integer commendCount = 0;

	private ACache cache;
	private String cacheKey;
	/**
	 * Accumulates every item cached since the last refresh, so saveToCache can rewrite the whole
	 * list under cacheKey.
	 */
	private List<AllDetails> cachedList;
	private Animation favoriteAnimation;
	private Animation floatAnimation;

	public JokesFragment() {
		cachedList = new ArrayList<AllDetails>();
	}

	@Override
	public void onDataReady() {
		if (titleImage != null) {
			titleImage.setImageResource(R.drawable.img_title_duanzi);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cache = ACache.get(getActivity());
		cacheKey = "JokesFragment";
		floatAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.nn);
		favoriteAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim1);
		// With no network, the cached list is posted as a localWhat message; the handler shows it
		// and then still requests page 1.
		if (!checkNetworkAvailable()) {
			loadLocalData();
		}
		pageIndex = 0;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater
				.inflate(R.layout.home_fragment, container, false);
	}

	@Override
	public void onViewCreated() {
		// Reapplies the theme to an adapter that already exists before the list view redraws
		// itself.
		if (listAdapter != null) {// 重新更新皮肤
			listAdapter.applyTheme(getActivity().getTheme());
		}
		listView.refreshTheme();
	}

	@Override
	protected void initArgs(Bundle args) {

	}

	@Override
	protected void initView(View view) {
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id is tried first; TextUtils.isEmpty is true for null as well as "", and
		// either case falls back to buildUuid.
		deviceId = tm.getSubscriberId();
		// 获取设备唯一识别码
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = buildUuid(tm);
		}
		listView = (XListView) view.findViewById(R.id.xlv_duanzi);
		jingXuanLayout = (LinearLayout) view
				.findViewById(R.id.ll_jingxuan);
		jingXuanImage = (CheckableImageView) view
				.findViewById(R.id.iv_jingxuan);
		chuanYueLayout = (RelativeLayout) view
				.findViewById(R.id.ll_chuanyue);
		chuanYueImage = (CheckableImageView) view
				.findViewById(R.id.iv_chuanyue);
		topImage = (ImageView) view.findViewById(R.id.iv_top);
		titleImage = (ImageView) view
				.findViewById(R.id.ll_title_image);
		noNetworkLayout = (LinearLayout) view
				.findViewById(R.id.ll_no_network);
	}

	/**
	 * 获取设备号,只有在获取不到IMSI的时候才调用此方法
	 */

	private String buildUuid(TelephonyManager tm) {

		// Concatenating with "" turns a null id into the text "null", so hashCode never sees null.
		// The same device id, SIM serial and ANDROID_ID always give the same UUID: the ANDROID_ID
		// hash fills the high 64 bits, and the two hashes are combined into the low 64 bits.
		final String tmDevice, tmSerial, androidId;

		long mSalt = 0;

		tmDevice = "" + tm.getDeviceId();

		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure
						.getString(getActivity().getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);

		mSalt = androidId.hashCode();

		UUID deviceUuid = new UUID(mSalt, (long) tmDevice.hashCode() << 32
				| tmSerial.hashCode());

		String uuid = deviceUuid.toString();

		Log.d("debug", "uuid=" + uuid);

		return uuid;
	}

	@Override
	protected void setListeners() {
		// Pull-to-refresh and pull-to-load both call MyListViewListener; the scroll listener added
		// in loadData adds a second load-more path.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		jingXuanLayout.setOnClickListener(this);
		chuanYueLayout.setOnClickListener(this);
		topImage.setOnClickListener(this);
		listViewListener = new MyListViewListener();
		listView.setXListViewListener(listViewListener);
	}

	@Override
	protected void loadData() {
		// When offline with nothing cached, the empty-state layout replaces the list, but the
		// request below is still sent.
		jingXuanImage.setChecked(true);
		if (!checkNetworkAvailable()) {
			List<AllDetails> list = JsonUtil.parseJsonList(cache.getAsString(cacheKey),
					AllDetails.class);
			if (list.isEmpty()) {
				// 如果是没有网络又没有缓存暂无数据的时候
				noNetworkLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		jokesList = new ArrayList<AllDetails>();
		// The fragment is passed as the rows' click listener; onClick expects each clicked control
		// to carry its AllDetails as the tag.
		listAdapter = new AllListAdapter(getActivity(), jokesList,
				this, "1");
		listView.setAdapter(listAdapter);
		requestJokes(pageIndex + 1, pageSize, refreshWhat);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Set once the last item is on screen, and used up by the next idle scroll state.
			boolean isFooterBottom = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A pull-up at the end has already asked for the next page, so it is not asked for
				// again while that reply is on its way.
				if (isFooterBottom && scrollState == SCROLL_STATE_IDLE && !loadingMore) {
					listView.stopRefresh();
					if (chuanYueMode) {
						requestRandomJokes(loadMoreWhat);
					} else {
						requestJokes(pageIndex + 1, pageSize, loadMoreWhat);
					}
					isFooterBottom = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 5 items scrolled past, 6 visible and 11 in total, 5 + 6 = 11, so the bottom
				// is reached; the totalItemCount check keeps an empty list from counting.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isFooterBottom = true;
				}
			}
		});
	}

	/**
	 * The argument order is start, limit, the eight common fields and deviceId; flag tells
	 * onResult which handler case the reply goes to.
	 */
	private void requestJokes(Integer start, Integer limit, final int flag) {
		MethodObject object = createMethodObject("getJokes");
		object.addArg(start);
		object.addArg(limit);
		object.addArg(userType);
		object.addArg(appChannel);
		object.addArg(pkgName);
		object.addArg(screenSize);
		object.addArg(phoneModel);
		object.addArg(osVersion);
		object.addArg(netType);
		object.addArg(deviceId);
		executeMethod(object, methodResult, flag);
	}

	/**
	 * No paging arguments are sent, so each load-more in this mode appends another batch rather
	 * than a numbered page.
	 */
	private void requestRandomJokes(final int flag) {
		MethodObject object = createMethodObject("getRandomJokes");
		object.addArg(userType);
		object.addArg(appChannel);
		object.addArg(pkgName);
		object.addArg(screenSize);
		object.addArg(phoneModel);
		object.addArg(osVersion);
		object.addArg(netType);
		object.addArg(deviceId);
		executeMethod(object, methodResult, flag);
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected Object createPageData() {
		return new MainAction();
	}

	@Override
	public void onResumeHook() {
		// Redraws the rows from the adapter's current items when the fragment is resumed.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 监听按钮：点赞、收藏、回到顶部和选项卡切换
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dianzan:
			Object dianZanObj = v.getTag();
			if (dianZanObj != null && dianZanObj instanceof AllDetails){
				AllDetails allDetails = (AllDetails) dianZanObj;
				// A null updown entry means no vote is stored for this id; otherwise the tap only
				// shows a notice.
				if (DBOperator.getInstance(getActivity()).getUpdown(
						allDetails.getId()) == null) {
					supportJoke(allDetails, "support");
					// The count before the vote is kept in a field together with the item and the
					// row's count view. If the dianZan reply fails, the handler can put that row
					// back to the old number. Only the most recent vote can be rolled back this way.
					commendCount = Integer.valueOf(allDetails.getCommend());
					dianZanDetails = allDetails;
					dianZanCountView = (TextView) v.findViewById(R.id.tv_dianzhan);
					dianZanImage = (CheckableImageView) v.findViewById(R.id.iv_image);
					requestDianZan("1", String.valueOf(allDetails.getId()));
					// The shown and stored counts rise before the server answers. For example,
					// commend "7" shows 8 at once and goes back to 7 if the reply fails.
					dianZanCountView.setText(String.valueOf(commendCount + 1));
					allDetails.setCommend(String.valueOf(commendCount + 1));
					final TextView tv = (TextView) v.findViewById(R.id.tv_one);
					tv.setVisibility(View.VISIBLE);
					tv.startAnimation(floatAnimation);
					// The floating label is hidden again 1000 ms after its animation starts.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tv.setVisibility(View.GONE);
						}
					}, 1000);
					dianZanImage.setChecked(true);
				}else{
					Toast.makeText(getActivity(), "亲,您已经顶过了!", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				// A click whose tag is not an AllDetails puts the count view from the last vote
				// back to its pre-vote value.
				dianZanCountView.setText(String.valueOf(commendCount));
			}
			break;
		case R.id.iv_shoucang:
			Object favoriteObj = v.getTag();
			if (favoriteObj != null && favoriteObj instanceof AllDetails) {
				AllDetails allDetails = (AllDetails) favoriteObj;

				try {
					// findViewById returns the view itself when its own id matches, so this is the
					// clicked control.
					favoriteImage = (CheckableImageView) v.findViewById(R.id.iv_shoucang);
					// Favorites live in two tables, and both are written or both removed in each
					// direction.
					if (DBOperator.getInstance(getActivity()).hasFavo(
							allDetails.getId())) {
						// 收藏已经存在，删除
						Toast.makeText(getActivity(), "取消收藏!", Toast.LENGTH_SHORT).show();
						DBOperator.getInstance(getActivity()).deleteFavo(
								allDetails.getId());
						DBOperator.getInstance(getActivity()).deleteUnitFavo(
								String.valueOf(allDetails.getId()));
						favoriteImage.setChecked(false);
					} else {// 收藏不存在，插入到表中
						Toast.makeText(getActivity(), "收藏成功!", Toast.LENGTH_SHORT).show();
						favoriteImage.setChecked(true);
						DBOperator.getInstance(getActivity()).insertFavo(
								allDetails.getId(), "");
						DBOperator.getInstance(getActivity()).insertUnitFavo(
								allDetails.getId(), allDetails.getName(),
								allDetails.getCreatetime(),
								allDetails.getText(),
								allDetails.getCommend(), null, null, null);
						favoriteImage.startAnimation(favoriteAnimation);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_top:
			listView.setSelection(0);
			break;
		case R.id.ll_jingxuan:
			// Both tab cases clear the tabs, set the mode, show the header at 120 for 500 ms as a
			// refresh cue, reset pageIndex and request a fresh first batch.
			resetTabs();
			chuanYueMode = false;
			jingXuanImage.setChecked(true);
			listView.getHeader().setVisiableHeight(120);
			listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
					listView.getHeader().setVisiableHeight(0);
				};
			}, 500);
			pageIndex = 0;
			requestJokes(pageIndex + 1, pageSize, refreshWhat);
			break;
		case R.id.ll_chuanyue:
			resetTabs();
			chuanYueMode = true;
			chuanYueImage.setChecked(true);
			listView.getHeader().setVisiableHeight(120);
			listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
					listView.getHeader().setVisiableHeight(0);
				};
			}, 500);
			pageIndex = 0;
			requestRandomJokes(refreshWhat);
			break;
		default:
			break;
		}
	}

	/**
	 * 表态
	 */
	private void supportJoke(final AllDetails allDetails, String action) {
		try {
			// The worker thread only builds a message; the database writes happen in the handler
			// on its looper. Any action other than "support" leaves what at 0, which matches no
			// case.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					if ("support".equals(action)) {
						message.what = supportWhat;
					}
					message.obj = allDetails;
					handler.sendMessage(message);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 点赞请求
	 */
	private void requestDianZan(String praisedType, String praisedId) {
		// praisedType comes from the caller, which passes "1" for a joke; the reply returns as
		// dianZanWhat.
		MethodObject object = createMethodObject("dianZan");
		object.addArg(userType);
		object.addArg(appChannel);
		object.addArg(pkgName);
		object.addArg(screenSize);
		object.addArg(phoneModel);
		object.addArg(osVersion);
		object.addArg(netType);
		object.addArg(deviceId);
		object.addArg(praisedType);
		object.addArg(praisedId);
		executeMethod(object, methodResult, dianZanWhat);
	}

	/**
	 * 重置选项卡的状态
	 */
	private void resetTabs() {
		jingXuanImage.setChecked(false);
		chuanYueImage.setChecked(false);
	}

	/**
	 * 将获得的数据保存在缓存中
	 */
	private void saveToCache(List<AllDetails> list) {
		cache.remove(cacheKey);
		// cachedList grows here and is emptied by each refresh, so the stored JSON holds the items
		// shown since the last refresh. Items already in it are skipped, as the adapter skips them.
		for (AllDetails details : list) {
			if (!cachedList.contains(details))
				cachedList.add(details);
		}
		// The full accumulated list, not only the new page, is written back under the single key.
		cache.put(cacheKey, JsonUtil.listToJsonString(cachedList),
				604800);
	}

	/**
	 * 从本地（缓存）读取数据
	 */
	private void loadLocalData() {
		// Any exception while reading or parsing leaves obj null, which the handler reports before
		// it requests page 1.
		Message message = handler.obtainMessage();

		message.what = localWhat;
		try {
			String listJson = cache.getAsString(cacheKey);
			Log.i("queryDataFromLocal()", listJson);
			List<AllDetails> beans = JsonUtil.parseJsonList(
					listJson.toString(), AllDetails.class);
			message.obj = beans;

		} catch (Exception e) { // 如果当前用户没有缓存，捕捉异常并进行相关操作
			Log.e("AskForLeaveActivity", e.toString());
		}
		handler.sendMessage(message);
	}

	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * builds the fragment; every reply changes views only here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case refreshWhat:
				// A null reply shows a notice and skips the dismiss. An empty list only shows a
				// notice. A list replaces the adapter items, restarts cachedList and sets
				// pageIndex to 1 from 0.
				jokesData = (JokesData) msg.obj;
				if (jokesData == null) {
					Toast.makeText(getActivity(), "没得数据哦!", Toast.LENGTH_SHORT)
							.show();
					break;
				} else if (jokesData.getDataList().isEmpty()) {
					Toast.makeText(getActivity(), "已经是第一条数据了!",
							Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					jokesList = jokesData.getDataList();
					listAdapter.setItems(jokesList);
					cachedList.clear();
					saveToCache(jokesList);
					pageIndex++;
				}
				// The progress dialog shown for a non-empty list is dismissed 1000 ms later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 1000);
				break;

			case loadMoreWhat:
				// Cleared before the reply is checked, so a failed load-more lets the next idle
				// scroll at the bottom ask again.
				loadingMore = false;
				jokesData = (JokesData) msg.obj;
				if (jokesData == null) {
					Toast.makeText(getActivity(), "没得数据哦!", Toast.LENGTH_SHORT)
							.show();
				} else if (jokesData.getDataList().isEmpty()) {
					Toast.makeText(getActivity(), "已经是最后一条数据了!",
							Toast.LENGTH_SHORT).show();
				} else {
					jokesList = jokesData.getDataList();
					// New items are appended and added to the cache, and pageIndex moves on only
					// when the page was not empty.
					listAdapter.addItems(jokesList);
					saveToCache(jokesList);
					pageIndex++;
				}
				break;
			case dianZanWhat:
				dismissProgressDialog();
				DianZanData dianZanData = (DianZanData) msg.obj;
				// A status other than 1 counts as failure and restores the pre-vote count, and
				// the vote is no longer recorded, so it can be given again.
				if (dianZanData == null || dianZanData.getStatus() != 1) {
					dianZanCountView.setText(String.valueOf(commendCount));
					dianZanDetails.setCommend(String.valueOf(commendCount));
					dianZanImage.setChecked(false);
					// Removing the stored vote lets getUpdown return null again for this id.
					DBOperator.getInstance(getActivity()).deleteUpdown(dianZanDetails.getId());
					Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "点赞成功!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case supportWhat:
				AllDetails allDetails = (AllDetails) msg.obj;
				// The vote is stored both in the operator's in-memory map and in the table, so a
				// second tap is refused within this session and after a restart, unless the
				// server refuses the vote.
				DBOperator
						.getInstance(getActivity())
						.getUpdowns()
						.put(allDetails.getId(), "support");
				DBOperator.getInstance(getActivity()).insertUpdown(
						allDetails.getId(), "support");
				break;
			case localWhat:
				if (msg.obj != null) {
					List<AllDetails> list = (List<AllDetails>) msg.obj;
					if (list != null && !list.isEmpty()) {
						// A non-empty cached list is shown and saved back to the cache.
						listAdapter.setItems(list);
						saveToCache(list);
					}
				} else {
					Toast.makeText(getActivity(), "缓存中没有数据!", Toast.LENGTH_SHORT)
							.show();
				}
				requestJokes(pageIndex + 1, pageSize, refreshWhat);
				break;
			}
			// Runs after every case, so any reply, empty or not, ends the header and footer
			// animations.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	};

	/**
	 * Copies each reply into a message for handler under the same code it was requested with. An
	 * unmatched callback sends a message with what 0 and obj null, which only stops the refresh
	 * and load-more animations.
	 */
	IMethodResult methodResult = new IMethodResult() {

		@Override
		public void onResult(Object result, int callback) {
			Message msg = handler.obtainMessage();
			switch (callback) {
			case refreshWhat:
				msg.obj = result;
				msg.what = refreshWhat;
				break;
			case loadMoreWhat:
				msg.obj = result;
				msg.what = loadMoreWhat;
				break;
			case dianZanWhat:
				msg.obj = result;
				msg.what = dianZanWhat;
				break;
			}
			handler.sendMessage(msg);

		}
	};

	/**
	 * Refresh starts over from page 1 in either mode; load-more marks a request as pending so the
	 * scroll listener does not send a duplicate.
	 */
	private class MyListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			pageIndex = 0;
			if (chuanYueMode) {
				requestRandomJokes(refreshWhat);
			} else {
				requestJokes(pageIndex + 1, pageSize, refreshWhat);
			}
		}

		@Override
		public void onLoadMore() {
			loadingMore = true;
			if (chuanYueMode) {
				requestRandomJokes(loadMoreWhat);
			} else {
				requestJokes(pageIndex + 1, pageSize, loadMoreWhat);
			}
		}
	}

}
