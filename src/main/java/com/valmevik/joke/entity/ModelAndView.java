/*
 * Serializable holder for two boolean flags and two strings, view and viewName, with plain getters
 * and setters and no logic tying them together.
 */
package com.valmevik.joke.entity;

import java.io.Serializable;

public class ModelAndView implements Serializable {
    private static final long serialVersionUID = -1388610622027634657L;
    /**
     * The fields are package-private, so code in the same package can set them directly. Flags
     * start false and strings start null until set.
     */
    boolean empty;
    boolean reference;
    String view;
    String viewName;


    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getView() {
        return view;
    }

    public String getViewName() {
        return viewName;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isReference() {
        return reference;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
}
