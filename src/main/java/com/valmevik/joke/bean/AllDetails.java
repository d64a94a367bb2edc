/*
 * Carries one list row as parsed from the server. Most fields are read-only, but the comment and
 * like counts have setters, so a row can be updated in place.
 */
package com.valmevik.joke.bean;

/**
 * One row of the jokes, truth or video list. Field names are the keys of the server's JSON.
 * Two items are the same when their ids match, so a page fetched twice is not appended twice.
 */
public class AllDetails {
    private int id;
    private String name;
    private String createtime;
    private String text;
    private String title;
    private String commend;
    private String likenum;
    private String thmurl;
    private String imgurl;
    private String picpath;
    private String gifpath;
    private boolean isGif;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getCommend() {
        return commend;
    }

    public void setCommend(String commend) {
        this.commend = commend;
    }

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public String getThmurl() {
        return thmurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getGifpath() {
        return gifpath;
    }

    public boolean isGif() {
        return isGif;
    }

    @Override
    public boolean equals(Object o) {
        // Only id counts. Two rows with id 42 are equal even if one has likenum "3" and the other
        // "5", so contains or a Set treats a refetched row as already present.
        return o instanceof AllDetails && ((AllDetails) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id, so equal rows share a hash code, as HashSet and HashMap need.
        return id;
    }
}
