/*
 * A Serializable holder for one NtPost, with a getter and setter as its only members besides
 * serialVersionUID.
 */
package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;

public class BagPublish implements Serializable {
    private static final long serialVersionUID = -1843992082788652249L;
    NtPost ntPost;

    /**
     * @return the ntPost
     */
    public NtPost getNtPost() {
        return ntPost;
    }

    /**
     * @param ntPost
     *            the ntPost to set
     */
    public void setNtPost(NtPost ntPost) {
        this.ntPost = ntPost;
    }

}
