/*
 * Serializable bean holding a name, a title, an Integer age and a Timestamp, exposed only through
 * getters and setters with no validation.
 */
package com.valmevik.joke.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 测试用bean
 */

public class Test implements Serializable{
    private static final long serialVersionUID = -7766011287061119462L;
    private String nameString;
    private String titleString;
    /**
     * This is an Integer, so it can be null, and unboxing a null value into int throws
     * NullPointerException.
     */
    private Integer ageInteger;
    private Timestamp timestamp;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Integer getAgeInteger() {
        return ageInteger;
    }

    public String getNameString() {
        return nameString;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setAgeInteger(Integer ageInteger) {
        this.ageInteger = ageInteger;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * The mutable Timestamp is stored as passed, so changes made to it elsewhere are visible here.
     */
    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }
}
