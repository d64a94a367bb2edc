/*
 * Serializable wrapper around one NtUser, read and written through a single getter and setter
 * without checks.
 */
package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtUser;

import java.io.Serializable;

public class BagThirdLogin implements Serializable {
    /**
     * 登陆返回
     */

    private static final long serialVersionUID = 1L;

    NtUser user;


    public NtUser getUser() {
        return user;
    }

    public void setUser(NtUser user) {
        this.user = user;
    }
}
