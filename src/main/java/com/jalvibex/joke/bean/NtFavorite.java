package com.jalvibex.joke.bean;

import java.io.Serializable;

/**
 * A user's favourite of a post, as list entries may carry it.
 */
public class NtFavorite implements Serializable {
}
