/*
 * Bundles an NtPost with its NtUser, its NtComment list and the favorite, support and oppose
 * values as Strings. addComment keeps the list and the post in step, so callers must set both
 * comments and post first.
 */
package com.jalvibex.joke.bean.dto;

import com.jalvibex.joke.bean.NtComment;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.NtUser;

import java.util.List;

public class PostResponseDTO {
  private List<NtComment> comments;
  private String favorite;
  private String oppose;
  private NtPost post;

  private String support;

  private NtUser user;

  /**
   * Appends to the list held by reference, so the list passed to setComments must allow add; it
   * then calls setCommentCountPlusPlus on post.
   */
  public void addComment(NtComment comments) {
    this.comments.add(comments);
    post.setCommentCountPlusPlus();
  }

  public List<NtComment> getComments() {
    return comments;
  }

  public String getFavorite() {
    return favorite;
  }

  public String getOppose() {
    return oppose;
  }

  public NtPost getPost() {
    return post;
  }

  public String getSupport() {
    return support;
  }

  public NtUser getUser() {
    return user;
  }

  public void setComments(List<NtComment> comments) {
    this.comments = comments;
  }

  public void setFavorite(String favorite) {
    this.favorite = favorite;
  }

  public void setOppose(String oppose) {
    this.oppose = oppose;
  }

  public void setPost(NtPost post) {
    this.post = post;
  }

  public void setSupport(String support) {
    this.support = support;
  }

  public void setUser(NtUser user) {
    this.user = user;
  }

}
