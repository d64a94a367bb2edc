/*
 * Lets the user choose which list categories to save for offline reading and downloads them in the
 * background. A category is fetched unless its identifier is in canceledItms, which a tap on a row
 * or its check view toggles. OfflineTask walks the adapter's items and fetches up to OFFLINE_PAGES
 * pages of each. Page progress and finished categories reach the adapter through publishProgress,
 * while start and end codes go through the static handler, which relabels the control button and
 * refreshes the list. The task, handler, adapter and both maps are static, so a reopened screen
 * can see a download that is still running.
 */
package com.valmevik.joke.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valmevik.joke.R;
import com.valmevik.joke.adapter.OfflineAdapter;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.entity.BagJokeList;
import com.valmevik.joke.entity.OfflineType;
import com.valmevik.joke.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable {

	/**
	 * True from startOffline until onPostExecute; together with isRun it stops mkChange from
	 * toggling the category being fetched.
	 */
	public boolean taskrunning = false;
	/**
	 * Created only while null in onCreate, so it keeps the activity it was first built with; the
	 * task's status codes and the delayed list refreshes all go through it.
	 */
	public static Handler handler;

	public int offline_status;

	ListView lv;

	Button offlineControl;

	public static OfflineAdapter oAdapter;

	/**
	 * Only key presence matters; values are the placeholder "-". Created together with finishedMap
	 * on the first open in the process and kept across later opens.
	 */
	public static HashMap<String, String> canceledItms;// 需要取消的离线下载栏目

	/**
	 * Holds at most the identifier being downloaded: addIsRun replaces the map with a one-entry
	 * map, and removeIsRun empties it.
	 */
	public HashMap<String, String> isRun;

	public static Map<String, String> finishedMap;
	public boolean paused = false;

	static OfflineTask task;

	public HashMap<String, String> addIsRun(String identifier) {
		isRun = new HashMap<String, String>();
		isRun.put(identifier, "-");

		return isRun;
	}

	public HashMap<String, String> removeIsRun(String identifier) {
		isRun.remove(identifier);

		return isRun;
	}

	/**
	 * Toggles one category. An identifier in neither map is canceled; one already in either map is
	 * taken out of canceledItms unless it is being fetched. So tapping a category twice cancels it
	 * and then restores it, while a finished, uncanceled one stays as it is.
	 */
	private void mkChange(String identifier) {
		// 判断栏目是否正在下载
		if (taskrunning && isRun.containsKey(identifier)) {
			BeautifulToast.showToast(this, "当前任务进行中...");
		} else {
			// 若本栏目在队列中 则 取消栏目 / 否则加入栏目

			if (canceledItms.containsKey(identifier)
					|| finishedMap.containsKey(identifier)) {
				if (!isRun.containsKey(identifier)) {
					canceledItms.remove(identifier);
				}
			} else {
				canceledItms.put(identifier, "-");
			}
		}
		oAdapter.setCanceledMap(canceledItms);
	}

	@Override
	public void initUI() {
		super.initUI();
		offlineControl = (Button) findViewById(R.id.offline_control);
		offlineControl.setOnClickListener(this);

		setHeaderTitle("离线下载管理");

		lv = (ListView) findViewById(R.id.lv);
		oAdapter = new OfflineAdapter(this, this);

		lv.setAdapter(oAdapter);
		lv.setOnItemClickListener(this);

		// A task not yet FINISHED means a download started from an earlier screen is still
		// running; the maps are built only when nothing exists yet, so selections and finished
		// marks survive reopening.
		if ((task != null && task.getStatus() != AsyncTask.Status.FINISHED)) {
			offlineControl.setText("正在离线");
		} else {
			if (task == null && finishedMap == null && canceledItms == null) {
				canceledItms = new HashMap<String, String>();
				finishedMap = new HashMap<String, String>();
			}
		}

		oAdapter.setFinishedMap(finishedMap);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.offline_control) {
			if (!NetUtils.isNetworkConnected(this)) {
				BeautifulToast.showToast(this, "无可用网络,请检查网络设置!");
				return;
			}

			String taskState = taskrunning + "";
			if ((task != null && task.getStatus() != AsyncTask.Status.FINISHED)) {
				BeautifulToast.showToast(this, "当前任务进行中...");
				return;
			} else {
				startOffline();
			}
		} else if (v.getId() == R.id.iv_check) {
			OfflineType typeItm = (OfflineType) v.getTag();

			mkChange(typeItm.getIdentifer());
		}

		super.onClick(v);
	}

	private void startOffline() {
		// When every row is canceled no category is left: for example 4 rows with 4 canceled gives
		// 4 >= 4, and only a toast is shown.
		if (canceledItms.size() >= oAdapter.getCount()) {
			BeautifulToast.showToast(getApplicationContext(), "请选择要离线的栏目,至少一个!");
		} else {
			taskrunning = true;

			task = new OfflineTask(this);
			task.execute();

			MobclickAgent.onEvent(getApplicationContext(), "031");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cont_offline);

		initUI();

		isRun = new HashMap<String, String>();

		// On first open only: posting this as a Runnable calls run() a second later to refresh the
		// list.
		if (handler == null) {
			handler = new OfflineHandler(this);
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	public void inflateUiWithDetailInfo() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OfflineType typeItm = (OfflineType) oAdapter.getItem(position);

		mkChange(typeItm.getIdentifer());
	}

	public final static int OFFLINE_STATUS_FAILED = -1;
	public final static int OFFLINE_STATUS_STATED = 1;
	public final static int OFFLINE_STATUS_FINISHED = 2;
	public final static int OFFLINE_STATUS_STOP = 0;

	@Override
	protected void onPause() {
		super.onPause();

		paused = true;
	}

	@Override
	protected void onResume() {
		paused = false;

		// On returning while a download still runs, one list refresh is scheduled a second later.
		if ((task != null && task.getStatus() != AsyncTask.Status.FINISHED)
				&& handler != null) {
			handler.postDelayed(this, 1000);
		}

		super.onResume();

	}

	@Override
	public void run() {
		if (oAdapter != null) {
			oAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setThemeColor() {
		super.setThemeColor();
		
		offlineControl.setBackgroundResource(ThemeManager.getAlertButtonBg(getApplicationContext()));
	}

	/** List pages downloaded for each chosen category. */
	static final int OFFLINE_PAGES = 5;

	/**
	 * Downloads the list pages of every category not canceled; DatasourceProvider.offlineJokeList
	 * keeps each page in the disk cache the lists read without a network.
	 */
	static class OfflineTask extends AsyncTask<Void, Object, Boolean> {
		final OfflineActivity a;

		OfflineTask(OfflineActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			oAdapter.initStatus();
			a.offline_status = OFFLINE_STATUS_STATED;
			handler.sendEmptyMessage(OFFLINE_STATUS_STATED);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean any = false;
			// Iterates a copy of the adapter's items, so the loop sees a fixed list.
			for (OfflineType t : new ArrayList<OfflineType>(oAdapter.getItems())) {
				if (canceledItms.containsKey(t.getIdentifer())) {
					continue;
				}
				a.addIsRun(t.getIdentifer());
				// Stops at the first page that is null or has no posts, so a category yields at
				// most OFFLINE_PAGES pages.
				for (int page = 1; page <= OFFLINE_PAGES; page++) {
					BagJokeList r = DatasourceProvider.offlineJokeList(t.getType(), t.getOrderby(), page);
					if (r == null || r.getPosts() == null || r.getPosts().isEmpty()) {
						break;
					}
					any = true;
					// Two values mean progress in percent: page 2 of 5 gives 2 * 100 / 5 = 40.
					publishProgress(t, page * 100 / OFFLINE_PAGES);
				}
				// One value marks the category finished, even when its first page was empty.
				publishProgress(t);
				a.removeIsRun(t.getIdentifer());
			}
			return any;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			OfflineType t = (OfflineType) values[0];
			if (values.length > 1) {
				oAdapter.updateProgress((Integer) values[1], t);
			} else {
				oAdapter.putFinished(t);
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			a.taskrunning = false;
			// FAILED only when no page of any category had posts.
			a.offline_status = ok ? OFFLINE_STATUS_FINISHED : OFFLINE_STATUS_FAILED;
			handler.sendEmptyMessage(a.offline_status);
		}
	}

	/** Shows the download state on the button and refreshes the list. */
	static class OfflineHandler extends Handler {
		final OfflineActivity a;

		OfflineHandler(OfflineActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OFFLINE_STATUS_STATED:
				a.offlineControl.setText("正在离线");
				break;
			case OFFLINE_STATUS_FINISHED:
				a.offlineControl.setText("开始离线");
				BeautifulToast.showToast(a.getApplicationContext(), "离线下载完成");
				break;
			case OFFLINE_STATUS_FAILED:
				a.offlineControl.setText("开始离线");
				BeautifulToast.showToast(a.getApplicationContext(), "离线失败");
				break;
			case OFFLINE_STATUS_STOP:
				a.offlineControl.setText("开始离线");
				break;
			}
			if (!a.paused && oAdapter != null) {
				oAdapter.notifyDataSetChanged();
			}
		}
	}

}
