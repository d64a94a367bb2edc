/*
 * Checked exception with no fields whose stack trace output is suppressed.
 */
package com.valmevik.joke.exception;

public class UnknownTypeException extends Exception {

	// Intentionally prints nothing.
	@Override
	public void printStackTrace() {
	}
}
