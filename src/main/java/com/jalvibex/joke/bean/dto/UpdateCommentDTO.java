/*
 * Carries a commentid with the String values abuse, ads, oppose, porn, support and waste, each
 * null until set.
 */
package com.jalvibex.joke.bean.dto;

public class UpdateCommentDTO {
  /**
   * The six String fields take any text, and nothing here restricts them to particular values.
   */
  private String abuse;
  private String ads;
  /**
   * commentid is a primitive int, so an unset value reads as 0 rather than null, unlike every
   * other field here.
   */
  private int commentid;
  private String oppose;
  private String porn;
  private String support;
  private String waste;

  public String getAbuse() {
    return abuse;
  }

  public String getAds() {
    return ads;
  }

  public int getCommentid() {
    return commentid;
  }

  public String getOppose() {
    return oppose;
  }

  public String getPorn() {
    return porn;
  }

  public String getSupport() {
    return support;
  }

  public String getWaste() {
    return waste;
  }

  public void setAbuse(String abuse) {
    this.abuse = abuse;
  }

  public void setAds(String ads) {
    this.ads = ads;
  }

  public void setCommentid(int commentid) {
    this.commentid = commentid;
  }

  public void setOppose(String oppose) {
    this.oppose = oppose;
  }

  public void setPorn(String porn) {
    this.porn = porn;
  }

  public void setSupport(String support) {
    this.support = support;
  }

  public void setWaste(String waste) {
    this.waste = waste;
  }

}
