/*
 * Holds the like reply's status; as an int field it starts at 0.
 */
package com.valmevik.joke.bean;

/**
 * Reply of the like call: {"status":1} on success.
 */
public class DianZanData {
    private int status;

    public int getStatus() {
        return status;
    }
}
