package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtComment;
import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;

/**
 * Pairs one comment with one post. Both fields have package access and start null, and the getters
 * return them as stored.
 */
public class BagMyPostCommentsItm implements Serializable {
    private static final long serialVersionUID = 1L;
    NtComment comment;
    NtPost post;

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
     * @return the post
     */
    public NtPost getPost() {
        return post;
    }

    /**
     * @param comment
     *            the comment to set
     */
    public void setComment(NtComment comment) {
        this.comment = comment;
    }

    /**
     * @param post
     *            the post to set
     */
    public void setPost(NtPost post) {
        this.post = post;
    }

}
