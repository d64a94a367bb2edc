/*
 * Empty marker class; its type alone carries the meaning, and it holds no data.
 */
package com.valmevik.joke.event;

public class ThemeChangeEvent {
}
