package com.valmevik.joke.entity;

public class BagStatusItem {
    private String status;

    /**
     * This is the only constructor and it is package-private, so instances are created only in
     * this package, each bound to one BagStatus for life.
     */
    BagStatusItem(BagStatus bagStatus) {
        this.bagStatus = bagStatus;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    final BagStatus bagStatus;
}
