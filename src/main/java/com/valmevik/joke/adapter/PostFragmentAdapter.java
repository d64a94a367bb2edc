/*
 * Pages three MyPostFragment tabs of the user's posts, each filtered by a review status; every
 * fragment is created on first request and then reused from a cache held by this adapter.
 */
package com.valmevik.joke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.valmevik.joke.core.JOKE_STATUS;
import com.valmevik.joke.fragment.MyPostFragment;

/**
 * post分页的adapter
 * 
 */
public class PostFragmentAdapter extends FragmentPagerAdapter {

	//分页数量
	public static final int TAB_ITEM_COUNT = 3;

	/**
	 * The tab order is support, then reviewing, then oppose, so index 1 is reviewing and index 2
	 * is oppose.
	 */
	public static final int TAB_ITEM_INDEX_SUPPORT = 0;
	public static final int TAB_ITEM_INDEX_OPPOSE = 2;
	public static final int TAB_ITEM_INDEX_REVIEWING = 1;

	// 缓存的Fragment，避免重复加载Fragment
	SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>(TAB_ITEM_COUNT);

	public PostFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int getCount() {
		return TAB_ITEM_COUNT;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragmentCache.get(position);
		
		if(fragment == null){
			// Position 0 maps to AUDITED and 1 to AUDITING; any other position, including 2, maps
			// to FAILED.
			fragment = MyPostFragment.newInstance(position == TAB_ITEM_INDEX_SUPPORT ? JOKE_STATUS.AUDITED
					: position == TAB_ITEM_INDEX_REVIEWING ? JOKE_STATUS.AUDITING
					: JOKE_STATUS.FAILED, false);
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}
}
