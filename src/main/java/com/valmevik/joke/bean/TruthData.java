/*
 * Wraps one page of truths; the list starts empty rather than null.
 */
package com.valmevik.joke.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the truth list calls: {"dataList":[...]}. An empty list means there is nothing more.
 */
public class TruthData {
    private List<AllDetails> dataList = new ArrayList<AllDetails>();

    public List<AllDetails> getDataList() {
        return dataList;
    }
}
