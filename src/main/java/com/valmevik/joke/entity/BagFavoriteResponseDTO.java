package com.valmevik.joke.entity;

import com.jalvibex.joke.bean.dto.FavoriteResponseDTO;

import java.io.Serializable;

public class BagFavoriteResponseDTO implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -477190071314655961L;
    private String status;
    private String error_msg;
    private String error_id;
    /**
     * When this object is serialized, favoriteResponseDTO is written with it. Unless it is null,
     * it must be Serializable, or writeObject throws NotSerializableException.
     */
    private FavoriteResponseDTO favoriteResponseDTO;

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
     * @return the favoriteResponseDTO
     */
    public FavoriteResponseDTO getFavoriteResponseDTO() {
        return favoriteResponseDTO;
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
     * @param favoriteResponseDTO
     *            the favoriteResponseDTO to set
     */
    public void setFavoriteResponseDTO(FavoriteResponseDTO favoriteResponseDTO) {
        this.favoriteResponseDTO = favoriteResponseDTO;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
