package com.valmevik.joke.fragment;

import android.app.Activity;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valmevik.joke.core.DatasourceProvider.JOKE_STATUS;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;
import java.util.List;

/**
 * List of the user's posts filtered by status, loaded page by page. At most one load task and one
 * delete task are tracked at a time.
 */
public class MyBaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		com.handmark.pulltorefresh.library.f, com.handmark.pulltorefresh.library.h<ListView>,
		BaseMyPostAdapter.OnDelClickedListener {
	public static final String tag = "Fragment";
	/**
	 * Used when no arguments are supplied.
	 */
	protected DatasourceProvider.JOKE_STATUS status = JOKE_STATUS.AUDITED;
	protected int pageNum = 1;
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
		loadingView = (View) view.findViewById(R.id.loading_view);
		tv_loadingMsg = (TextView) loadingView.findViewById(R.id.tv_loadingMsg);
		footer = inflater.inflate(R.layout.pull_to_refresh_indicator, null);

		if (getArguments() != null) {
			status = (JOKE_STATUS) getArguments().getSerializable("xdata");
		}
		if (getArguments() != null) {
			// Any arguments bundle must carry a "cancelAble" Boolean. A missing key yields null
			// and unboxing throws. MyPostFragment.newInstance always puts one.
			cancelAble = ((Boolean) getArguments().getSerializable("cancelAble")).booleanValue();
		}
		setupListView(view);
		return view;
	}

	private void setupListView(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		listView.a((com.handmark.pulltorefresh.library.f) this);
		listView.a((AdapterView.OnItemClickListener) this);
		listView.a(new PostListScrollListener(this));

		 // The adapter is built once and reused when the view is recreated. Later changes to
		 // cancelAble go through setCancelAble.
		 if(adapter == null){
			 adapter = new BaseMyPostAdapter<NtPost>(getActivity(), dataList, this, this);
			 adapter.setCancel(cancelAble);
		 }

		 listView.a(adapter);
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
		String currentTag = this.getTag();
		int index = -1;
		// The row id, not the position, indexes dataList. -1 means no row.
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
		// Reaching the end of the list requests another load.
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
		// Resets paging to the first page before loading.
		pageNum = 1;
		loadData();
	}

	public void loadDataIfEmpty() {
		// dataList must not be null here. This task is not stored in currentTask, so loadData
		// cannot see it running.
		if (dataList.size() <= 0) {
			new LoadMyPostsTask(MyBaseFragment.this).execute();
		}
	}

	public void loadData() {
		if (deleteTask != null) {
			// No loading while a delete runs. If pullrefresh is set, FinishRefreshTask runs
			// instead.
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
			// Reached only for a task that is not running.
			currentTask.cancel(true);
			currentTask = new LoadMyPostsTask(MyBaseFragment.this);
			currentTask.execute();
		}

	}

	public void showCommonError(String msg) {
		BeautifulToast.showToast(getActivity(), "" + msg);
		return;
	}

	public void navigateToPage(Serializable xdata, Class<? extends Activity> cl) {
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
			// The int cast selects remove(int index) rather than remove(Object).
			dataList.remove((int) id);
			adapter.notifyDataSetChanged();
		}

	}

	public void Del(String postids) {
		if (postids == null || postids.equals("")) {
			return;
		}
		if (deleteTask == null) {
			deleteTask = new DeletePostTask(this);
			deleteTask.execute(postids);
			return;
		} else {
			// A delete requested while another is running is dropped without retry.
			if (deleteTask.getStatus().equals(Status.RUNNING)) {
				return;
			} else {
				deleteTask.cancel(true);
				deleteTask = new DeletePostTask(this);
				deleteTask.execute(postids);
				return;
			}
		}
	}

}
