/*
 * Presents posts awaiting review one at a time and sends the reviewer's pass or forbid verdict.
 * LoadMoreTask fetches a page, drops posts already marked reviewed in the local database and
 * appends the rest to bagJokeListItm; currentItem indexes the shown post and currentFrag is the
 * ReviewFragment in fragmentContainer. Pass and forbid stage postid and operate for a ReviewTask,
 * which moves on through goNext once the server accepts and that post is still shown; skip just
 * calls goNext. At the last loaded post each action fetches the next page instead, until
 * flag_no_more records that none are left.
 */
package com.valmevik.joke.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.customcontrols.CustomViewPager;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.entity.BagJokeList;
import com.valmevik.joke.entity.BagNtPost;
import com.valmevik.joke.fragment.ReviewFragment;
import com.jalvibex.joke.bean.NtUser;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核笑话
 */
public class ReviewActivity extends BaseActivity {

	String login_type;

	List<Integer> postids;
	List<String> operators;

	List<PostListDTO> bagJokeListItm = null;

	/**
	 * Staged by onClick for the next ReviewTask, whose constructor copies them, so later clicks do
	 * not change a task already created.
	 */
	Integer postid;
	String operate;

	/**
	 * Next page to request; it grows only after a page that brought new posts.
	 */
	int pageNum = 1;

	private NtUser user;

	public void inflateUiWithDetailInfo() {
	}

	@Override
	public void initObj() {
		this.user = WowoApplication.getInstance().user;

		postids = new ArrayList<Integer>();
		operators = new ArrayList<String>();
	}

	@Override
	public void initUI() {
		super.initUI();

		setHeaderTitle("审核段子");

		viewPager = (CustomViewPager) findViewById(R.id.pager);
		bagJokeListItm = new ArrayList<PostListDTO>();

		lv_forbidView = (View) findViewById(R.id.lv_forbidView);
		lv_forbidView.setOnClickListener(this);
		lv_passView = (View) findViewById(R.id.lv_passView);
		lv_passView.setOnClickListener(this);
		lv_skipView = (View) findViewById(R.id.lv_skipView);
		lv_skipView.setOnClickListener(this);

		lv_forbidView.setBackgroundResource(ThemeManager
				.getReviewButtonBg(getApplicationContext()));
		lv_passView.setBackgroundResource(ThemeManager
				.getReviewButtonBg(getApplicationContext()));
		lv_skipView.setBackgroundResource(ThemeManager
				.getReviewButtonBg(getApplicationContext()));

		loadingView = (View) findViewById(R.id.loadingView);
		tv_loadingMsg = (TextView) loadingView.findViewById(R.id.message_text);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String pos = currentItem + "";

		switch (v.getId()) {
		case R.id.lv_skipView:
			// Before the last post, goNext moves on; at the last one a page load starts instead,
			// and its onPostExecute moves on. With an empty list, size() - 1 is -1 and neither
			// branch runs.
			if (bagJokeListItm != null && currentItem < bagJokeListItm.size() - 1) {
				goNext();
			} else {
				if (currentItem == bagJokeListItm.size() - 1 && !flag_no_more) {
					new LoadMoreTask(this).execute();
				}
			}
			break;
		case R.id.lv_passView:
			if (bagJokeListItm != null && currentItem < bagJokeListItm.size() - 1) {
				pos = currentItem + "";
				if (currentItem >= 0 && bagJokeListItm.get(currentItem) != null
						&& bagJokeListItm.get(currentItem).getPost() != null) {
					postid = bagJokeListItm.get(currentItem).getPost().getId();
					// Recorded locally before sending, so LoadMoreTask leaves this post out of
					// later pages even if the request fails.
					DBOperator.getInstance(getApplicationContext()).insertReviewed(postid, "");
					operate = "support";
					Review();
				}
			} else {
				// At the last post the verdict and the next page load run side by side, and the
				// load does the moving on: goNext does nothing at the last post, and the verdict's
				// shown-post check fails once the load has moved on.
				if (currentItem == bagJokeListItm.size() - 1 && !flag_no_more) {
					if (currentItem >= 0
							&& bagJokeListItm.get(currentItem) != null
							&& bagJokeListItm.get(currentItem).getPost() != null) {
						postid = bagJokeListItm.get(currentItem).getPost()
								.getId();

						operate = "support";
						Review();
					}

					new LoadMoreTask(this).execute();
				}
			}
			break;

		case R.id.lv_forbidView:
			if (bagJokeListItm != null && currentItem < bagJokeListItm.size() - 1) {
				pos = currentItem + "";
				if (currentItem >= 0 && bagJokeListItm.get(currentItem) != null
						&& bagJokeListItm.get(currentItem).getPost() != null) {
					postid = bagJokeListItm.get(currentItem).getPost().getId();
					// Forbid starts its own ReviewTask directly instead of going through Review(),
					// so it does not wait on a running one.
					operate = "oppose";
					
					DBOperator.getInstance(getApplicationContext()).insertReviewed(postid, "");
					new ReviewTask(this).execute();
				}
			} else {
				if (currentItem == bagJokeListItm.size() - 1 && !flag_no_more) {
					if (currentItem >= 0
							&& bagJokeListItm.get(currentItem) != null
							&& bagJokeListItm.get(currentItem).getPost() != null) {
						postid = bagJokeListItm.get(currentItem).getPost()
								.getId();

						operate = "oppose";
						new ReviewTask(this).execute();
					}

					new LoadMoreTask(this).execute();
				}
			}

			break;
		}
	}

	/**
	 * Set by LoadMoreTask when a page is null or empty; once it is true, actions at the last post
	 * do nothing.
	 */
	volatile boolean flag_no_more = false;

	public void showCommonError(String info) {
		BeautifulToast.showToast(
				getApplicationContext(),
				"" + info);
	}

	int currentItem = 0;

	/**
	 * Advances only when a later post is loaded: at index 3 of 10 posts it shows index 4, and at
	 * the last post it does nothing.
	 */
	public void goNext() {
		if (bagJokeListItm != null) {
			if (currentItem < bagJokeListItm.size() - 1) {
				if (fragmentManager == null) {
					fragmentManager = getSupportFragmentManager();
				}

				currentFrag.clear();

				ReviewFragment nFragment = ReviewFragment
						.newInstance(bagJokeListItm.get(++currentItem));

				fragmentTransaction = fragmentManager.beginTransaction();

				fragmentTransaction.replace(R.id.fragmentContainer, nFragment);
				fragmentTransaction.remove(currentFrag);

				currentFrag = nFragment;
				fragmentTransaction.commit();
			}
		}
	}

	ImageView avatarImageView, picImageView;

	TextView usernameTextView, posTextView, currentTimeTextView;

	Button reportButton;

	ReviewFragment currentFrag;

	View lv_forbidView, lv_passView, lv_skipView;

	private void checkBottomButton(int pos) {
		for (int i = 0; i < bottomBars.length; i++) {
			bottomBars[i].setBackgroundResource(ThemeManager
					.getAlertButtonBg(getApplicationContext()));
		}
		bottomBars[pos].setBackgroundColor(getResources().getColor(
				R.color.offline_pink));
	}

	final int rank_pass = 0;
	final int rank_forbid = 1;
	final int rank_skip = 2;
	ReviewTask reviewTask;

	View[] bottomBars;

	/**
	 * 启动审核任务，已有任务在运行时不重复启动
	 */
	public void Review() {

		if (reviewTask == null) {
			reviewTask = new ReviewTask(this);
			reviewTask.execute();
		} else {
			// While the previous task is RUNNING the call returns without starting one, so the
			// newly staged postid and operate are not sent; otherwise the old task is cancelled
			// and replaced.
			if (reviewTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			} else {
				reviewTask.cancel(true);

				reviewTask = new ReviewTask(this);
				reviewTask.execute();
			}
		}
	}

	FragmentManager fragmentManager;

	CustomViewPager viewPager;

	FragmentTransaction fragmentTransaction;

	ReviewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cont_joke_review);

		initObj();
		initUI();

		// currentFrag is still null, so this first load shows the first remaining post.
		new LoadMoreTask(this).execute();

		flag_no_more = false;

		MobclickAgent.onEvent(getApplicationContext(), "021");
	}

	View loadingView;
	TextView tv_loadingMsg;

	public void loadMore() {

	}

	@Override
	protected void onStop() {
		super.onStop();

		stopVoice();
	}

	private Toast toast;

	/**
	 * Pager adapter giving one ReviewFragment per post in the list it was built with; getCount is
	 * 0 for a null list.
	 */
	public static class ReviewAdapter extends FragmentStatePagerAdapter {

		private List<PostListDTO> mItems;

		public ReviewAdapter(FragmentManager fm, List<PostListDTO> item) {
			super(fm);
			this.mItems = item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page fragment through its own manager before the base class detaches it.
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();

			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) { 
			return (mItems == null) ? null : ReviewFragment.newInstance(mItems.get(position));
		}

		@Override
		public int getCount() {

			return (mItems != null) ? mItems.size() : 0;
		}
	}


	/**
	 * Loads the next page of the review queue (post/list/review.json), leaving out posts already
	 * judged on this device. The first page shows its first post; a later page, asked for at the
	 * last post, moves on to its first new post.
	 */
	static class LoadMoreTask extends AsyncTask<Void, Void, List<PostListDTO>> {
		final ReviewActivity a;

		LoadMoreTask(ReviewActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			a.loadingView.setVisibility(View.VISIBLE);
			a.tv_loadingMsg.setText("正在加载...");
		}

		@Override
		protected List<PostListDTO> doInBackground(Void... params) {
			BagJokeList result = DatasourceProvider.getReviewJokeList(null, null, a.pageNum,
					DatasourceProvider.STEADY_PAGESIZE);
			// A failed request returns null, which onPostExecute treats like an empty page.
			if (result == null || result.getPosts() == null)
				return null;
			List<PostListDTO> list = new ArrayList<PostListDTO>();
			DBOperator db = DBOperator.getInstance(a);
			for (PostListDTO dto : result.getPosts()) {
				// Entries without a post are dropped along with the reviewed ones.
				if (dto.getPost() != null && !db.isInReviewed(dto.getPost().getId()))
					list.add(dto);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PostListDTO> list) {
			a.loadingView.setVisibility(View.GONE);
			if (list == null || list.isEmpty()) {
				a.flag_no_more = true;
				a.showCommonError("暂时没有待审核的段子了");
				return;
			}
			a.bagJokeListItm.addAll(list);
			a.pageNum++;
			// With currentFrag null this is the first page. Otherwise the user was at the last
			// post: with 10 posts at index 9 and 8 new ones, goNext shows index 10.
			if (a.currentFrag == null) {
				a.currentItem = 0;
				a.currentFrag = ReviewFragment.newInstance(a.bagJokeListItm.get(0));
				a.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContainer, a.currentFrag).commit();
			} else {
				a.goNext();
			}
		}
	}

	/**
	 * Sends the review of one post (post/review.json, "support" passes, "oppose" forbids), then
	 * moves on if that post is still the one shown.
	 */
	static class ReviewTask extends AsyncTask<Void, Void, BagNtPost> {
		final ReviewActivity a;
		final Integer postid;
		final String operate;

		ReviewTask(ReviewActivity a) {
			this.a = a;
			this.postid = a.postid;
			this.operate = a.operate;
		}

		@Override
		protected BagNtPost doInBackground(Void... params) {
			try {
				return DatasourceProvider.reviewNtPost(UserManager.getToken(a), "token", postid, operate);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BagNtPost result) {
			// A null result toasts "get failure"; a status other than "success" toasts the
			// server's error message.
			if (result == null || !"success".equals(result.getStatus())) {
				a.showCommonError(result == null ? "get failure" : result.getError_msg());
				return;
			}
			// Moves on only if the reviewed post is still the one shown, so a user who already
			// skipped ahead is not moved again.
			PostListDTO current = a.bagJokeListItm.get(a.currentItem);
			if (current.getPost() != null && postid.equals(current.getPost().getId()))
				a.goNext();
		}
	}
}
