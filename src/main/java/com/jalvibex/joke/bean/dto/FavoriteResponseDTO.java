/*
 * Holds an operate string with Integer post and user ids; each field starts null and is read and
 * written only through its getter and setter.
 */
package com.jalvibex.joke.bean.dto;

public class FavoriteResponseDTO {
  private String operate;
  private Integer postid;
  private Integer userid;

  public String getOperate() {
    return operate;
  }

  public Integer getPostid() {
    return postid;
  }

  public Integer getUserid() {
    return userid;
  }

  public void setOperate(String operate) {
    this.operate = operate;
  }

  public void setPostid(Integer postid) {
    this.postid = postid;
  }

  public void setUserid(Integer userid) {
    this.userid = userid;
  }

}
