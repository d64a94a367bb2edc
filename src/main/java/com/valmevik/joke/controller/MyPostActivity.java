/*
 * Shows the user's posts in three tabs, audited, auditing and failed, each a MyPostFragment in one
 * container and switched by the bottom buttons. A tab switch hides the fragment whose tag is on
 * top of fragmentsStack, then reuses the cached fragment for that JOKE_STATUS ordinal or adds a
 * new one, shows it and pushes its tag. The edit and cancel buttons toggle cancelAble, which is
 * passed to new fragments and reapplied to reused ones from which header button is visible.
 * onCreate runs initUI, which fills bottomBars, before setupViewPager, which opens the auditing
 * tab and highlights its button.
 */
package com.valmevik.joke.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.valmevik.joke.adapter.PostFragmentAdapter;
import com.valmevik.joke.core.JOKE_STATUS;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.customcontrols.CustomViewPager;
import com.valmevik.joke.fragment.MyPostFragment;

import java.util.Stack;

public class MyPostActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	CustomViewPager viewPager;
	PostFragmentAdapter adapter;
	Button cancelBtn;
	Button editBtn;
	View lv_audited;
	View lv_auditing;
	View lv_failed;

	final int rank_audited = 0, rank_auditing = 1, rank_failed = 2;

	/**
	 * Fragments keyed by JOKE_STATUS ordinal; an entry is overwritten whenever its tab's fragment
	 * is rebuilt.
	 */
	SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>(3);

	/**
	 * Bottom tab buttons in the order audited, auditing, failed; checkBottomButton indexes into it
	 * with 0 to 2.
	 */
	View[] bottomBars;

	@Override
	public void initUI() {
		super.initUI();
		setHeaderTitle("我的投稿");

		editBtn = (Button) findViewById(R.id.btn_edit_my_post);
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setOnClickListener(this);

		cancelBtn = (Button) findViewById(R.id.btn_cancel_my_post);
		cancelBtn.setOnClickListener(this);

		viewPager = (CustomViewPager) findViewById(R.id.pg_my_post);

		findViewById(R.id.btn_my_pass_post).setOnClickListener(this);
		findViewById(R.id.btn_my_reviewing_post).setOnClickListener(this);
		findViewById(R.id.btn_my_failed_post).setOnClickListener(this);

		bottomBars = new View[3];
		bottomBars[0] = findViewById(R.id.btn_my_pass_post);
		bottomBars[1] = findViewById(R.id.btn_my_reviewing_post);
		bottomBars[2] = findViewById(R.id.btn_my_failed_post);

	}

	@Override
	public void initObj() {
	}

	@Override
	public void inflateUiWithDetailInfo() {
	}

	@Override
	public void setThemeColor() {
		super.setThemeColor();
	}

	private void setupViewPager() {
		// Opens the auditing tab. Its fragment is cached and its tag pushed, so the first tab
		// switch finds it through getLastFragment and hides it.
		fragmentManager = getSupportFragmentManager();

		MyPostFragment newFragment = MyPostFragment
				.newInstance(JOKE_STATUS.AUDITING, cancelAble);
		fragmentTransaction = fragmentManager.beginTransaction();
		// 不需要添加事务栈（fragmentManager.getBackStackEntryCount）
		// replace also drops the tabs restored when the screen is recreated.
		fragmentTransaction.replace(R.id.fragment_main_container, newFragment,
				"AUDITING");
		// 缓存
		fragmentCache.put(JOKE_STATUS.AUDITING.ordinal(), newFragment);
		currentFragment = newFragment;
		fragmentTransaction.commit();
		fragmentsStack.push(new TabEntry("AUDITING"));

		checkBottomButton(1);
	}

	/**
	 * 当前委托的Fragment
	 */
	MyPostFragment currentFragment;

	/**
	 * fragment的集合
	 * 
	 * @field mFragments
	 */
	private Fragment[] mFragments = new Fragment[4];

	/** fragment事务栈 **/
	private Stack<TabEntry> fragmentsStack = new Stack<TabEntry>();

	/** FragmentManager 管理Fragment的显示、隐藏等等 **/
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Edit-mode flag passed to each new fragment, so a tab built while editing starts in the same
	 * mode.
	 */
	boolean cancelAble = false;

	@Override
	public void onClick(View v) {
		// super.onClick runs first. The edit and cancel cases update cancelAble only when a
		// fragment is current. The three tab cases differ only in status, tag and button index.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_cancel_my_post:
			editBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			if (currentFragment != null) {
				currentFragment.setCancelAble(false);
				cancelAble = false;
			}
			break;
		case R.id.btn_edit_my_post:
			editBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			if (currentFragment != null) {
				currentFragment.setCancelAble(true);
				cancelAble = true;
			}
			break;
		case R.id.btn_my_pass_post: {
			checkBottomButton(0);
			// 获得Transaction
			if (fragmentTransaction == null) {
				fragmentManager = getSupportFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			// The fragment under the top tag is the one shown last, since every switch pushes its
			// tag. The stack is only pushed and peeked, so it grows by one entry per switch.
			Fragment lastFragment = getLastFragment();
			if (lastFragment != null) {
				fragmentTransaction.hide(lastFragment);
			}

			Fragment newFragment = fragmentCache
					.get(JOKE_STATUS.AUDITED.ordinal());
			// A cached fragment is reused only while it is still added and not empty. Otherwise it
			// is removed, and a new one is added under the same tag and replaces the cache entry.
			if (newFragment == null || !newFragment.isAdded()
					|| ((MyPostFragment) newFragment).isEmpty()) {
				if (newFragment != null)
					fragmentTransaction.remove(newFragment);
				newFragment = MyPostFragment.newInstance(
						JOKE_STATUS.AUDITED, cancelAble);
				fragmentTransaction.add(R.id.fragment_main_container,
						newFragment, "AUDITED");

				// 缓存
				fragmentCache.put(JOKE_STATUS.AUDITED.ordinal(), newFragment);
				currentFragment = (MyPostFragment) newFragment;

			} else {
				currentFragment = (MyPostFragment) newFragment;
				if (currentFragment != null) {
					// A reused fragment takes its mode from the header: a hidden edit button means
					// edit mode is on.
					if (editBtn.getVisibility() == View.GONE) {
						cancelAble = true;
						currentFragment.setCancelAble(true);
					} else {
						cancelAble = false;
						currentFragment.setCancelAble(false);
					}
				}
			}
			currentFragment = (MyPostFragment) newFragment;
			// 添加到事务栈
			fragmentsStack.push(new TabEntry("AUDITED"));
			fragmentTransaction.show(newFragment).commit();
		}
			break;

		case R.id.btn_my_reviewing_post: {
			checkBottomButton(1);
			// 获得Transaction
			if (fragmentTransaction == null) {
				fragmentManager = getSupportFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			Fragment lastFragment = getLastFragment();
			if (lastFragment != null) {
				fragmentTransaction.hide(lastFragment);
			}

			Fragment newFragment = fragmentCache
					.get(JOKE_STATUS.AUDITING.ordinal());
			if (newFragment == null || !newFragment.isAdded()
					|| ((MyPostFragment) newFragment).isEmpty()) {
				if (newFragment != null)
					fragmentTransaction.remove(newFragment);
				newFragment = MyPostFragment.newInstance(
						JOKE_STATUS.AUDITING, cancelAble);
				fragmentTransaction.add(R.id.fragment_main_container,
						newFragment, "AUDITING");

				// 缓存
				fragmentCache.put(JOKE_STATUS.AUDITING.ordinal(), newFragment);
				currentFragment = (MyPostFragment) newFragment;

			} else {
				currentFragment = (MyPostFragment) newFragment;
				if (currentFragment != null) {
					if (editBtn.getVisibility() == View.GONE) {
						cancelAble = true;
						currentFragment.setCancelAble(true);
					} else {
						cancelAble = false;
						currentFragment.setCancelAble(false);
					}
				}
			}
			currentFragment = (MyPostFragment) newFragment;
			// 添加到事务栈
			fragmentsStack.push(new TabEntry("AUDITING"));
			fragmentTransaction.show(newFragment).commit();
		}
			break;

		case R.id.btn_my_failed_post: {
			// Same steps as the audited case, for FAILED; both branches already set
			// currentFragment.
			checkBottomButton(2);
			// 获得Transaction
			if (fragmentTransaction == null) {
				fragmentManager = getSupportFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			Fragment lastFragment = getLastFragment();
			if (lastFragment != null) {
				fragmentTransaction.hide(lastFragment);
			}

			Fragment newFragment = fragmentCache.get(JOKE_STATUS.FAILED
					.ordinal());
			if (newFragment == null || !newFragment.isAdded()
					|| ((MyPostFragment) newFragment).isEmpty()) {
				if (newFragment != null)
					fragmentTransaction.remove(newFragment);
				newFragment = MyPostFragment.newInstance(
						JOKE_STATUS.FAILED, cancelAble);
				fragmentTransaction.add(R.id.fragment_main_container,
						newFragment, "FAILED");
				// 缓存
				fragmentCache.put(JOKE_STATUS.FAILED.ordinal(), newFragment);
				currentFragment = (MyPostFragment) newFragment;
			} else {
				currentFragment = (MyPostFragment) newFragment;
				if (currentFragment != null) {
					if (editBtn.getVisibility() == View.GONE) {
						cancelAble = true;
						currentFragment.setCancelAble(true);
					} else {
						cancelAble = false;
						currentFragment.setCancelAble(false);
					}
				}
			}
			// 添加到事务栈
			fragmentsStack.push(new TabEntry("FAILED"));
			fragmentTransaction.show(newFragment).commit();
		}
			break;
		}

	}

	/**
	 * 获得栈顶的fragment
	 */
	private Fragment getLastFragment() {
		// Returns null when nothing has been pushed yet or no fragment with the top tag is in the
		// manager.
		Fragment fragment = null;
		if (!fragmentsStack.isEmpty()) {
			String lastTag = fragmentsStack.peek().getTag();
			if (fragmentManager == null) {
				fragmentManager = getSupportFragmentManager();
			}
			fragment = fragmentManager.findFragmentByTag(lastTag);
		}
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);
		initObj();
		initUI();
		setupViewPager();
	}

	private void checkBottomButton(int index) {
		// Every button is reset to the theme's normal background, then the one at index gets the
		// checked colour; index must be 0, 1 or 2.
		for (int i = 0; i < bottomBars.length; i++) {
			bottomBars[i]
					.setBackgroundResource(ThemeManager
							.getReviewButtonBg(getApplicationContext()));
		}
		bottomBars[index].setBackgroundColor(ThemeManager
				.getCheckedColor(getApplicationContext()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentPage) {
	}

	Toast toast;

	public void showCommonError(String message) {

		BeautifulToast.showToast(getApplicationContext(), message);
	}

	public void goNext() {
	}

	/**
	 * Entry of the tab stack: the tag of a fragment that was shown.
	 */
	static class TabEntry {
		/**
		 * The fragment tag used both when adding the fragment and when finding it again in
		 * getLastFragment.
		 */
		private final String tag;

		TabEntry(String tag) {
			this.tag = tag;
		}

		String getTag() {
			return tag;
		}
	}

}
