/*
 * Serializable holder for a status string, an error id and message, and two separate NtUser
 * fields, ntUser and user, each with its own getter and setter. No method validates or derives
 * anything, and getSerialversionuid just returns the fixed id.
 */
package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtUser;

import java.io.Serializable;

/**
 * 登陆返回
 */

public class BagUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String error_id;
    private String error_msg;
    private NtUser ntUser;
    /**
     * Independent of ntUser: setting one leaves the other untouched, so both can be null or hold
     * different values.
     */
    private NtUser user;


    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getError_id() {
        return error_id;
    }

    public String getError_msg() {
        return error_msg;
    }

    public NtUser getNtUser() {
        return ntUser;
    }

    public String getStatus() {
        return status;
    }

    public NtUser getUser() {
        return user;
    }

    public void setError_id(String error_id) {
        this.error_id = error_id;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setNtUser(NtUser ntUser) {
        this.ntUser = ntUser;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(NtUser user) {
        this.user = user;
    }
}
