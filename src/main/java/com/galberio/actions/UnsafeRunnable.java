package com.galberio.actions;

/**
 * Work that may throw any checked exception and returns nothing.
 */
public interface UnsafeRunnable
{
	/**
	 * Throws exception if failed. No result.
	 */
	void execute() throws Exception;
}
