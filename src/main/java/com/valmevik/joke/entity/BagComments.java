package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtComment;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表 封装类
 * 
 */
public class BagComments implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3326183737020165496L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * getComments returns the stored list itself, so a caller's changes show up here. It is null
     * until setComments runs.
     */
    List<NtComment> comments;

    /**
     * @return the comments
     */
    public List<NtComment> getComments() {
        return comments;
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
     * @param comments
     *            the comments to set
     */
    public void setComments(List<NtComment> comments) {
        this.comments = comments;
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
