/*
 * Holds comment_pn, comment_ps and withComment as boxed or String fields that stay null until set;
 * withComment is a String, not a boolean, so no parsing happens here.
 */
package com.jalvibex.joke.bean.dto;

public class PostRequestDTO {
  private Integer comment_pn;
  private Integer comment_ps;
  private String withComment;

  public Integer getComment_pn() {
    return comment_pn;
  }

  public Integer getComment_ps() {
    return comment_ps;
  }

  public String getWithComment() {
    return withComment;
  }

  public void setComment_pn(Integer comment_pn) {
    this.comment_pn = comment_pn;
  }

  public void setComment_ps(Integer comment_ps) {
    this.comment_ps = comment_ps;
  }

  public void setWithComment(String withComment) {
    this.withComment = withComment;
  }
}
