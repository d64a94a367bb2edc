package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.dto.PostListDTO;

import java.io.Serializable;
import java.util.List;

public class BagJokeList implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7766011287061119462L;
    private String status;
    private String error_msg;
    private String error_id;
    private List<PostListDTO> posts;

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
    public List<PostListDTO> getPosts() {
        return posts;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    // Appends the list to itself, doubling its entries
    public void dupIt() {
        // A list of 3 posts becomes 6: the three in order, then the same three objects again. A
        // null list is left null and nothing is added.
        if (posts != null)
            posts.addAll(posts);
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
    public void setPosts(List<PostListDTO> posts) {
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
