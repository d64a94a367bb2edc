/*
 * Supplies the four main tab fragments by position, creating each one on first request and reusing
 * it from fragmentCache afterwards.
 */
package com.valmevik.joke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.valmevik.joke.fragment.PersonalFragment;
import com.valmevik.joke.fragment.PostFragment;
import com.valmevik.joke.fragment.SoundFragment;
import com.valmevik.joke.fragment.TruthFragment;

/**
 * 使用Fragment的adapter
 * 
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

	public static final int TAB_ITEM_COUNT = 4;

	public static final int TAB_ITEM_INDEX_TRUTH = 0;
	public static final int TAB_ITEM_INDEX_POST = 1;
	public static final int TAB_ITEM_INDEX_SOUND = 2;
	public static final int TAB_ITEM_INDEX_MYINFO = 3;

	// 缓存的Fragment，避免重复加载Fragment
	SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>(TAB_ITEM_COUNT);

	public TabFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return TAB_ITEM_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
		// that position, so the cache covers repeated calls on this same adapter.
		Fragment fragment = fragmentCache.get(position);
		if (fragment == null) {
			switch (position) {
			case TAB_ITEM_INDEX_TRUTH:
				if (fragment == null) {
					fragment = new TruthFragment();
				}
				break;
			case TAB_ITEM_INDEX_POST:
				if (fragment == null) {
					fragment = new PostFragment();
				}
				break;
			case TAB_ITEM_INDEX_SOUND:
				if (fragment == null) {
					fragment = new SoundFragment();
				}
				break;
			case TAB_ITEM_INDEX_MYINFO:
				if (fragment == null) {
					fragment = new PersonalFragment();
				}
				break;
			// Any position outside 0 to 3 gets a new TruthFragment, which is cached under that
			// position.
			default:
				fragment = new TruthFragment();
				break;
			}
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}
}
