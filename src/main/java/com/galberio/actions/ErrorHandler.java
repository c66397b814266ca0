package com.galberio.actions;

/**
 * In non-unit testing mode, error dialogs will be shown to the user and <br/>
 * exceptions that are caught but not thrown will be logged.
 * <p/>
 * In unit testing mode, errors will be thrown and dialog not opened.
 */
public interface ErrorHandler
{

	/**
	 * Reports an error to the user; the unit test handler throws instead.
	 */
	public void showError(String code, String message, Throwable err);

	public void logError(String message, Throwable err);

}
