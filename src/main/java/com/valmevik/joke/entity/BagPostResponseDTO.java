package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.dto.PostResponseDTO;

import java.io.Serializable;

public class BagPostResponseDTO implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3750903163735975184L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * When this object is serialized, result is written with it. Unless it is null, it must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    private PostResponseDTO result;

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
     * @return the result
     */
    public PostResponseDTO getResult() {
        return result;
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
     * @param result
     *            the result to set
     */
    public void setResult(PostResponseDTO result) {
        this.result = result;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
