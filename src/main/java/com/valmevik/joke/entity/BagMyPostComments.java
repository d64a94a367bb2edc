package com.valmevik.joke.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的段子评论列表
 */
public class BagMyPostComments implements Serializable {

    /**
     * Because the value is fixed at 1L, adding or removing fields keeps it unchanged. Old
     * serialized data still loads, with new fields left null and dropped ones ignored.
     */
    private static final long serialVersionUID = 1L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * Each entry pairs one comment with its post. The list is null until setPosts runs.
     */
    private List<BagMyPostCommentsItm> posts;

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
     * @return the posts
     */
    public List<BagMyPostCommentsItm> getPosts() {
        return posts;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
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
     * @param posts
     *            the posts to set
     */
    public void setPosts(List<BagMyPostCommentsItm> posts) {
        this.posts = posts;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
