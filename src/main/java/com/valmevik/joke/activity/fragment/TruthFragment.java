/*
 * Shows a paged, pull-to-refresh list of items fetched through named remote calls, with a random
 * mode, likes, favorites and a local JSON cache for starting offline. Every request goes through
 * executeMethod with a mode code, methodResult turns the reply into a Message with that code, and
 * the handler updates the adapter, pageIndex, the cache and the like state. pageIndex counts pages
 * already shown, and each list request asks for page pageIndex + 1, so a refresh resets it to 0
 * before asking. The like fields are written by the click handler and read later by the reply
 * handler, so a like reply acts on the row of the most recent tap.
 */
package com.valmevik.joke.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.FrameLayout;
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
import com.valmevik.joke.bean.SharedPreferencesData;
import com.valmevik.joke.bean.TruthData;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.struts.MethodObject;
import com.valmevik.joke.struts.frameinterface.IMethodResult;
import com.valmevik.joke.utils.ACache;
import com.valmevik.joke.utils.JsonUtil;
import com.valmevik.joke.view.CheckableImageView;
import com.valmevik.joke.view.EvaluationDialogView;
import com.valmevik.joke.view.xlistview.XListView;
import com.valmevik.joke.view.xlistview.XListViewHeader;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TruthFragment extends TempSupportFragment implements View.OnClickListener {
    private LinearLayout featuredLayout;
    private RelativeLayout transcendLayout;
    private ImageView topButton;
    private ImageView titleImage;
    private CheckableImageView featuredIcon;
    private CheckableImageView transcendIcon;
    /**
     * Static, so every instance of this fragment shares one list view and one adapter, and
     * initView and loadData overwrite them each time a view is built.
     */
    public static XListView listView;
    public static AllListAdapter adapter;

    /**
     * Pages already loaded. Requests ask for pageIndex + 1, so 0 means the next request fetches
     * page 1, and the handler advances it only when a reply brings a non-empty list.
     */
    Integer pageIndex = 0;
    Integer pageSize = 10;
    TruthData truthData;
    /**
     * These codes are both the request mode and Message.what, so they must stay distinct. Only the
     * first three come back through methodResult. updownMode and localLoadMode are posted
     * directly to the handler.
     */
    private final int refreshMode = 1;
    private final int loadMoreMode = 2;
    private final int likeMode = 3;
    private final int updownMode = 4;
    private final int localLoadMode = 5;

    private ACache cache;
    /**
     * The single key under which the whole accumulated list is stored as one JSON string.
     */
    private String cacheKey;
    private LinearLayout noNetworkLayout;
    /**
     * The last page received, which a refresh hands to the adapter as its new item list.
     */
    List<AllDetails> currentList = null;
    private FrameLayout likeLayout;
    /**
     * These like fields, with likeIcon and likeCount, hold the row and the old count of the most
     * recent like tap. A second tap before the first reply arrives replaces what a failure would
     * restore.
     */
    TextView likeCountText;
    AllDetails likeDetails;
    private CheckableImageView likeIcon;
    private Animation likeAnimation;

    private Animation collectAnimation;
    // 请求参数
    private String filterType = "1";
    private String filterSort = "1";
    private String filterRange = "1";
    private String filterScope = "1";
    private String filterOrder = "1";
    private String filterSource = "1";
    private String filterTag = "1";
    /**
     * Subscriber id, or a UUID derived in buildDeviceUuid when that is empty. It is sent with the
     * random-list and like requests.
     */
    private String deviceId = "";
    /**
     * True after tapping the random tab. Refresh, pull-up and scroll-to-end then call
     * getRandomTurth instead of paging getTruth.
     */
    boolean transcendMode = false;
    /**
     * Set by pull-up load-more and cleared when its reply is handled, so the scroll listener does
     * not ask for the same page a second time.
     */
    boolean loadingMore = false;
    Integer likeCount = 0;//点赞数
    /**
     * Everything written to the cache since the last non-empty refresh. The refresh handler clears
     * it, so the cache then holds the new first page plus the pages loaded after it.
     */
    private List<AllDetails> cachedList = new ArrayList<AllDetails>();
    @Override
    public void onViewCreated() {
        // The adapter is only created in loadData, hence the null check before theming it.
        if (adapter != null) {
            adapter.applyTheme(this.getActivity().getTheme());
        }
        listView.applyTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache =ACache.get(getActivity());
        cacheKey = "TruthFragment";
        likeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.nn);
        collectAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim1);
        // When offline, the cached list is posted to the handler first, and the localLoadMode case
        // still requests page 1 afterwards.
        if (!checkNetworkAvailable()) {
            loadCachedData();
        }
        pageIndex = 0;
        // Two seconds after creation the stored counter is bumped, which may open the rating
        // dialog.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                handleNameClick();
            }
        }, 2000);

    }

    /**
     * 处理名称点击次数
     */
    final void handleNameClick(){
        // Each call adds one to the stored counter, and a multiple of 5 opens the dialog. For
        // example, a stored 4 becomes 5 and shows it. Each dialog button adds one more, so after a
        // click makes it 6, the next four calls reach 10 and show it again.
        SharedPreferencesData.setNameClickTimes(getActivity(), SharedPreferencesData.getNameClickTimes(getActivity())+1);
        Log.e("TruthFragment",SharedPreferencesData.getNameClickTimes(getActivity())+"--->");
        if(SharedPreferencesData.getNameClickTimes(getActivity())%5==0){
            showEvaluationDialog();
        }
    }


    /**
     * Receives replies from methodResult, the updown message from submitSupport's worker thread
     * and the cached-list message from loadCachedData. Every message, whatever its code, ends by
     * stopping the list's refresh and load-more indicators.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshMode:
                    // A null reply leaves the list as it was and only shows a message.
                    truthData = (TruthData) msg.obj;
                    if (truthData == null) {
                        Toast.makeText(getActivity(), "没得数据哦!", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty list means the server has nothing more, so pageIndex is not
                        // advanced. A non-empty refresh replaces the adapter items and the cached
                        // list and moves pageIndex to 1. The next load-more then asks for page 2.
                        if (truthData.getDataList().isEmpty()) {
                            Toast.makeText(getActivity(), "已经是最后一条数据了!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showProgressDialog();
                            currentList = truthData.getDataList();
                            adapter.setItems(currentList);
                            // Clearing first makes the cache hold just this page. For example,
                            // after pages 1 and 2 were cached, a refresh writes only the new page
                            // 1.
                            cachedList.clear();
                            saveListToCache(currentList);
                            pageIndex++;
                        }
                        // Dismissal runs after 500 ms in both branches, including when no progress
                        // dialog was shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();

                            }
                        }, 500);
                    }
                    break;
                // Unlike refresh, load-more appends, and adds the page to the cached list.
                case loadMoreMode:
                    // Cleared before anything else, so the scroll listener can ask again whatever
                    // the reply holds.
                    loadingMore = false;
                    truthData = (TruthData) msg.obj;
                    if (truthData == null) {
                        Toast.makeText(getActivity(), "没得数据哦!", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (!truthData.getDataList().isEmpty()) {
                        currentList = truthData.getDataList();
                        adapter.addItems(currentList);
                        saveListToCache(currentList);
                        pageIndex++;
                        break;
                    } else {
                        Toast.makeText(getActivity(), "已经是最后一条数据了!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                case likeMode:
                    DianZanData likeData = (DianZanData) msg.obj;
                    // Status 1 is the only success. Anything else, including a null reply, undoes
                    // the optimistic update made in onClick: the text and the item go back to
                    // likeCount, the icon is unchecked, and the stored like record is deleted so
                    // the item can be liked again.
                    if (likeData == null || likeData.getStatus() != 1) {
                        //点赞不成功，点赞数还原
                        likeCountText.setText(String.valueOf(likeCount));
                        likeDetails.setCommend(String.valueOf(likeCount));
                        likeIcon.setChecked(false);
                        DBOperator.getInstance(getActivity()).deleteUpdown(likeDetails.getId());
                        Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "点赞成功!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case updownMode:
                    // Records the like both in the in-memory map and in the database, so the
                    // "already liked" check in onClick blocks a second tap. A failed dianZan
                    // request removes the record again.
                    AllDetails updown = (AllDetails) msg.obj;
                    DBOperator.getInstance(getActivity()).getUpdowns().put(updown.getId(), "support");
                    DBOperator.getInstance(getActivity()).insertUpdown(updown.getId(), "support");
                    break;
                case localLoadMode:
                    // obj is null when loadCachedData could not read or parse the cache.
                    if (msg.obj != null) {
                        List<AllDetails> list = (List<AllDetails>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            adapter.setItems(list);
                            saveListToCache(list);
                        }
                    }
                    // Runs whether or not cached items were found.
                    requestTruthList(pageIndex + 1, pageSize, refreshMode);
                    break;

            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }

    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.message_fragment, parent, false);
    }

    @Override
    protected void initView(View contentView) {
        //获取设备号
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id can come back null, for example without a SIM. TextUtils.isEmpty
        // treats that like an empty string, so the derived UUID is used instead.
        deviceId = tm.getSubscriberId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = buildDeviceUuid(tm);
        }

        featuredLayout = (LinearLayout) contentView.findViewById(R.id.ll_jingxuan);
        featuredIcon = (CheckableImageView) contentView.findViewById(R.id.iv_jingxuan);
        transcendLayout = (RelativeLayout) contentView.findViewById(R.id.ll_chuanyue);
        transcendIcon = (CheckableImageView) contentView.findViewById(R.id.iv_chuanyue);
        topButton = (ImageView) contentView.findViewById(R.id.iv_top);//置顶按钮
        titleImage = (ImageView) contentView.findViewById(R.id.ll_title_image);
        listView = (XListView) contentView.findViewById(R.id.xlv_truth);
        noNetworkLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_network);
    }

    @Override
    public void onDataReady() {
        if (titleImage != null) {
            titleImage.setImageResource(R.drawable.img_title_zhenxiang);
        }
    }

    @Override
    protected void setListeners() {
        featuredLayout.setOnClickListener(this);
        transcendLayout.setOnClickListener(this);
        topButton.setOnClickListener(this);
        // Pull-down calls onRefresh and pull-up calls onLoadMore of MyListViewListener.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new MyListViewListener());
    }



    private String buildDeviceUuid(TelephonyManager tm) {

        final String tmDevice, tmSerial, androidId;
        // Concatenating with an empty string turns a null result into the text "null", so the
        // hashCode calls below never see null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = ""
                + android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The Android id's hash fills the high 64 bits. The low 64 bits are the device id hash
        // shifted up 32 bits, ORed with the SIM serial hash, so the same three inputs always give
        // the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        Log.d("debug", "uuid=" + uniqueId);
        return uniqueId;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void loadData() {
        // Featured is the default tab, so its icon starts checked.
        featuredIcon.setChecked(true);
        // The no-network panel replaces the list only when offline and the cache yields no items.
        if (!checkNetworkAvailable() && JsonUtil.parseJsonList(cache.getAsString(cacheKey), AllDetails.class).isEmpty()) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // The adapter starts empty, and the refresh reply fills it through setItems.
        currentList = new ArrayList<AllDetails>();
        adapter = new AllListAdapter(getActivity(), currentList, this, "2");
        listView.setAdapter(adapter);
        requestTruthList(pageIndex+1, pageSize, refreshMode);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set once the last row is visible: first + visible == total, with total > 0 so an
            // empty list never counts. The next-page request fires only when scrolling comes to
            // rest, and the flag is cleared so reaching the end asks only once. A pull-up at the
            // end has already asked for the next page, so it is not asked for again while that
            // reply is on its way.
            boolean islast = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (islast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore) {
                    listView.stopRefresh();
                    if (transcendMode) {
                        requestRandomTruth(loadMoreMode);
                    } else {
                        requestTruthList(pageIndex+1, pageSize, loadMoreMode);
                    }
                    islast = false;
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
                    islast = true;
            }
        });
    }


    /**
     * 列表接口 getTruth
     *
     * @param start 起始位置
     * @param count 返回的记录条数
     * @param mode  请求的方式
     */
    private void requestTruthList(Integer start, Integer count, int mode) {
        // Arguments are positional: page number, page size, then the seven filters.
        MethodObject mMethodObj = createMethodObject("getTruth");
        mMethodObj.addArg(start);
        mMethodObj.addArg(count);
        mMethodObj.addArg(filterType);
        mMethodObj.addArg(filterSort);
        mMethodObj.addArg(filterRange);
        mMethodObj.addArg(filterScope);
        mMethodObj.addArg(filterOrder);
        mMethodObj.addArg(filterSource);
        mMethodObj.addArg(filterTag);
        // mode comes back with the reply in methodResult and becomes the handler's message code.
        executeMethod(mMethodObj, methodResult, mode);
    }

    /**
     * 随机列表接口 getRandomTurth
     * @param mode 请求的方式
     */
    private void requestRandomTruth(int mode) {
        // Takes no page number, so each call returns a batch chosen by the server. In this mode
        // load-more appends another batch, and pageIndex still grows without being sent.
        MethodObject mMethodObj = createMethodObject("getRandomTurth");
        mMethodObj.addArg(filterType);
        mMethodObj.addArg(filterSort);
        mMethodObj.addArg(filterRange);
        mMethodObj.addArg(filterScope);
        mMethodObj.addArg(filterOrder);
        mMethodObj.addArg(filterSource);
        mMethodObj.addArg(filterTag);
        mMethodObj.addArg(deviceId);
        executeMethod(mMethodObj, methodResult, mode);
    }

    IMethodResult methodResult = new IMethodResult() {
        @Override
        public void onResult(Object result, int mode) {
            // obtainMessage starts with what 0, so a mode outside the three cases is sent as 0.
            // The handler then only stops the list indicators.
            Message msg = handler.obtainMessage();
            switch (mode) {
                case refreshMode:
                    msg.obj = result;
                    msg.what = refreshMode;
                    break;
                case loadMoreMode:
                    msg.obj = result;
                    msg.what = loadMoreMode;
                    break;
                case likeMode:
                    msg.obj = result;
                    msg.what = likeMode;
                    break;
            }
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void initArgs(Bundle args) {

    }

    @Override
    protected Object createPageData() {
        return new MainAction();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onResumeHook() {
        // Rebinds the visible rows whenever the fragment resumes.
        adapter.notifyDataSetChanged();

    }
    /**
     * 评价弹出框
     */
    private void showEvaluationDialog() {
        // Each button bumps the stored counter once more before dismissing. This moves it off the
        // multiple of 5, so the next call to handleNameClick does not reopen the dialog.
        final EvaluationDialogView view = new EvaluationDialogView(getActivity(), R.style.MainEvaluationDialogStyle);
        view.show();
        view.setCancelable(true);
        view.setOnEvaluationDialogClickListener(new EvaluationDialogView.OnEvaluationDialogClickListener() {
            @Override
            public void onFeedbackClick() {
                SharedPreferencesData.setNameClickTimes(getActivity(), SharedPreferencesData.getNameClickTimes(getActivity())+1);
                view.dismiss();
                try {
                    FeedbackAgent agent = new FeedbackAgent(getActivity());
                    agent.startFeedbackActivity();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRateClick() {
                SharedPreferencesData.setNameClickTimes(getActivity(), SharedPreferencesData.getNameClickTimes(getActivity())+1);
                view.dismiss();
                try {
                    // Opens a store search for this app's package. If no app handles the market
                    // scheme, startActivity throws, and the catch shows a message instead.
                    Uri uri = Uri.parse("market://search?q=pname:" + getActivity().getApplicationContext().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "应用市场不存在，请到市场为我们评论点赞，谢谢！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelClick() {
                SharedPreferencesData.setNameClickTimes(getActivity(), SharedPreferencesData.getNameClickTimes(getActivity())+1);
                view.dismiss();
            }
        });

    }
    @Override
    public void onClick(View v) {
        // The like and favorite ids belong to list rows, and the adapter is given this fragment as
        // a listener when it is created in loadData.
        switch (v.getId()) {
            case R.id.ll_jingxuan:
                resetFilterIcons();
                transcendMode = false;
                featuredIcon.setChecked(true);
                // Shows the header at height 140 in the refreshing state, then collapses it after
                // 500 ms as a brief cue. The actual reload is the request further down.
                listView.getHeader().setVisiableHeight(140);
                listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                        listView.getHeader().setVisiableHeight(0);
                    }
                }, 500);
                // Switching tabs restarts paging, so the request asks for page 1.
                pageIndex = 0;
                requestTruthList(pageIndex+1, pageSize, refreshMode);
                break;
            case R.id.ll_chuanyue:
                resetFilterIcons();
                transcendMode = true;
                transcendIcon.setChecked(true);
                listView.getHeader().setVisiableHeight(140);
                listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        listView.getHeader().setState(XListViewHeader.STATE_REFRESHING);
                        listView.getHeader().setVisiableHeight(0);
                    }
                }, 500);
                pageIndex = 0;
                requestRandomTruth(refreshMode);
                break;
            case R.id.iv_top:
                listView.setSelection(0);
                break;

            case R.id.ll_dianzan:
                Object tag = v.getTag();
                if (tag != null && (tag instanceof AllDetails)) {
                    AllDetails details = (AllDetails) tag;
                    // A stored like record for this id blocks repeat likes. The updownMode case
                    // writes that record.
                    if (DBOperator.getInstance(getActivity())
                            .getUpdown(details.getId()) == null) {
                        // The record is written through the handler from a worker thread, not
                        // directly here.
                        submitSupport(
                                details,
                                "support");
                        // The count is kept as text, and Integer.valueOf throws if it is not a
                        // number. For example, "12" is kept in likeCount, the row and the item
                        // show 13, and a failed reply puts 12 back.
                        likeCount = Integer.valueOf(details.getCommend());
                        likeDetails = details;
                        // v is the clicked view, and findViewById searches v and its children for
                        // the count text, icon and "+1" label.
                        likeLayout = (FrameLayout) v
                                .findViewById(R.id.ll_dianzan);
                        likeCountText = (TextView) v
                                .findViewById(R.id.tv_dianzhan);
                        likeIcon = (CheckableImageView) v
                                .findViewById(R.id.iv_image);
                        requestDianZan("2", String.valueOf(details.getId()));
                        likeCountText.setText(String.valueOf(likeCount + 1));
                        details.setCommend(String.valueOf(likeCount + 1));
                        final TextView tv_one = (TextView) v
                                .findViewById(R.id.tv_one);
                        tv_one.setVisibility(View.VISIBLE);
                        tv_one.startAnimation(likeAnimation);
                        // The "+1" label stays visible for one second while the animation plays.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                tv_one.setVisibility(View.GONE);

                            }
                        }, 1000);
                        likeIcon.setChecked(true);

                    } else {
                        Toast.makeText(getActivity(), "亲,您已经顶过了!",
                                Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Without an item tag, this resets the count text kept from the previous like
                    // tap.
                    likeCountText.setText(String.valueOf(likeCount));
                }
                break;

            case R.id.iv_shoucang:
                Object tagCollect = v.getTag();
                if (tagCollect != null && (tagCollect instanceof AllDetails)) {
                    AllDetails details = (AllDetails) tagCollect;
                    try {
                        CheckableImageView favoriteIcon = (CheckableImageView) v
                                .findViewById(R.id.iv_shoucang);
                        // A tap toggles the favorite: existing favorites are removed, others are
                        // added.
                        if (DBOperator.getInstance(getActivity())
                                .hasFavo(details.getId())) {
                            Toast.makeText(getActivity(), "取消收藏!",
                                    Toast.LENGTH_SHORT).show();
                            DBOperator.getInstance(getActivity())
                                    .deleteFavo(details.getId());
                            DBOperator.getInstance(getActivity())
                                    .deleteUnitFavo(
                                            String.valueOf(details
                                                    .getId()));
                            favoriteIcon.setChecked(false);
                        } else {
                            Toast.makeText(getActivity(), "收藏成功!",
                                    Toast.LENGTH_SHORT).show();
                            favoriteIcon.setChecked(true);
                            // Two records are kept, a favorite flag and a copy of the item's
                            // fields, so both are written here and both are deleted on removal.
                            DBOperator.getInstance(getActivity())
                                    .insertFavo(details.getId(), "");
                            DBOperator.getInstance(getActivity()).insertUnitFavo(
                                    details.getId(), details.getName(),
                                    details.getCreatetime(),
                                    details.getText(), details.getCommend(),
                                    details.getImgurl(), null, null);
                            favoriteIcon.startAnimation(collectAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }

    /**
     * Posts the item from a worker thread. Only type "support" sets updownMode. Any other type
     * leaves what at 0, and the handler ignores it.
     */
    private void submitSupport(
            final AllDetails details, final String type) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    if ("support".equals(type))
                        msg.what = updownMode;
                    msg.obj = details;
                    handler.sendMessage(msg);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顶的接口
     *
     * @param flag 内容类型（真相为2）
     * @param id   详情页的id
     */
    private void requestDianZan(String flag, String id) {
        // Arguments are the seven filters, the device id, the content type flag and the item id.
        // The reply comes back as likeMode.
        MethodObject mMethodObj = createMethodObject("dianZan");
        mMethodObj.addArg(filterType);
        mMethodObj.addArg(filterSort);
        mMethodObj.addArg(filterRange);
        mMethodObj.addArg(filterScope);
        mMethodObj.addArg(filterOrder);
        mMethodObj.addArg(filterSource);
        mMethodObj.addArg(filterTag);
        mMethodObj.addArg(deviceId);
        mMethodObj.addArg(flag);
        mMethodObj.addArg(id);
        executeMethod(mMethodObj, methodResult, likeMode);
    }

    private class MyListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            // Refresh always restarts paging from page 1, in either mode.
            pageIndex = 0;
            if (transcendMode) {
                requestRandomTruth(refreshMode);
            } else {
                requestTruthList(pageIndex+1, pageSize, refreshMode);
            }
        }

        @Override
        public void onLoadMore() {
            // Marks a pull-up as in flight, and the loadMoreMode reply clears it.
            loadingMore = true;
            if (transcendMode) {
                requestRandomTruth(loadMoreMode);
            } else {
                requestTruthList(pageIndex+1, pageSize,
                        loadMoreMode);
            }
        }
    }

    private void resetFilterIcons() {
        featuredIcon.setChecked(false);
        transcendIcon.setChecked(false);
    }
    /**
     * 保存列表数据到本地
     *
     * @param list 列表数据
     */
    private void saveListToCache(List<AllDetails> list) {

        // The entry is rewritten whole each time: it is removed, then the full accumulated list is
        // put back.
        cache.remove(cacheKey);
        // Items already cached are skipped, as the list's adapter skips them.
        for (AllDetails details : list) {
            if (!cachedList.contains(details))
                cachedList.add(details);
        }
        // 缓存保存7天（单位：秒）
        cache.put(cacheKey, JsonUtil.listToJsonString(cachedList), 604800);
    }

    /**
     * 加载缓存的列表数据
     */
    private void loadCachedData() {
        // The message is sent even if reading fails, leaving obj null. The handler then skips the
        // cached list but still requests page 1.
        Message msg = handler.obtainMessage();
        msg.what = localLoadMode;
        try {
            // Any failure while reading, logging or parsing lands in the catch, and the message
            // goes out without a list.
            String result = cache.getAsString(cacheKey);
            Log.i("queryDataFromLocal()", result);
            msg.obj = JsonUtil.parseJsonList(result.toString(), AllDetails.class);
        } catch (Exception e) {
            Log.e("AskForLeaveActivity", e.toString());
        }
        handler.sendMessage(msg);
    }
}
