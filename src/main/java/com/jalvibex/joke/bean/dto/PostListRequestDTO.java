/*
 * Gathers the list query parameters isRecommend, orderby, pageNum, pageSize, postdate, status,
 * tags and type. All fields are boxed or String, so each stays null until set, which lets a reader
 * tell an omitted parameter from zero.
 */
package com.jalvibex.joke.bean.dto;

public class PostListRequestDTO {
  private Integer isRecommend;
  private String orderby;
  private Integer pageNum;
  private Integer pageSize;
  /**
   * postdate is kept as a raw String, and no parsing or format check happens here.
   */
  private String postdate;
  private Integer status;
  /**
   * tags is a single String, not a list, and any splitting is left to its reader.
   */
  private String tags;

  private String type;

  public Integer getIsRecommend() {
    return isRecommend;
  }

  public String getOrderby() {
    return orderby;
  }

  public Integer getPageNum() {
    return pageNum;
  }

  public Integer getPageSize() {
    return pageSize;
  }

  public String getPostdate() {
    return postdate;
  }

  public Integer getStatus() {
    return status;
  }

  public String getTags() {
    return tags;
  }

  public String getType() {
    return type;
  }

  public void setIsRecommend(Integer isRecommend) {
    this.isRecommend = isRecommend;
  }

  public void setOrderby(String orderby) {
    this.orderby = orderby;
  }

  public void setPageNum(Integer pageNum) {
    this.pageNum = pageNum;
  }

  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
  }

  public void setPostdate(String postdate) {
    this.postdate = postdate;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public void setTags(String tags) {
    this.tags = tags;
  }

  public void setType(String type) {
    this.type = type;
  }

}
