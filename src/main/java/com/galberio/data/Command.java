package com.galberio.data;

/**
 * A change that can be done and undone.
 */
public interface Command
{
	/**
	 * Applies the change; undoIt must reverse exactly one earlier doIt.
	 */
	public void doIt();

	public void undoIt();

	public String getText();
}
