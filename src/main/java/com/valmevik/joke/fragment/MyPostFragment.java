/*
 * Supplies the base list fragment with an empty ArrayList from its constructor, packs the status
 * and cancel flag into the arguments in newInstance, and starts the first load once the base has
 * built the list view.
 */
package com.valmevik.joke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevik.joke.core.JOKE_STATUS;
import com.jalvibex.joke.bean.NtPost;

import java.util.ArrayList;

public class MyPostFragment extends MyBaseFragment {

	public MyPostFragment() {
		// Created in the constructor so it exists before onCreateView, where the adapter and
		// loadDataIfEmpty use it.
		dataList = new ArrayList<NtPost>();
	}

	public static MyPostFragment newInstance(JOKE_STATUS status, Boolean cancelAble) {

		MyPostFragment fragment = new MyPostFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("xdata", status);
		bundle.putBoolean("cancelAble", cancelAble);
		fragment.setArguments(bundle);
		return fragment;
	}

	public boolean isEmpty() {

		return dataList == null || dataList.size() == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after super.onCreateView so the adapter and loading view that the task touches
		// already exist.
		loadDataIfEmpty();
		return view;
	}

	/**
	 * Has no effect before the view has been created, because the adapter is still null then.
	 */
	public void setCancelAble(boolean cancelAble) {
		 if(adapter != null){
			 adapter.setCancel(cancelAble);
			 adapter.notifyDataSetChanged();
		 }

	}

}
