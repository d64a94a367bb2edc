/*
 * Shows a paged, pull-to-refresh list of video items with two tabs: one asks for numbered pages,
 * the other for random batches. Each request goes through executeMethod with a message code as its
 * index. resultCallback turns the reply into a Message, and the handler applies it on its Looper
 * by updating the adapter, pageIndex and an ACache copy of the loaded items. When there is no
 * network at creation, that cached copy is replayed before page 1 is asked for. Support clicks
 * raise the count at once, record the vote locally and roll both back if the server refuses;
 * favorites are kept only in the local database.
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
import com.valmevik.joke.bean.VideoData;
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
 * The adapter is given this fragment, and onClick handles both the fragment's own views and the
 * row ids ll_dianzan and iv_shoucang, whose views carry their AllDetails item as a tag.
 */
public class VideoFragment extends TempSupportFragment implements View.OnClickListener {

    private CheckableImageView featuredImage;
    private CheckableImageView crossImage;
    private ImageView topImage;
    private ImageView titleImage;
    private LinearLayout noNetworkLayout;

    /**
     * Number of items asked for per numbered page; sent as the second argument of getVideo.
     */
    Integer pageSize = 10;

    public XListView listView;
    public AllListAdapter adapter;

    /**
     * The reply being handled by msgRefresh or msgLoadMore; it is only read inside handleMessage.
     */
    VideoData videoData;

    /**
     * These codes are also the index given to executeMethod, so resultCallback can route a reply
     * to the matching handler case. msgUpdown and msgLocal are posted only from inside this
     * fragment, by postDetailUpdate and loadLocalData.
     */
    private final int msgRefresh = 1;
    private final int msgLoadMore = 2;
    private final int msgSupport = 3; //赞
    private final int msgUpdown = 4;
    private final int msgLocal = 5; //加载本地缓存数据

    public VideoFragment() {

    }

    /**
     * 缓存数据实体类
     */
    private List<AllDetails> cachedDetails = new ArrayList<AllDetails>();

    @Override
    protected void initArgs(Bundle bundle) {

    }

    @Override
    protected Object createPageData() {
        return new MainAction();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onViewCreated() {
        // The adapter is only built in loadData, so it may still be null here. listView is used
        // unchecked, so initView must have run first.
        if (adapter != null) {
            adapter.applyTheme(getActivity().getTheme());
        }
        listView.refreshTheme();
    }

    private ACache cache;
    private String cacheKey;

    private Animation supportAnimation;
    private Animation favoriteAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cache and cacheKey must be set before loadLocalData below reads them. cacheDetails
        // writes under the same key.
        cache = ACache.get(getActivity());
        cacheKey = "VideoFragment";
        supportAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
        favoriteAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim1);

        // The cached list is sent as a message, so it is handled after onCreate returns. Its
        // handler case then also asks for page 1.
        if (!checkNetworkAvailable()) {
            loadLocalData();
        }

        // pageIndex counts the pages already shown, and each numbered request asks for pageIndex +
        // 1.
        pageIndex = 0;
    }

    @Override
    protected void initView(View views) {
        TelephonyManager tm = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // This value is sent as the user id with random-video and support requests. An empty or
        // null result falls back to an id built from device values.
        subscriberId = tm.getSubscriberId();
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = buildUuid(tm);
        }

        listView = (XListView) views.findViewById(R.id.xlv_video);
        featuredLayout = (LinearLayout) views.findViewById(R.id.ll_jingxuan);
        featuredImage = (CheckableImageView) views.findViewById(R.id.iv_jingxuan);
        crossLayout = (RelativeLayout) views.findViewById(R.id.ll_chuanyue);
        crossImage = (CheckableImageView) views.findViewById(R.id.iv_chuanyue);
        topImage = (ImageView) views.findViewById(R.id.iv_top);
        titleImage = (ImageView) views.findViewById(R.id.ll_title_image);
        noNetworkLayout = (LinearLayout) views.findViewById(R.id.ll_no_network);
    }

    @Override
    public void onDataReady() {
        if (titleImage != null) {
            titleImage.setImageResource(R.drawable.img_title_shiping);
        }
    }

    // 无法获取IMSI时，用设备信息生成唯一标识
    private String buildUuid(TelephonyManager tm) {
        // The "" + prefix turns a null result into the text "null", so hashCode below never meets
        // a null. The same three inputs always give the same UUID, so the id is stable as long as
        // those values don't change.
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(getActivity()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uuid = deviceUuid.toString();

        Log.d("debug", "uuid=" + uuid);
        return uuid;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_brage_fragment, container, false);
    }

    private LinearLayout featuredLayout;
    private RelativeLayout crossLayout;

    @Override
    protected void setListeners() {
        // The views used here are the ones found in initView, so that must run before this.
        featuredLayout.setOnClickListener(this);
        crossLayout.setOnClickListener(this);
        topImage.setOnClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new MyListViewListener());
    }

    /**
     * Reset to 0 by refresh and by either tab. It is raised only when a reply brings a non-empty
     * list.
     */
    Integer pageIndex = 0;

    @Override
    protected void loadData() {
        // Featured is the starting tab, which matches crossMode starting as false.
        featuredImage.setChecked(true);

        // The no-network view is shown only when the device is offline and the cached JSON also
        // parses to an empty list.
        if (!checkNetworkAvailable() && JsonUtil.parseJsonList(cache.getAsString(cacheKey),
                AllDetails.class).isEmpty()) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // The adapter starts with an empty list. Rows arrive later through the handler's setItems
        // and addItems calls.
        currentList = new ArrayList<AllDetails>();
        adapter = new AllListAdapter(getActivity(), currentList, this, "3");
        listView.setAdapter(adapter);
        // Page 1 is asked for at once in featured mode, whether the device is online or not.
        requestVideos(pageIndex + 1, pageSize, msgRefresh);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean scrolledToEnd;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The load waits until scrolling has come to rest at the bottom. The flag is then
                // cleared, so reaching the bottom starts one request, not one per scroll event.
                // A pull-up at the bottom has already asked for the next page, so it is not
                // asked for again while that reply is on its way.
                if (scrolledToEnd && scrollState == SCROLL_STATE_IDLE && !loadingMore) {
                    listView.stopRefresh();
                    // Cross mode has no page number, so each load asks for another random batch.
                    if (crossMode) {
                        requestRandomVideos(msgLoadMore);
                    } else {
                        requestVideos(pageIndex + 1, pageSize, msgLoadMore);
                    }
                    scrolledToEnd = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 当能见的Item Count＋第一个能见的Item＝Item总数时，就是到底的时候了
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    // The totalItemCount > 0 test stops an empty list (0 + 0 == 0) from counting
                    // as the end. For example, with the first visible item at 3 and 7 items
                    // visible out of 10, 3 + 7 == 10 marks the end.
                    scrolledToEnd = true;
                }

            }

        });
    }

    /**
     * The argument order is page, size, then the seven filters. The index argument is the message
     * code the reply comes back under. The pageIndex parameter hides the field of the same name.
     */
    private void requestVideos(Integer pageIndex, Integer pageSize, int index) {
        MethodObject m = createMethodObject("getVideo");
        m.addArg(pageIndex);
        m.addArg(pageSize);
        m.addArg(filter1);
        m.addArg(filter2);
        m.addArg(filter3);
        m.addArg(filter4);
        m.addArg(filter5);
        m.addArg(filter6);
        m.addArg(filter7);

        executeMethod(m, resultCallback, index);

    }

    /**
     * Unlike getVideo, this request carries no page or size, and the subscriber id is added after
     * the filters.
     */
    private void requestRandomVideos(int index) {
        MethodObject m = createMethodObject("getRandomVideo");
        m.addArg(filter1);
        m.addArg(filter2);
        m.addArg(filter3);
        m.addArg(filter4);
        m.addArg(filter5);
        m.addArg(filter6);
        m.addArg(filter7);
        m.addArg(subscriberId);

        executeMethod(m, resultCallback, index);

    }

    /**
     * Holds only the list from the latest reply, not every row shown, because load-more appends
     * that list to the adapter.
     */
    List<AllDetails> currentList = null;

    @Override
    public void onResumeHook() {
        // Redraws every row on resume. The adapter must already exist, which is true only once
        // loadData has run.
        adapter.notifyDataSetChanged();
    }

    /**
     * These fields hold the state of the latest support click, so that msgSupport can undo it if
     * the request fails.
     */
    private CheckableImageView supportImage;
    TextView supportCountText;
    Integer likeCount = 0;
    AllDetails supportItem;

    @Override
    public void onClick(View v) {
        AllDetails detailItem = null;
        switch (v.getId()) {
            case R.id.ll_dianzan:
                Object tag = v.getTag();
                if (tag != null && tag instanceof AllDetails) {
                    detailItem = (AllDetails) tag;

                    // A non-null up/down record means this item was already supported from this
                    // device. That record is written by the msgUpdown message that
                    // postDetailUpdate sends, and removed again when the server refuses it.
                    if (DBOperator.getInstance(getActivity()).getUpdown(detailItem.getId()) == null) {
                        // The vote is recorded through the msgUpdown message before the server
                        // replies, so a second tap on the same item is refused even while the
                        // request is still in flight.
                        postDetailUpdate(detailItem, "support");

                        // The pre-click count is kept in likeCount, and the item and the row's
                        // views in fields, so a failed reply can restore them. All are overwritten
                        // by each new click, so only the latest click can be restored.
                        likeCount = Integer.valueOf(detailItem.getLikenum());
                        supportItem = detailItem;
                        supportImage = (CheckableImageView) v.findViewById(R.id.iv_image);
                        supportCountText = (TextView) v.findViewById(R.id.tv_dianzhan);
                        requestSupport("3", String.valueOf(detailItem.getId()));
                        // The count is raised before the server replies. msgSupport puts the old
                        // count back on failure.
                        supportCountText.setText(String.valueOf(likeCount + 1));
                        detailItem.setLikenum(String.valueOf(likeCount + 1));
                        // The "+1" label is shown and animated, then hidden 1000 ms later by a
                        // Handler made on this, the click thread.
                        final TextView one = (TextView) v.findViewById(R.id.tv_one);
                        one.setVisibility(View.VISIBLE);
                        one.startAnimation(supportAnimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                one.setVisibility(View.GONE);
                            }
                        }, 1000);
                        supportImage.setChecked(true);
                    } else {
                        Toast.makeText(getActivity(), "亲,您已经顶过了!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A click whose view has no AllDetails tag only puts back the count saved by
                    // the last support click.
                    supportCountText.setText(String.valueOf(likeCount));
                }
                break;
            case R.id.iv_shoucang:
                Object tag1 = v.getTag();
                if (tag1 != null && tag1 instanceof AllDetails) {
                    detailItem = (AllDetails) tag1;
                    try {
                        CheckableImageView favoImageView = (CheckableImageView) v.findViewById(R.id.iv_shoucang);
                        // hasFavo decides between removing and adding. The id record and the full
                        // item record are written or deleted together. Any exception is printed
                        // and otherwise ignored.
                        if (DBOperator.getInstance(getActivity()).hasFavo(detailItem.getId())) {
                            Toast.makeText(getActivity(), "取消收藏!", Toast.LENGTH_SHORT).show();
                            DBOperator.getInstance(getActivity()).deleteFavo(detailItem.getId());
                            DBOperator.getInstance(getActivity()).deleteUnitFavo(String.valueOf(detailItem.getId()));
                            favoImageView.setChecked(false);
                        } else {
                            Toast.makeText(getActivity(), "收藏成功!", Toast.LENGTH_SHORT).show();
                            favoImageView.setChecked(true);
                            DBOperator.getInstance(getActivity()).insertFavo(detailItem.getId(), "");
                            DBOperator.getInstance(getActivity()).insertUnitFavo(detailItem.getId(), null, detailItem.getCreatetime(), detailItem
                                            .getTitle(),
                                    detailItem.getLikenum(), null, detailItem.getGifpath(), detailItem.getPicpath());
                            favoImageView.startAnimation(favoriteAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_top:
                // Scrolls back to the first row.
                listView.setSelection(0);
                break;
            case R.id.ll_jingxuan:
                // The header is forced open to 140 in the refreshing state and collapsed 500 ms
                // later, whatever the reply. Resetting pageIndex means the msgRefresh reply
                // replaces the rows and the next load-more asks for page 2.
                uncheckTabs();
                crossMode = false;
                featuredImage.setChecked(true);
                listView.getHeader().setVisiableHeight(140);
                listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                        listView.getHeader().setVisiableHeight(0);
                    }
                }, 500);
                pageIndex = 0;
                requestVideos(pageIndex + 1, pageSize, msgRefresh);
                break;
            case R.id.ll_chuanyue:
                // Same as the featured tab, but in random mode. The reply still comes as
                // msgRefresh, so it replaces the rows.
                uncheckTabs();
                crossMode = true;
                crossImage.setChecked(true);
                listView.getHeader().setVisiableHeight(140);
                listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                        listView.getHeader().setVisiableHeight(0);
                    }
                }, 500);
                pageIndex = 0;
                requestRandomVideos(msgRefresh);
                break;
        }
    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that builds the fragment. The
     * view and adapter updates here depend on that being the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgRefresh:
                    videoData = (VideoData) msg.obj;
                    if (videoData == null) {
                        Toast.makeText(getActivity(), "没得数据哦!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // An empty reply keeps the current rows. A non-empty one replaces them and
                    // restarts the cached list from scratch. For example, pageIndex goes from 0 to
                    // 1, so the next load-more asks for page 2.
                    if (videoData.getDataList().isEmpty()) {
                        Toast.makeText(getActivity(), "已经是第一条数据了!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog is shown and dismissed 1000 ms later. The dismissal
                        // is posted in every non-null case, so it is also posted when the list is
                        // empty.
                        showProgressDialog();
                        currentList = videoData.getDataList();
                        adapter.setItems(currentList);
                        cachedDetails.clear();
                        cacheDetails(currentList);
                        pageIndex++;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    }, 1000);
                    break;
                case msgLoadMore:
                    // Cleared before any check, even for a null reply, so that reaching the bottom
                    // can start a load again.
                    loadingMore = false;
                    videoData = (VideoData) msg.obj;
                    if (videoData == null) {
                        Toast.makeText(getActivity(), "没得数据哦!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (videoData.getDataList().isEmpty()) {
                        Toast.makeText(getActivity(), "已经是最后一条数据了!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // New rows are appended and added to the cache. The cache thus keeps every
                        // item loaded since the last refresh.
                        currentList = videoData.getDataList();
                        adapter.addItems(currentList);
                        cacheDetails(currentList);
                        pageIndex++;
                    }
                    break;
                case msgSupport:
                    DianZanData data = (DianZanData) msg.obj;
                    // Status 1 means the server accepted the vote. A null reply or any other
                    // status restores the count, the item and the icon, and deletes the local vote
                    // record so the item can be supported again.
                    if (data != null && data.getStatus() == 1) {
                        Toast.makeText(getActivity(), "点赞成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        supportCountText.setText(String.valueOf(likeCount));
                        supportItem.setLikenum(String.valueOf(likeCount));
                        supportImage.setChecked(false);
                        DBOperator.getInstance(getActivity()).deleteUpdown(supportItem.getId());
                        Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case msgUpdown:
                    AllDetails item = (AllDetails) msg.obj;
                    // The vote is written both to the map returned by getUpdowns and to the
                    // database table.
                    DBOperator.getInstance(getActivity()).getUpdowns().put(item.getId(), "support");
                    DBOperator.getInstance(getActivity()).insertUpdown(item.getId(), "support");
                    break;
                case msgLocal:
                    // msg.obj is null when reading the cache failed. Page 1 is asked for in either
                    // case.
                    if (msg.obj != null) {
                        List<AllDetails> list = (List<AllDetails>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            adapter.setItems(list);
                            cacheDetails(list);
                        }
                    }
                    requestVideos(pageIndex + 1, pageSize, msgRefresh);
                    break;
            }
            // Every case ends here, including the early breaks for null replies, so the header and
            // footer spinners always stop.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    };

    IMethodResult resultCallback = new IMethodResult() {
        @Override
        public void onResult(Object res, int index) {
            // An index matching no case leaves what at 0. The handler has no case for 0, so it
            // only stops the spinners.
            Message msg = handler.obtainMessage();

            switch (index) {
                case msgRefresh:
                    msg.obj = res;
                    msg.what = msgRefresh;
                    break;
                case msgLoadMore:
                    msg.obj = res;
                    msg.what = msgLoadMore;
                    break;
                case msgSupport:
                    msg.obj = res;
                    msg.what = msgSupport;
                    break;
            }

            handler.sendMessage(msg);

        }
    };

    /**
     * All seven filters are "1" in this code and are sent in this order in every request.
     */
    private String filter1 = "1";
    private String filter2 = "1";
    private String filter3 = "1";
    private String filter4 = "1";
    private String filter5 = "1";
    private String filter6 = "1";
    private String filter7 = "1";

    /**
     * crossMode picks random or numbered requests for scrolling, pull-down and pull-up.
     * loadingMore is set by pull-up and cleared by the msgLoadMore reply.
     */
    boolean crossMode = false;
    boolean loadingMore = false;
    private String subscriberId = "";

    /**
     * The worker thread only sends a message, so the database write in msgUpdown runs on the
     * handler's thread. Only the action "support" sets a message code.
     */
    private void postDetailUpdate(final AllDetails details, final String action) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    if ("support".equals(action)) {
                        msg.what = msgUpdown;
                    }
                    msg.obj = details;
                    handler.sendMessage(msg);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onClick passes praisedType "3", the same value given to the adapter. The reply comes back as
     * msgSupport.
     */
    private void requestSupport(String praisedType, String praisedId) {
        MethodObject m = createMethodObject("dianZan");
        m.addArg(filter1);
        m.addArg(filter2);
        m.addArg(filter3);
        m.addArg(filter4);
        m.addArg(filter5);
        m.addArg(filter6);
        m.addArg(filter7);
        m.addArg(subscriberId);
        m.addArg(praisedType);
        m.addArg(praisedId);

        executeMethod(m, resultCallback, msgSupport);
    }

    private void uncheckTabs() {
        featuredImage.setChecked(false);
        crossImage.setChecked(false);
    }

    @SuppressWarnings("unchecked")
    private void cacheDetails(List<AllDetails> detailList) {
        // The whole JSON entry is rewritten on each call and lasts 7 * 24 * 60 * 60 = 604800
        // seconds, which is one week. The contains check depends on how AllDetails defines
        // equality.
        cache.remove(cacheKey);
        // Items already cached are skipped, as the list's adapter skips them.
        for (AllDetails details : detailList) {
            if (!cachedDetails.contains(details))
                cachedDetails.add(details);
        }
        cache.put(cacheKey, JsonUtil.listToJsonString(cachedDetails), 7 * 24 * 60 * 60);
    }

    private class MyListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Pull-down starts again at page 1, or asks for a new random batch in cross mode. In
            // both cases the reply replaces the rows.
            pageIndex = 0;
            if (crossMode) {
                requestRandomVideos(msgRefresh);
            } else {
                requestVideos(pageIndex + 1, pageSize, msgRefresh);
            }


        }

        @Override
        public void onLoadMore() {
            // Set before the request, so the scroll listener does not ask for the same data again
            // before this reply arrives.
            loadingMore = true;
            if (crossMode) {
                requestRandomVideos(msgLoadMore);
            } else {
                requestVideos(pageIndex + 1, pageSize, msgLoadMore);
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void loadLocalData() {
        Message msg = handler.obtainMessage();
        msg.what = msgLocal;
        try {

            // If there is no cached entry or it fails to parse, the exception is logged and
            // msg.obj stays null. The message is sent either way, so msgLocal still asks for page
            // 1.
            String jsonString = cache.getAsString(cacheKey);
            Log.i("queryDataFromLocal()", jsonString);

            msg.obj = JsonUtil.parseJsonList(jsonString.toString(),
                    AllDetails.class);

        } catch (Exception e) {
            Log.e("AskForLeaveActivity", e.toString());
        }

        handler.sendMessage(msg);
    }

    private RelativeLayout mainLayout;
}
