/*
 * Groups a post with a list of its comments; the list reference is stored and returned as given.
 */
package com.jalvibex.joke.bean;

import java.util.List;

public class PostWithComments {
	private NtPost post;
	private List<NtComment> comments;

	public List<NtComment> getComments() {
		return comments;
	}

	public NtPost getPost() {
		return post;
	}

	public void setComments(List<NtComment> comments) {
		this.comments = comments;
	}

	public void setPost(NtPost post) {
		this.post = post;
	}

}
