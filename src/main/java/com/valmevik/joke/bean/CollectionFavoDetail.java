/*
 * A plain mutable row of the unitfavo table. Every stored column has a getter and a setter, and
 * the gif flag is worked out from the picture address instead of being kept as a column.
 */
package com.valmevik.joke.bean;

/**
 * One favourite as stored in the local unitfavo table.
 */
public class CollectionFavoDetail {
    private int id;
    private String name;
    private String createtime;
    private String text;
    private String commend;
    private String imgurl;
    private String gifpath;
    private String picpath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCommend() {
        return commend;
    }

    public void setCommend(String commend) {
        this.commend = commend;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGifpath() {
        return gifpath;
    }

    public void setGifpath(String gifpath) {
        this.gifpath = gifpath;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    /**
     * The table keeps no gif flag, so a picture whose address ends in .gif counts as one.
     */
    public boolean isGif() {
        // Case is ignored, so "a/b.GIF" and "a/b.gif" both give true. "a/b.gif?x=1" gives false
        // because it no longer ends in .gif, and a null address gives false.
        return imgurl != null && imgurl.toLowerCase().endsWith(".gif");
    }
}
