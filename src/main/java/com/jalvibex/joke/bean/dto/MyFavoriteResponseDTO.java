/*
 * Carries one favorite entry: its id, a Long favorite_date, the NtPost, and the userid, username
 * and useravatar values, all exposed through plain getters and setters. It is Serializable, so
 * writing out an instance with a non-null post also requires NtPost to be serializable.
 */
package com.jalvibex.joke.bean.dto;

import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;

public class MyFavoriteResponseDTO implements Serializable {

  /**
   * The fixed version id keeps serialized instances readable after compatible changes to the
   * class.
   */
  private static final long serialVersionUID = 5927694621632330013L;
  private Long favorite_date;
  private Integer id;
  private NtPost post;
  private String useravatar;
  private Integer userid;

  private String username;

  public Long getFavorite_date() {
    return favorite_date;
  }

  public Integer getId() {
    return id;
  }

  public NtPost getPost() {
    return post;
  }

  public String getUseravatar() {
    return useravatar;
  }

  public Integer getUserid() {
    return userid;
  }

  public String getUsername() {
    return username;
  }

  public void setFavorite_date(Long favorite_date) {
    this.favorite_date = favorite_date;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setPost(NtPost post) {
    this.post = post;
  }

  public void setUseravatar(String useravatar) {
    this.useravatar = useravatar;
  }

  public void setUserid(Integer userid) {
    this.userid = userid;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
