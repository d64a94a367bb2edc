/*
 * Configures the base fragment for text jokes, starting with an empty list.
 */
package com.valmevik.joke.fragment;

import com.valmevik.joke.core.JOKE_TYPE;

import java.util.ArrayList;

public class PostFragment extends BaseFragment{

	public PostFragment() {
		type = JOKE_TYPE.TXT;
		
		dataList = new ArrayList<>();
	}

}
