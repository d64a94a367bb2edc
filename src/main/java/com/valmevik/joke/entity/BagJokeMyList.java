package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;
import java.util.List;

/**
 * 我的段子列表 Web服务返回内容封装
 */
public class BagJokeMyList implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8643120949703242473L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * posts is null until setPosts runs. getPosts returns the stored list itself, so changes made
     * through it show up here.
     */
    private List<NtPost> posts;

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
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
     * @return the posts
     */
    public List<NtPost> getPosts() {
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
    public void setPosts(List<NtPost> posts) {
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
