/*
 * Declares an empty class with no fields or methods at all.
 */
package com.jalvibex.joke.bean.dto;

public class FavoriteRequestDTO {

}
