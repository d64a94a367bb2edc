/*
 * Lists the current user's comments page by page and allows deleting them. onCreate creates
 * dataList, hands it to the adapter and starts the first load. LoadCommentsTask fetches page
 * pageNum, replaces the list on page 1 and appends on later pages, so the adapter, which shares
 * dataList, only needs notifyDataSetChanged. Scrolling to the last item calls loadData, which
 * decides between starting a new load and finishing a pull-to-refresh. The header buttons switch
 * the adapter in and out of delete mode. A delete click removes the row locally and sends the id
 * to DeleteCommentTask.
 */
package com.valmevik.joke.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.adapter.BaseMyPostCommentAdapter;
import com.valmevik.joke.adapter.BaseMyPostCommentAdapter.OnDelClickedListener;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.entity.BagMyPostComments;
import com.valmevik.joke.entity.BagMyPostCommentsItm;
import com.valmevik.joke.entity.BagResultOfDelComment;
import com.jalvibex.joke.bean.NtComment;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>, OnDelClickedListener {

	public static final String tag = "MyCommentActivity";
	
	// ==========数据相关
	protected String commentids;
	/** 与 ListView 交互的数据结构，所有加载/刷新的数据首先放在此处，然后更新到 ListView */
	protected List<BagMyPostCommentsItm> dataList;

	PullToRefreshListView lv;
	View footer;
	
	/**
	 * The next page to request. It starts at 1 and is moved forward only by a LoadCommentsTask
	 * that received a non-empty page.
	 */
	protected int pageNum = 1;
	/**
	 * When true, a load request that arrives while another task runs ends the pull through
	 * RefreshCommentsTask instead of loading again.
	 */
	volatile boolean pullrefresh = false;

	View loadingView;
	TextView tv_loadingMsg;
	
	LoadCommentsTask currentTask;
	DeleteCommentTask deleteTask;
	Button editBtn,cancelBtn;
	
	/**
	 * Requires dataList to exist already, because the adapter is built on that same list object
	 * and later list changes reach the screen through it.
	 */
	private void setupListView() {
		lv = (PullToRefreshListView) findViewById(R.id.pulllistview);
		lv.setOnLastItemVisibleListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new CommentScrollListener(this));
		if (adapter == null)
			adapter = new BaseMyPostCommentAdapter(this, dataList,this,this);
		lv.setAdapter(adapter);
	}
	
	protected BaseMyPostCommentAdapter adapter;
	
	Toast toast;

	/**
	 * Null or empty ids are ignored. A request made during a running delete is queued after it.
	 */
	public void Del(String commentids) {
		if (commentids == null || commentids.equals(""))
			return;
		if (deleteTask == null) {
			deleteTask = new DeleteCommentTask(this);
			deleteTask.execute(commentids);
		} else {
			if (!deleteTask.getStatus().equals(AsyncTask.Status.RUNNING))
				deleteTask.cancel(true);
			deleteTask = new DeleteCommentTask(this);
			deleteTask.execute(commentids);

		}
	}
	
	@Override
	public void delClickedCell(Integer pos) {
		if (dataList != null && pos < dataList.size()) {
			NtComment commnet = null;
			if (dataList.get(pos) != null) {
				commnet = dataList.get(pos).getComment();
				if (commnet != null && commnet.getId() != null) {
					Del(commnet.getId().toString());
				}
			}
			
			// The cast makes this call remove(int index); with the Integer it would call
			// remove(Object) and look for an equal element instead.
			dataList.remove((int) pos);

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initObj() {
		dataList = new ArrayList<BagMyPostCommentsItm>();
	}

	@Override
	public void initUI() {
		super.initUI();
		setHeaderTitle("我的评论");
		editBtn = (Button)findViewById(R.id.btnRight);
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setOnClickListener(this);
		cancelBtn = (Button)findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(this);
		loadingView = findViewById(R.id.loadLayout);
		tv_loadingMsg = (TextView) loadingView.findViewById(R.id.tv_loadingMsg);
		footer = getLayoutInflater().inflate(R.layout.list_footer, null);

	}

	@Override
	public void inflateUiWithDetailInfo() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypost_comment_page);
		initObj();
		initUI();
		setupListView();
		// This first task is not stored in currentTask, so loadData's running check does not
		// include it.
		new LoadCommentsTask(this).execute();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onLastItemVisible() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base class can handle its own header buttons.
		super.onClick(v);
		switch (v.getId()) {
		// The edit and cancel buttons swap visibility, and the adapter's setCancel flag follows
		// them; redrawing makes the change show at once.
		case R.id.btnCancel:
			editBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.setCancel(false);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btnRight:
			editBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.setCancel(true);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;

		}
	}
	
	@Override
	public void onPause() {
		System.out.println("BaseFragment onPause");
		super.onPause();
	}

	/**
	 * 加载评论
	 */
	public void loadData() {
		// Three cases: while a delete runs, or while the current load runs, no new load starts and
		// only a pending pull is ended; with no task yet, or a finished one, a new
		// LoadCommentsTask starts.
		if (deleteTask != null && deleteTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			if (pullrefresh) {
				new RefreshCommentsTask(this).execute();
			}
			return;
		}
		if (currentTask == null) {
			currentTask = new LoadCommentsTask(this);
			currentTask.execute();
		} else if (currentTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			if (pullrefresh) {
				new RefreshCommentsTask(this).execute();
			}
			return;
		} else {
			// A task that has already run is replaced, because an AsyncTask instance can be
			// executed only once.
			currentTask.cancel(true);
			currentTask = new LoadCommentsTask(this);
			currentTask.execute();
		}
	}
	
	public void loadDataIfEmpty() {
		dataList.size();
	}

	public void reloadData() {
		// Going back to page 1 makes the next finished load clear the list before refilling it.
		pageNum = 1;
		loadData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used as the dataList index, and rows whose id is -1 are ignored.
		if (id != -1) {
			int index = (int) id;
			if (dataList != null && index < dataList.size()
					&& dataList.get(index) != null
					&& dataList.get(index).getPost() != null) {
				Integer postid = dataList.get(index).getPost().getId();
				if (postid != null) {
					navigateToPage(MyCommentActivity.this, postid, false,
							PostDetailActivity.class);
				}
			}
		}
	}
	
	public void showCommonError(String information) {
		BeautifulToast.showToast(this, information);
	}


	/** No own scroll handling; the list's last-item listener does the paging. */
	static class CommentScrollListener implements AbsListView.OnScrollListener {
		final MyCommentActivity a;

		CommentScrollListener(MyCommentActivity a) {
			this.a = a;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** Loads page pageNum of the user's comments (mypost/comment.json) into the list. */
	static class LoadCommentsTask extends AsyncTask<Void, Void, BagMyPostComments> {
		final MyCommentActivity a;
		final int pageNum;

		LoadCommentsTask(MyCommentActivity a) {
			this.a = a;
			// pageNum is copied when the task is built, so the request and the page-1 check in
			// onPostExecute use the same value even if the field changes while the task runs.
			this.pageNum = a.pageNum;
		}

		@Override
		protected void onPreExecute() {
			a.loadingView.setVisibility(View.VISIBLE);
			a.tv_loadingMsg.setText("正在加载...");
		}

		@Override
		protected BagMyPostComments doInBackground(Void... params) {
			// The request sends the user's token with the type "token" and a fixed page size.
			return DatasourceProvider.getMyPostCommnets(UserManager.getToken(a), "token", null, pageNum,
					DatasourceProvider.STEADY_PAGESIZE);
		}

		@Override
		protected void onPostExecute(BagMyPostComments result) {
			a.loadingView.setVisibility(View.GONE);
			// The pull indicator is reset on every result, including failures.
			a.lv.onRefreshComplete();
			if (result == null || !"success".equals(result.getStatus())) {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
				return;
			}
			// Only a first-page result clears old rows; later pages append to what is already
			// there.
			if (pageNum == 1)
				a.dataList.clear();
			if (result.getPosts() != null && !result.getPosts().isEmpty()) {
				a.dataList.addAll(result.getPosts());
				// Moves forward from the page actually loaded. For example, page 3 with items sets
				// pageNum to 4, while an empty page leaves it unchanged, so the next scroll asks
				// for the same page again.
				a.pageNum = pageNum + 1;
			}
			a.adapter.notifyDataSetChanged();
		}
	}

	/** Deletes comments by their comma-separated ids (commentv11/deletes.json). */
	static class DeleteCommentTask extends AsyncTask<String, Void, BagResultOfDelComment> {
		final MyCommentActivity a;

		DeleteCommentTask(MyCommentActivity a) {
			this.a = a;
		}

		@Override
		protected BagResultOfDelComment doInBackground(String... params) {
			// The argument is the id string passed to Del, sent with the user's token.
			return DatasourceProvider.batchDeleteComments(UserManager.getToken(a), "token", params[0]);
		}

		@Override
		protected void onPostExecute(BagResultOfDelComment result) {
			// The local row was already removed in delClickedCell, so this result only decides
			// which message is shown.
			if (result != null && "success".equals(result.getStatus()))
				a.showCommonError("删除成功");
			else
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
		}
	}

	/** Ends a pull to refresh. */
	static class RefreshCommentsTask extends AsyncTask<Void, Void, Void> {
		final MyCommentActivity a;

		RefreshCommentsTask(MyCommentActivity a) {
			this.a = a;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// There is no background work; the task only moves the refresh reset into
			// onPostExecute on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			a.lv.onRefreshComplete();
			// Clearing the flag stops later loadData calls from starting further refresh tasks.
			a.pullrefresh = false;
		}
	}
}
