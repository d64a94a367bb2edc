/*
 * Serializable holder for a status string, an error id and message pair, and a list of NtTag
 * values, read and written through plain getters and setters with no checks. getSerialversionuid
 * only reports the fixed serialization id.
 */
package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.NtTag;

import java.io.Serializable;
import java.util.List;

public class BagTags implements Serializable {
    private static final long serialVersionUID = 628856757063011187L;
    private String status;
    private String error_id;
    private String error_msg;
    private List<NtTag> tags;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getError_id() {
        return error_id;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getStatus() {
        return status;
    }

    public List<NtTag> getTags() {
        return tags;
    }

    public void setError_id(String error_id) {
        this.error_id = error_id;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The list reference is stored as passed, not copied, so later changes made by the caller show
     * up here.
     */
    public void setTags(List<NtTag> tags) {
        this.tags = tags;
    }
}
