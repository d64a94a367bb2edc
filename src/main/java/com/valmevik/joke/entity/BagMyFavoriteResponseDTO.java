package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.dto.MyFavoriteResponseDTO;

import java.io.Serializable;
import java.util.List;

public class BagMyFavoriteResponseDTO implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3463101420616793600L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * favorites has package access and is returned without copying. When this object is
     * serialized, each element of a non-null list must be Serializable too.
     */
    List<MyFavoriteResponseDTO> favorites;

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
     * @return the favorites
     */
    public List<MyFavoriteResponseDTO> getFavorites() {
        return favorites;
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
     * @param favorites
     *            the favorites to set
     */
    public void setFavorites(List<MyFavoriteResponseDTO> favorites) {
        this.favorites = favorites;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
