/*
 * Lists the current user's posts for one JOKE_STATUS in a pull-to-refresh list, page by page.
 * onCreateView reads the status and the cancel flag from the arguments and builds the adapter over
 * dataList, which a subclass must create beforehand. reloadData resets to page 1, and loadData
 * starts a LoadMyPostsTask unless a load or a delete is already running, in which case a pending
 * pull is ended through FinishRefreshTask. A delete click removes the row at once and sends a
 * DeletePostTask. The nested tasks keep a reference to the fragment and update its fields on the
 * main thread.
 */
package com.valmevik.joke.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmevik.joke.R;
import com.valmevik.joke.adapter.BaseMyPostAdapter;
import com.valmevik.joke.controller.BaseActivity;
import com.valmevik.joke.controller.PostDetailActivity;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKE_STATUS;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.entity.BagJokeMyList;
import com.valmevik.joke.entity.BagStatus;
import com.valmevik.joke.entity.ExceptionDomain;
import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;
import java.util.List;

public class MyBaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>,
		BaseMyPostAdapter.OnDelClickedListener {
	public static final String tag = "Fragment";
	/**
	 * Used when no arguments were given.
	 */
	protected JOKE_STATUS status = JOKE_STATUS.AUDITED;
	/**
	 * The next page to fetch; LoadMyPostsTask advances it only when a page returns posts.
	 */
	protected int pageNum = 1;
	/**
	 * True while a pull gesture is waiting for onRefreshComplete; LoadMyPostsTask or
	 * FinishRefreshTask clears it.
	 */
	volatile boolean pullrefresh = false;
	protected List<NtPost> dataList;
	protected BaseMyPostAdapter<NtPost> adapter;
	PullToRefreshListView listView;

	Toast toast;

	TextView tv_loadingMsg;
	View loadingView;
	View footer;
	LoadMyPostsTask currentTask;
	DeletePostTask deleteTask;
	Boolean cancelAble = false;

	public static Handler userActionHandler;

	protected String postids;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("BaseFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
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
		View view = inflater.inflate(R.layout.baseview, null);
		loadingView = view.findViewById(R.id.loading_view);
		tv_loadingMsg = (TextView) loadingView.findViewById(R.id.tv_loadingMsg);
		footer = inflater.inflate(R.layout.pull_to_refresh_indicator, null);

		if (getArguments() != null) {
			status = (JOKE_STATUS) getArguments().getSerializable("xdata");
		}
		if (getArguments() != null) {
			// Requires a "cancelAble" entry whenever arguments exist, since a missing one would
			// unbox null; MyPostFragment.newInstance always puts it.
			cancelAble = ((Boolean) getArguments().getSerializable("cancelAble")).booleanValue();
		}
		setupListView(view);
		return view;
	}

	private void setupListView(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(new PostListScrollListener(this));

		 // The adapter outlives view recreation and is reattached to the new list view; its cancel
		 // flag is set only when it is first created.
		 if(adapter == null){
			 adapter = new BaseMyPostAdapter<NtPost>(getActivity(), dataList, this, this);
			 adapter.setCancel(cancelAble);
		 }

		 listView.setAdapter(adapter);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as an index into dataList; an id of -1 and ids past the end are
		// ignored.
		int index = -1;
		if (id != -1) {
			index = (int) id;
			if (dataList != null && index < dataList.size() && dataList.get(index)!=null && dataList.get(index).getId() != null) {
				Integer xid = dataList.get(index).getId();
				if (xid != null) {
					navigateToPage(xid, PostDetailActivity.class);
				}
			}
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
		// The flag is set before loading so that loadData can end the pull itself when it cannot
		// start a new load.
		pullrefresh = true;
		reloadData();
	}

	@Override
	public void onResume() {
		System.out.println("BaseFragment onResume");
		super.onResume();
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
		pageNum = 1;
		loadData();
	}

	public void loadDataIfEmpty() {
		// Starts a task directly without storing it in currentTask, so a later loadData does not
		// see it as running; dataList must not be null.
		if (dataList.size() <= 0) {
			new LoadMyPostsTask(MyBaseFragment.this).execute();
		}
	}

	public void loadData() {
		// A running delete blocks loading; a pull started meanwhile is ended so the refresh
		// indicator does not stay up.
		if (deleteTask != null) {
			if (deleteTask.getStatus().equals(Status.RUNNING)) {
				if (pullrefresh) {
					new FinishRefreshTask(this).execute();
				}
				return;
			}
		}

		if (currentTask == null) {
			currentTask = new LoadMyPostsTask(MyBaseFragment.this);
			currentTask.execute();
		} else if (currentTask.getStatus().equals(Status.RUNNING)) {
			if (pullrefresh) {
				new FinishRefreshTask(this).execute();
			}
			return;
		} else {
			// Here the previous task is pending or finished, not running, so cancelling it does
			// not stop work in flight before the new one starts.
			currentTask.cancel(true);
			currentTask = new LoadMyPostsTask(MyBaseFragment.this);
			currentTask.execute();
		}

	}

	public void showCommonError(String msg) {
		// Concatenating with "" turns a null message into the text "null" instead of passing null
		// on.
		BeautifulToast.showToast(getActivity(), "" + msg);
		return;
	}

	public void navigateToPage(Serializable xdata, Class<? extends Activity> cl) {
		// Navigation only happens when the host is a BaseActivity; with any other host the click
		// is ignored.
		if (getActivity() instanceof BaseActivity) {
			BaseActivity p = (BaseActivity) getActivity();
			p.navigateToPage(getActivity(), xdata, false, cl);
		}

	}

	@Override
	public void delClickedCell(Integer id) {
		if (dataList != null && id < dataList.size()) {
			if(dataList.get(id) != null && dataList.get(id).getId() != null){
				Del(dataList.get(id).getId().toString());
			}
			dataList.remove((int) id);
			adapter.notifyDataSetChanged();
		}

	}

	public void Del(String postids) {
		// Null or empty id strings are ignored.
		if (postids == null || postids.equals("")) {
			return;
		}
		if (deleteTask == null) {
			deleteTask = new DeletePostTask(this);
			deleteTask.execute(postids);
			return;
		} else {
			// A delete requested while another is running is queued after it.
			if (deleteTask.getStatus().equals(Status.RUNNING)) {
				deleteTask = new DeletePostTask(this);
				deleteTask.execute(postids);
				return;
			} else {
				deleteTask.cancel(true);
				deleteTask = new DeletePostTask(this);
				deleteTask.execute(postids);
				return;
			}
		}
	}

	/** The message for a failed answer: the message of its error id, else its own. */
	static String errorText(String errorId, String errorMsg) {
		String text = ExceptionDomain.getInstance().getErrorMessage(errorId);
		return text != null ? text : errorMsg;
	}

	/** Loads page pageNum of the user's posts with this status; page 1 replaces the list. */
	static class LoadMyPostsTask extends AsyncTask<Void, Void, BagJokeMyList> {
		final MyBaseFragment f;
		final int page;

		LoadMyPostsTask(MyBaseFragment f) {
			this.f = f;
			// The page is fixed at construction, so changes to pageNum while the task runs do not
			// affect which page it fetches or stores.
			this.page = f.pageNum;
		}

		@Override
		protected void onPreExecute() {
			// The loading view appears only when the list is empty, so loading more pages keeps
			// the existing rows in sight.
			if (f.dataList.isEmpty()) {
				f.loadingView.setVisibility(View.VISIBLE);
				f.tv_loadingMsg.setText("加载中...");
			}
		}

		@Override
		protected BagJokeMyList doInBackground(Void... params) {
			return DatasourceProvider.getMyJokeList(UserManager.getToken(f.getActivity()), "token", null,
					f.status, page, DatasourceProvider.STEADY_PAGESIZE);
		}

		@Override
		protected void onPostExecute(BagJokeMyList result) {
			// For example, page 1 with 10 posts clears the list, adds 10 and sets pageNum to 2; an
			// empty later page leaves pageNum as it is, so the next scroll to the end asks for the
			// same page.
			if (result != null && "success".equals(result.getStatus()) && result.getPosts() != null) {
				if (page == 1) {
					f.dataList.clear();
				}
				f.dataList.addAll(result.getPosts());
				if (!result.getPosts().isEmpty()) {
					f.pageNum = page + 1;
				}
				f.adapter.notifyDataSetChanged();
			} else if (f.getActivity() != null) {
				f.showCommonError(result == null ? "get failure" : errorText(result.getError_id(), result.getError_msg()));
			}
			// An empty list after the load reuses the loading view to show a no-data message.
			if (f.dataList.isEmpty()) {
				f.loadingView.setVisibility(View.VISIBLE);
				f.tv_loadingMsg.setText("暂无数据");
			} else {
				f.loadingView.setVisibility(View.GONE);
			}
			// The pull is ended after every load, whether or not a pull started it.
			f.listView.onRefreshComplete();
			f.pullrefresh = false;
		}
	}

	/** Deletes the posts (comma-separated ids) on the server; the rows are already gone. */
	static class DeletePostTask extends AsyncTask<String, Void, BagStatus> {
		final MyBaseFragment f;

		DeletePostTask(MyBaseFragment f) {
			this.f = f;
		}

		@Override
		protected BagStatus doInBackground(String... params) {
			// params[0] is the id string given to Del, which may hold several comma-separated ids.
			return DatasourceProvider.deleteNtPost(UserManager.getToken(f.getActivity()), "token", params[0]);
		}

		@Override
		protected void onPostExecute(BagStatus result) {
			// A result that arrives after the fragment has detached shows nothing.
			if (f.getActivity() == null) {
				return;
			}
			if (result != null && "success".equals(result.getStatus())) {
				BeautifulToast.showToast(f.getActivity(), "删除成功");
			} else {
				f.showCommonError(result == null ? "get failure" : errorText(result.getError_id(), result.getError_msg()));
			}
		}
	}

	/** Ends a pull that cannot load now because another task is running. */
	static class FinishRefreshTask extends AsyncTask<Void, Void, Void> {
		final MyBaseFragment f;

		FinishRefreshTask(MyBaseFragment f) {
			this.f = f;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs in the background; the task exists so that onPostExecute ends the pull
			// on the main thread after the current call has returned.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			f.listView.onRefreshComplete();
			f.pullrefresh = false;
		}
	}

	static class PostListScrollListener implements AbsListView.OnScrollListener {
		final MyBaseFragment f;

		PostListScrollListener(MyBaseFragment f) {
			this.f = f;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

}
