package com.valmevik.joke.entity;

import java.io.Serializable;

public class BagStatus implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3076215681560050522L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * Despite its name, hashMap holds a single BagStatusItem. That item's status is separate from
     * the status field of this class.
     */
    private BagStatusItem hashMap;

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
     * @return the hashMap
     */
    public BagStatusItem getHashMap() {
        return hashMap;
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
     * @param hashMap
     *            the hashMap to set
     */
    public void setHashMap(BagStatusItem hashMap) {
        this.hashMap = hashMap;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
