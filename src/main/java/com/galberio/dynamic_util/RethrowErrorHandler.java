/*
 * Turns every reported error into an unchecked throw and ignores the message text.
 */
package com.galberio.dynamic_util;

public class RethrowErrorHandler implements ErrorHandler {

	/** A rethrow handler. It just re-issues the throwable as either a runtime exception or rethrows it */ 
	public void error(String msg, Throwable e) {
		// A RuntimeException is rethrown as the same object; checked exceptions and Errors are
		// wrapped as the cause.
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		throw new RuntimeException(e);
	}
}
