/*
 * A task that takes no arguments and returns a result of type T.
 */
package com.galberio.actions;

public interface ResultRunnable<T>
{
	T run();
}
