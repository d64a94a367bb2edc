package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtComment;

import java.io.Serializable;

/**
 * 评论封装类
 */
public class BagComment implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7145470797568819714L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * comment has package access, so classes in this package can read or replace it without the
     * setter. getComment returns the stored object, not a copy.
     */
    NtComment comment;

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * @return the comment
     */
    public NtComment getComment() {
        return comment;
    }

    /**
     * @return the error_id
     */
    public String getError_id() {
        return error_id;
    }

    /**
     * @return the error_msg
     */
    public String getError_msg() {
        return error_msg;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param comment
     *            the comment to set
     */
    public void setComment(NtComment comment) {
        this.comment = comment;
    }

    /**
     * @param error_id
     *            the error_id to set
     */
    public void setError_id(String error_id) {
        this.error_id = error_id;
    }

    /**
     * @param error_msg
     *            the error_msg to set
     */
    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
