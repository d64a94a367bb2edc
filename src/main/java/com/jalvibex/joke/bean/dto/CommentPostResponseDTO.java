/*
 * Pairs an NtComment with an NtPost in one holder with plain getters and setters; both fields
 * start null until set.
 */
package com.jalvibex.joke.bean.dto;

import com.jalvibex.joke.bean.NtComment;
import com.jalvibex.joke.bean.NtPost;

public class CommentPostResponseDTO {
  private NtComment comment;
  private NtPost post;

  public NtComment getComment() {
    return comment;
  }

  public NtPost getPost() {
    return post;
  }

  public void setComment(NtComment comment) {
    this.comment = comment;
  }

  public void setPost(NtPost post) {
    this.post = post;
  }
}
