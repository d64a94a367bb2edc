/*
 * Sets up the shared BaseFragment list for JOKE_TYPE.PIC posts with an empty list, and calls
 * loadDataIfEmpty each time its view is created, after the base class has built that view.
 */
package com.valmevik.joke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevik.joke.core.JOKE_TYPE;

import java.util.ArrayList;

public class TruthFragment extends BaseFragment {

    public TruthFragment() {
        this.type = JOKE_TYPE.PIC;
        this.dataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadDataIfEmpty();
        return view;
    }

}
