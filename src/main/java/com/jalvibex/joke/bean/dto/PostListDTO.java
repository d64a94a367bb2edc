/*
 * Wraps an NtPost with its author's userid, username and avatar plus an optional NtFavorite as one
 * serializable list entry. It adds helpers that add to the post's comment count, build the avatar
 * address and match entries by post id.
 */
package com.jalvibex.joke.bean.dto;

import com.jalvibex.joke.bean.NtFavorite;
import com.jalvibex.joke.bean.NtPost;

import java.io.Serializable;

public class PostListDTO implements Serializable {

  private String avatar;

  private NtFavorite favorite;

  private NtPost post;

  private Integer userid;

  private String username;

  /**
   * Requires post to be set; cc is added to the current count, so a negative cc lowers it.
   */
  public void addCommentCount(int cc) {
    getPost().setCommentCount(getPost().getCommentCount() + cc);
  }

  public String getAvatar() {
    return avatar;
  }

  public NtFavorite getFavorite() {
    return favorite;
  }

  // Only the first of several comma-separated avatar paths is used
  public String getFullAvatar() {
    // Trims the field itself, so later getAvatar calls also return only the first path; for
    // example "a.png,b.png" becomes "a.png".
    if (avatar != null && avatar.contains(",")) {
      avatar = avatar.split(",")[0];
    }
    return "http://images.example/" + avatar;
  }

  public NtPost getPost() {
    return post;
  }

  public Integer getUserid() {
    return userid;
  }

  public String getUsername() {
    return username;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setFavorite(NtFavorite favorite) {
    this.favorite = favorite;
  }

  public void setPost(NtPost post) {
    this.post = post;
  }

  public void setUserid(Integer userid) {
    this.userid = userid;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * True only when both entries hold posts with equal ids; other fields are ignored, and a missing
   * post on either side gives false.
   */
  public boolean simpleEquals(PostListDTO object) {
    boolean result = false;
    if (object != null && object.getPost() != null && getPost() != null) {
      result = getPost().getId().equals(object.getPost().getId());
    }
    return result;
  }
}
