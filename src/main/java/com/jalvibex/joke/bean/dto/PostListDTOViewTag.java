/*
 * Pairs a PostListDTO with an int position, both set by the constructor and changeable later
 * through setters; there is no no-argument constructor, so every instance starts with given
 * values.
 */
package com.jalvibex.joke.bean.dto;

import java.io.Serializable;

public class PostListDTOViewTag implements Serializable {

  private PostListDTO postEneity = null;
  private int position = -1;

  public PostListDTOViewTag(PostListDTO postEneity, int position) {
    super();
    this.postEneity = postEneity;
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  public PostListDTO getPostEneity() {
    return postEneity;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setPostEneity(PostListDTO postEneity) {
    this.postEneity = postEneity;
  }
}
