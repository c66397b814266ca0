/*
 * An ErrorHandler for tests that turns every shown or logged error into a thrown exception instead
 * of opening a dialog or writing a log entry.
 */
package com.galberio.actions;

public class ErrorUnitTestHandler implements ErrorHandler
{
	public void showError(String code, String message, Throwable err)
	{
		throw new RuntimeException("This would show an error dialog at runtime", err);
	}

	public void logError(String message, Throwable err)
	{
		// A RuntimeException is rethrown unchanged; any other Throwable is wrapped.
		if (err instanceof RuntimeException)
			throw (RuntimeException) err;
		throw new RuntimeException(err);
	}

}
