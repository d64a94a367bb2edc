package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;

public class BagNtPost implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * Two fields can carry the post and neither has a setter. getUniformPost is their only reader;
     * when both are set, post wins and ntPost is ignored.
     */
    private NtPost post;
    private NtPost ntPost;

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
     * @return post if set, otherwise ntPost
     */
    public NtPost getUniformPost() {
        return ((post != null) ? post : ntPost);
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
