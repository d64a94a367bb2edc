/*
 * Shows a pull-to-refresh list of posts for one post type and one ordering, loads it page by page
 * in the background, and handles taps on each post's controls. LoadDataTask fetches page pageNum
 * from DatasourceProvider and appends it to dataList. RefreshTask fetches page 1 and either
 * replaces the list or puts new posts on top. Both then notify the adapter, which was built on
 * that same dataList. Alongside that list, the code shares pageNum, type, type_condition and the
 * type's entries in DatasourceProvider.existingMap, which are emptied whenever the list starts
 * over. Votes are written to a local table on a worker thread, favourites go through FavoriteTask,
 * and tapping a post opens the detail screen for a result whose counts are copied back into the
 * tapped post. dataList is not created here, yet setupListView and the tasks read it, so it must
 * be set before onCreateView runs.
 */
package com.valmevik.joke.fragment;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmevik.joke.R;
import com.valmevik.joke.adapter.BasePostAdapter;
import com.valmevik.joke.controller.BaseActivity;
import com.valmevik.joke.controller.MainActivity;
import com.valmevik.joke.controller.PostDetailActivity;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.entity.BagFavoriteResponseDTO;
import com.valmevik.joke.entity.BagJokeList;
import com.valmevik.joke.entity.ExceptionDomain;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.valmevik.joke.utils.UmengSocialUtils;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, item taps, last-item and pull-to-refresh events, so
 * all list events are routed through its own methods.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Chooses the data source for each request, the adapter's layout (through type.ordinal()) and
     * which existingMap keys clearDupMapForThisType empties.
     */
    protected JOKE_TYPE type = JOKE_TYPE.PIC;

    /**
     * The list ordering sent with every request; it is mapped to a tab id and header text and is
     * changed through onSourceTypeChanged.
     */
    protected JOKELIST_ORDERBY type_condition = JOKELIST_ORDERBY.HOTEST;

    public final String tag = "Fragment";

    /**
     * The same list object is handed to the adapter, so the tasks' adds and clears show up after
     * notifyDataSetChanged. The tasks change it only in onPostExecute, on the UI thread.
     */
    protected List<PostListDTO> dataList;

    /**
     * One-based number of the last page asked for: raised before each page load, lowered again on
     * a failed or blocked load (never below 1), and reset to 1 by a full reload or refresh.
     */
    protected int pageNum = 1;

    protected BasePostAdapter<Object> adapter;

    public Handler userActionHandler;

    View loadingView;

    Intent resultIntent;

    Bundle resultBundle = null;

    /**
     * Index in dataList of the post opened in the detail screen, or -1 while no result is awaited.
     */
    private int selectPosition = -1;


    int mScrollState = SCROLL_STATE_IDLE;

    PullToRefreshListView lv;

    /**
     * Warning row inflated once; LoadDataTask adds it below the list after a failed load and
     * removes it after a good one.
     */
    View footer;

    /**
     * Static, so one popup is shared by every instance; ListTouchListener closes it on any touch.
     */
    public static PopupWindow mPopupWindow;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private int flag = 0;

    private Handler handler = new InnerHandler(this);

    private static int adnumer = 1;

    /**
     * Only page loads are tracked here, so onLastItemVisible can tell whether one is still
     * running; refreshes are not tracked.
     */
    LoadDataTask currentTask;
    public static int key = 0;

    /**
     * Empties the value of every key whose text contains type.getType(), so all orderings of this
     * type are reset together. The values are cleared rather than removed, so the key set does not
     * change while it is walked. A failure on one key is printed and the loop goes on to the next.
     */
    private void clearDupMapForThisType() {
        for (String key : DatasourceProvider.existingMap.keySet()) {
            try {
                if (key.contains(type.getType())) {
                    if (DatasourceProvider.existingMap.get(key) != null) {
                        DatasourceProvider.existingMap.get(key).clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }


    }


    private void setupListView(View v) {
        lv = (PullToRefreshListView) v.findViewById(R.id.lv);
        lv.setOnLastItemVisibleListener(this);
        lv.setOnItemClickListener(this);
        lv.setOnRefreshListener(this);
        // The touch listener only closes popups and returns false, so scrolling and taps still
        // reach the list.
        lv.setOnTouchListener(new ListTouchListener(this));

        // With these flags the image loader keeps loading during a touch scroll but pauses during
        // a fling.
        PauseOnScrollListener onScrllListener = new PauseOnScrollListener(imageLoader, false, true);

        lv.setOnScrollListener(onScrllListener);

        // An existing adapter is kept when the view is rebuilt, so the list contents survive a
        // recreated view.
        if (adapter == null) {
            adapter = new BasePostAdapter<Object>(this.getActivity(), dataList, this, type.ordinal(), imageLoader);
        }
        lv.setAdapter(adapter);
    }

    /**
     * @param post the post to vote on
     * @param flag "support" or "oppose"
     */
    private void supportOrNotPost(final PostListDTO post, final String flag) {
        // The vote is written to the database on a new thread, so a tap never waits for disk.
        try {
            new Thread(new SupportOrNotPostRunnable(this, flag, post)).start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * just return the current adapter
     */
    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    public JOKELIST_ORDERBY getCurrentType() {
        return type_condition;
    }

    /**
     * Gives the tab view id for an ordering; any other value falls back to the hot tab, the same
     * as HOTEST.
     */
    public int getCurrentTypeId(JOKELIST_ORDERBY type_condition) {
        int id = R.id.hot_tab;
        switch (type_condition) {
            case HOTEST:
                id = R.id.hot_tab;
                break;
            case NEWEST:
                id = R.id.new_tab;
                break;
            case LATEST:
                id = R.id.jian_tab;
                break;
            case RANDOM:
                id = R.id.wonderful_tab;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Text for the list header, picked from the current ordering; any other value gets the HOTEST
     * text.
     */
    public String getTxtForHeaderShow() {

        String txt = "热门";
        switch (this.type_condition) {
            case HOTEST:
                txt = "热门";
                break;
            case NEWEST:
                txt = "最新";
                break;
            case LATEST:
                txt = "推荐";
                break;
            case RANDOM:
                txt = "穿越";
                break;
            default:
                txt = "热门";
                break;
        }

        return txt;
    }

    /**
     * Keeps the duplicate map, so the server leaves out posts already shown and only new ones are
     * put on top.
     */
    public void incrementRefresh() {
        new RefreshTask(this, true).execute();
    }

    /**
     * Runs only while the list is empty. The argument given to the task is not read by
     * LoadDataTask.
     */
    public void loadDataForFirstLaunch() {
        if (dataList == null || dataList.size() <= 0) {
            // Nothing is shown yet, so posts an earlier list of this type showed are no duplicates.
            clearDupMapForThisType();
            new LoadDataTask(this).execute("firstlauch");
        }
    }

    /**
     * Unlike loadDataForFirstLaunch, this keeps the duplicate map; reloadData clears it before
     * calling here.
     */
    public void loadDataIfEmpty() {
        if (dataList == null || dataList.size() <= 0) {
            new LoadDataTask(this).execute();
        }
    }

    /**
     * Does nothing when the host activity is not a BaseActivity.
     */
    public void navigateToPage(Serializable data, Class<? extends Activity> activity2Start) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).navigateToPage(this.getActivity(), data, false, activity2Start);
        }
    }

    /**
     * Reads the size from preferences each time. Before the adapter exists the call has no effect.
     */
    public void notifyFontSizeChanged() {
        float txtSize2Set = SharedPreferenceUtils.getPiexlTextSize(getActivity());
        if (adapter != null) {
            adapter.setTxtSize(txtSize2Set);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("BaseFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9090 is the request code onItemClick starts the detail screen with, and the detail
        // screen must also answer with 9090. A count of -1 means it was not sent, and a missing
        // comment count adds 0. Example: New_Add_Comments 2 with no Support_Count raises the
        // comment count by 2 and leaves the support count as it was.
        if (requestCode == 9090 && resultCode == 9090) {
            Bundle datas = data.getExtras();
            int newAddCommentCount = datas.getInt("New_Add_Comments", 0);
            int support_count = datas.getInt("Support_Count", -1);
            int oppose_count = datas.getInt("Oppose_Count", -1);
            if (selectPosition != -1) {
                dataList.get(selectPosition).addCommentCount(newAddCommentCount);
                if (support_count != -1) {
                    dataList.get(selectPosition).getPost().setSupportCount(support_count);
                }

                if (oppose_count != -1) {
                    dataList.get(selectPosition).getPost().setOpposeCount(oppose_count);
                }
                // Reset so a later result without a new tap cannot change this post again.
                selectPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        System.out.println("BaseFragment onAttach ==============================================");
        // Bound to the activity's main looper, so its messages run on the UI thread.
        userActionHandler = new UserActionHandler(this, getActivity().getMainLooper());
        resultIntent = new Intent();
        resultBundle = new Bundle();
        resultIntent.putExtras(resultBundle);
        super.onAttach(activity);
    }

    public void onClick(View v) {
        // Each post control carries its PostListDTO as the view tag. The instanceof checks also
        // reject a null tag.
        switch (v.getId()) {
            case R.id.rl_post_share:
                try {
                    Object tmp = v.getTag();
                    if (tmp != null && tmp instanceof PostListDTO) {
                        PostListDTO dto = (PostListDTO) tmp;
                        String sharecontent = "#每日爆笑精选#" + dto.getPost().getPostShotCutText() + "... " + "详情：http://app.example/post/get/" + dto.getPost().getId();
                        UmengSocialUtils.share(getActivity(), sharecontent, null, dto.getPost().getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_pic:
                try {
                    Object tmp = v.getTag();
                    if (tmp != null && tmp instanceof PostListDTO) {
                        PostListDTO dto = (PostListDTO) tmp;

                        // GIF posts open the GIF viewer; all other posts open the still-image
                        // viewer.
                        if (dto.getPost().isGif()) {
                            ((MainActivity) getActivity()).showGifView(dto);
                        } else {
                            ((MainActivity) getActivity()).showDetailImgView(dto);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_post_up:
                Object tmp = v.getTag();
                if (tmp != null && tmp instanceof PostListDTO) {
                    PostListDTO dto = (PostListDTO) tmp;
                    DBOperator dpr = DBOperator.getInstance(getActivity());
                    // Null means this post has no vote yet. Any other answer is a vote already
                    // stored: "support" for an up vote, anything else is taken as a down vote. Up
                    // and down share this check, so each post takes at most one vote.
                    String result = dpr.inExistInUpOrDown(dto.getPost().getId());
                    if (result == null) {
                        // The database write starts first. The adapter is then given the post id
                        // so it can show the vote, and the count view inside the tapped control is
                        // animated.
                        supportOrNotPost(dto, "support");
                        BeautifulToast.showToast(getActivity(), "恭喜，顶成功！");

                        adapter.putSupport(dto.getPost().getId());

                        v.findViewById(R.id.tv_up_count).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.add_dingandcai));

                    } else {
                        BeautifulToast.showToast(getActivity(), result.equals("support") ? "亲，您已经顶过了！" : "亲，你已经踩过了，不能顶！");
                    }
                }
                break;
            case R.id.rl_post_down:
                Object downTag = v.getTag();
                if (downTag != null && downTag instanceof PostListDTO) {
                    PostListDTO dto = (PostListDTO) downTag;

                    DBOperator dpr = DBOperator.getInstance(getActivity());
                    String result = dpr.inExistInUpOrDown(dto.getPost().getId());
                    // Same check as for an up vote; an earlier up vote blocks a down vote, and an
                    // earlier down vote blocks another.
                    if (result == null) {
                        BeautifulToast.showToast(getActivity(), "恭喜，踩成功！");
                        supportOrNotPost(dto, "oppose");
                        adapter.putOpposite(dto.getPost().getId());
                        v.findViewById(R.id.tv_down_count).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.minus_dingandcai));
                    } else {
                        BeautifulToast.showToast(getActivity(), result.equals("support") ? "亲，您已经顶过了，不能踩！" : "亲，你已经踩过了！");
                    }

                }
                break;
            case R.id.rl_post_favo:
                // Favourites need a login; otherwise the login dialog is shown and nothing is
                // sent.
                if (UserManager.isUserLogined(getActivity())) {
                    Object favoTag = v.getTag();
                    if (favoTag != null && favoTag instanceof PostListDTO) {
                        PostListDTO dto = (PostListDTO) favoTag;
                        DBOperator dpr = DBOperator.getInstance(getActivity());
                        // The local favourites table decides the direction. A post not in it is
                        // sent with a fourth argument "yes", which makes FavoriteTask add it. A
                        // post already in it is sent with three arguments, which makes
                        // FavoriteTask remove it.
                        boolean isExistInsavedList = dpr.inExistFavo(dto.getPost().getId());
                        if (!isExistInsavedList) {
                            new FavoriteTask(this).execute(UserManager.getToken(getActivity()), "token", dto.getPost().getId() + "", "yes");
                        } else {
                            new FavoriteTask(this).execute(UserManager.getToken(getActivity()), "token", dto.getPost().getId() + "");
                        }
                    }
                } else {
                    this.showUserLoginDialog();
                }

                break;
            case R.id.iv_gif_play:
                try {
                    Object gifTag = v.getTag();
                    if (gifTag != null && gifTag instanceof PostListDTO) {
                        PostListDTO dto = (PostListDTO) gifTag;
                        ((MainActivity) getActivity()).showGifView(dto);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("BaseFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("BaseFragment onCreateView");
        // Inflated without a parent; the fragment manager adds the returned view to its container.
        View v = inflater.inflate(R.layout.base_list, null);
        loadingView = v.findViewById(R.id.loading_view);
        setupListView(v);
        // Created here but not attached; LoadDataTask attaches it only after a failed load.
        footer = inflater.inflate(R.layout.warning_for_listview, null);
        // Starts the first page load, so the list fills the first time its view is created.
        loadDataForFirstLaunch();
        return v;
    }

    @Override
    public void onDestroy() {
        System.out.println("BaseFragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        System.out.println("oBaseFragment nDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        System.out.println("BaseFragment onDetach");
        super.onDetach();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        System.out.println("BaseFragment onHiddenChanged");
        super.onHiddenChanged(hidden);
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this.getActivity(), PostDetailActivity.class);
            intent.putExtra("firstIn", true);
            // List positions count the refresh header in front of the posts. Example: a tap at
            // position 3 opens dataList index 2 and stores 2 in selectPosition.
            intent.putExtra("xdata", dataList.get(position - 1));
            intent.putExtra("type", this.type);
            intent.putExtra("pageNumD", pageNum);
            intent.putExtra("type_condition", type_condition);
            // The whole list and the current page go with the post, so the detail screen can move
            // on to the other posts.
            intent.putParcelableArrayListExtra("list", (ArrayList) dataList);
            selectPosition = position - 1;
            intent.putExtra("position", selectPosition);
            // Must match the 9090 request code checked in onActivityResult.
            this.startActivityForResult(intent, 9090);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void onLastItemVisible() {
        // The page number is raised before any check. A running task undoes the raise, so no page
        // is skipped. Example: pageNum 2 with a load running goes to 3 and back to 2.
        pageNum++;
        if (currentTask == null) {
            currentTask = new LoadDataTask(this);
            currentTask.execute();
        } else {
            if (currentTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                System.out.println("===========  a task is running ");
                if (pageNum > 1) {
                    pageNum--;
                }
            } else {
                // A task that is not running, because it has finished or has not started yet, is
                // cancelled and replaced. An AsyncTask can run only once, so each load needs a new
                // instance.
                currentTask.cancel(true);
                currentTask = new LoadDataTask(this);
                currentTask.execute();
            }
        }

    }


    @Override
    public void onPause() {
        System.out.println("BaseFragment onPause");
        super.onPause();
    }


    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        System.out.println("========== onRefresh =============");
        try {
            // A pull always does a full refresh, which clears the duplicate map and replaces the
            // list.
            new RefreshTask(this, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        System.out.println("BaseFragment onResume");
        super.onResume();
    }

    /**
     * A null ordering is ignored; any other value restarts the list from page 1 in that order.
     */
    public void onSourceTypeChanged(JOKELIST_ORDERBY type_condition) {
        if (type_condition != null) {
            this.type_condition = type_condition;
            reloadData();
        }
    }


    @Override
    public void onStart() {
        System.out.println("BaseFragment onStart");
        super.onStart();
    }


    @Override
    public void onStop() {
        System.out.println("BaseFragment onStop");
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        System.out.println("BaseFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    public void reloadData() {
        // The order matters. The list is emptied and the adapter notified so no old rows remain.
        // The duplicate map is cleared so the server does not leave out posts that were only shown
        // under the old list. loadDataIfEmpty then sees an empty list and starts the load.
        pageNum = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        clearDupMapForThisType();
        loadDataIfEmpty();
    }

    public void showUserLoginDialog() {
        ((MainActivity) getActivity()).showUserLoginDialog();
    }

    /** A status message for a failed answer: the message of its error id, else its own. */
    static String errorText(String errorId, String errorMsg) {
        String text = ExceptionDomain.getInstance().getErrorMessage(errorId);
        return text != null ? text : errorMsg;
    }

    /**
     * Loads page pageNum and appends it. A failed load gives the page back, so the next attempt
     * asks for the same page again.
     */
    static class LoadDataTask extends AsyncTask<String, Void, BagJokeList> {
        /**
         * A static nested class with an explicit fragment reference, so it reads and updates the
         * fragment's fields directly.
         */
        final BaseFragment f;

        LoadDataTask(BaseFragment f) {
            this.f = f;
        }

        @Override
        protected void onPreExecute() {
            // The loading view is shown only while the list is empty, so later pages load without
            // hiding the posts already shown.
            if (f.dataList.isEmpty() && f.loadingView != null) {
                f.loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected BagJokeList doInBackground(String... params) {
            // Runs off the UI thread and reads pageNum as it stands at that moment.
            return DatasourceProvider.getJokeList(f.type, null, null, null, f.pageNum, f.type_condition, null, false);
        }

        @Override
        protected void onPostExecute(BagJokeList result) {
            // Hidden whether the load worked or not.
            if (f.loadingView != null) {
                f.loadingView.setVisibility(View.GONE);
            }
            ListView list = f.lv == null ? null : f.lv.getRefreshableView();
            // Success needs a result, the status "success" and a posts list. An empty posts list
            // still counts as success and removes the footer.
            if (result != null && "success".equals(result.getStatus()) && result.getPosts() != null) {
                f.dataList.addAll(result.getPosts());
                if (list != null && f.footer != null) {
                    list.removeFooterView(f.footer);
                }
            } else {
                // The page is given back. Example: a failed load of page 3 sets pageNum to 2, so
                // the next scroll to the end asks for page 3 again. Page 1 is never lowered.
                if (f.pageNum > 1) {
                    f.pageNum--;
                }
                if (list != null && f.footer != null) {
                    // Removing before adding keeps a single footer after repeated failures. The
                    // false flag makes the footer unselectable.
                    list.removeFooterView(f.footer);
                    list.addFooterView(f.footer, null, false);
                }
                // A null result shows no message. A result whose error id is unknown shows its own
                // message.
                if (f.getActivity() != null && result != null) {
                    BeautifulToast.showToast(f.getActivity(), "" + errorText(result.getError_id(), result.getError_msg()));
                }
            }
            // The adapter is notified and the pull indicator ended in both branches.
            f.adapter.notifyDataSetChanged();
            if (f.lv != null) {
                f.lv.onRefreshComplete();
            }
        }
    }

    /**
     * Reloads the first page from the server. A full refresh (increment false) replaces the list;
     * an increment keeps the duplicate map, so only posts not shown yet come back, and puts them
     * on top.
     */
    static class RefreshTask extends AsyncTask<Void, Void, BagJokeList> {
        final BaseFragment f;
        final boolean increment;

        RefreshTask(BaseFragment f, boolean increment) {
            this.f = f;
            this.increment = increment;
        }

        @Override
        protected void onPreExecute() {
            // Only a full refresh clears the duplicate map; an increment keeps it so only posts
            // not yet shown come back.
            if (!increment) {
                f.clearDupMapForThisType();
            }
        }

        @Override
        protected BagJokeList doInBackground(Void... params) {
            // Always asks for page 1, whatever page has been loaded.
            return DatasourceProvider.getJokeList(f.type, null, null, null, 1, f.type_condition, null, true);
        }

        @Override
        protected void onPostExecute(BagJokeList result) {
            if (result != null && "success".equals(result.getStatus()) && result.getPosts() != null) {
                if (increment) {
                    // New posts go in at index 0 in server order. Example: 5 posts come back, the
                    // list grows by 5 at the top, and the toast reports 5.
                    f.dataList.addAll(0, result.getPosts());
                    if (f.getActivity() != null) {
                        BeautifulToast.showToast(f.getActivity(), "更新了" + result.getPosts().size() + "条");
                    }
                } else {
                    // pageNum goes back to 1 so the next scroll to the end loads page 2.
                    f.pageNum = 1;
                    f.dataList.clear();
                    f.dataList.addAll(result.getPosts());
                }
                f.adapter.notifyDataSetChanged();
            } else if (f.getActivity() != null && result != null) {
                BeautifulToast.showToast(f.getActivity(), "" + errorText(result.getError_id(), result.getError_msg()));
            }
            if (f.lv != null) {
                f.lv.onRefreshComplete();
            }
        }
    }

    /**
     * Favourites a post (token, login type, post id, "yes") or takes it out of the favourites
     * (token, login type, post id), and keeps the local favourites in step.
     */
    static class FavoriteTask extends AsyncTask<String, Void, BagFavoriteResponseDTO> {
        final BaseFragment f;
        boolean favorite;
        int postid;

        FavoriteTask(BaseFragment f) {
            this.f = f;
        }

        @Override
        protected BagFavoriteResponseDTO doInBackground(String... params) {
            // The direction comes from the argument count: four arguments favourite the post,
            // three remove it. params[2] must parse as an int, or Integer.valueOf throws. Both
            // fields are set here and read in onPostExecute, and AsyncTask makes writes from
            // doInBackground visible there.
            favorite = params.length > 3;
            postid = Integer.valueOf(params[2]);
            if (favorite) {
                return DatasourceProvider.favoriteNtPost(params[0], params[1], postid, params[3]);
            }
            return DatasourceProvider.unFavoriteNtPost(params[0], params[1], postid);
        }

        @Override
        protected void onPostExecute(BagFavoriteResponseDTO result) {
            // Once the fragment is detached, nothing is recorded and the adapter is not notified.
            if (f.getActivity() == null) {
                return;
            }
            DBOperator dbo = DBOperator.getInstance(f.getActivity());
            if (result != null && "success".equals(result.getStatus())) {
                if (favorite) {
                    dbo.insertFavo(postid, "");
                    BeautifulToast.showToast(f.getActivity(), "收藏成功");
                } else {
                    dbo.removeFavo(postid);
                    BeautifulToast.showToast(f.getActivity(), "已取消收藏");
                }
            } else {
                // With error id 20301, a favourite attempt still stores the post locally, so the
                // next tap on it sends a removal.
                if (favorite && result != null && "20301".equals(result.getError_id())) {
                    dbo.insertFavo(postid, "");
                }
                // A null result gets a fixed text; otherwise errorText chooses the message.
                BeautifulToast.showToast(f.getActivity(), "" + (result == null ? "get failure"
                        : errorText(result.getError_id(), result.getError_msg())));
            }
            f.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the vote in the local up/down table, which allows one vote per post. There is no
     * server call for votes.
     */
    static class SupportOrNotPostRunnable implements Runnable {
        final android.content.Context context;
        final String flag;
        final PostListDTO post;

        SupportOrNotPostRunnable(BaseFragment f, String flag, PostListDTO post) {
            // Keeps the application context instead of the activity. The fragment must still be
            // attached here, because getActivity() is dereferenced.
            this.context = f.getActivity().getApplicationContext();
            this.flag = flag;
            this.post = post;
        }

        @Override
        public void run() {
            // The flag is "support" or "oppose", as passed by onClick; inExistInUpOrDown later
            // reads it back for the same post id.
            DBOperator.getInstance(context).insertUpDown(post.getPost().getId(), flag);
        }
    }

    /**
     * Runs its messages on the looper it is given; onAttach passes the main looper.
     */
    static class UserActionHandler extends Handler {
        UserActionHandler(BaseFragment f, Looper looper) {
            super(looper);
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * fragment.
     */
    static class InnerHandler extends Handler {
        InnerHandler(BaseFragment f) {
        }
    }

    /** A touch on the list closes an open copy popup; the touch itself goes on to the list. */
    static class ListTouchListener implements View.OnTouchListener {
        final BaseFragment f;

        ListTouchListener(BaseFragment f) {
            this.f = f;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Two static popups are closed: the fragment's own and the adapter's.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (BasePostAdapter.mPopupWindow != null && BasePostAdapter.mPopupWindow.isShowing()) {
                BasePostAdapter.mPopupWindow.dismiss();
            }
            return false;
        }
    }

}
