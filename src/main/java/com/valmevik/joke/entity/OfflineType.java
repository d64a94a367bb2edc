/*
 * Describes one pairing of joke type and list ordering. The constructor stores both and builds a
 * display title made of a type name, a dash and an order word. getIdentifer builds a key from
 * type.getType() and orderby.getCondition() on its first call and caches it.
 */
package com.valmevik.joke.entity;

import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;

public class OfflineType {
    JOKE_TYPE type;
    JOKELIST_ORDERBY orderby;
    String showTitle;

    String identifer;



    public OfflineType(JOKE_TYPE type, JOKELIST_ORDERBY orderby){
        this.type = type;
        this.orderby = orderby;

        // showTitle is still null here, so getDisplayTitle builds it; for example, PIC with NEWEST
        // gives 图片 - 最新. Later setType or setOrderby calls do not rebuild it.
        showTitle = getDisplayTitle();

    }

    private String getOrderBy(){
        String orderword = "最热";
        // A null orderby makes this switch throw NullPointerException, which fails the
        // constructor, and any constant not listed falls back to 最热.
        switch (this.orderby) {
            case HOTEST:
                orderword = "最热";
                break;
            case NEWEST:
                orderword = "最新";
                break;
            case LATEST:
                orderword = "推荐";
                break;
            default:
                orderword = "最热";
                break;
        }
        return orderword;
    }

    private String getTypeName(){
        String name = "段子";
        // The same rule as getOrderBy applies: a null type throws, and unlisted constants give 段子.
        switch (type) {
            case PIC:
                name = "图片";
                break;
            case TXT:
                name = "段子";
                break;
            case SOUND:
                name = "声音";
                break;
            default:
                name="段子";
        }
        return name;
    }


    public String getDisplayTitle(){


        if (showTitle != null) return showTitle;
        return new StringBuilder().append(getTypeName()).append(" - ").append(getOrderBy()).toString();
    }


    public String getIdentifer(){
        // Once cached, the key ignores later setter changes.
        if (identifer != null) return identifer;
        identifer = new StringBuilder().append(type.getType()).append("_").append(orderby.getCondition()).toString();
        return identifer;
    }


    public JOKELIST_ORDERBY getOrderby() {
        return orderby;
    }

    public JOKE_TYPE getType() {
        return type;
    }

    public void setOrderby(JOKELIST_ORDERBY orderby) {
        this.orderby = orderby;
    }

    public void setType(JOKE_TYPE type) {
        this.type = type;
    }
}
