/*
 * Receives an error message with an optional throwable, leaving reporting or rethrowing to each
 * implementation.
 */
package com.galberio.dynamic_util;

public interface ErrorHandler {

	/**
	 * Log and error.
	 *
	 * @param msg An error message
	 * @param exception An exception from the stack or null
	 */
	public void error(String msg, Throwable exception);
}
