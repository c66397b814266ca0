/*
 * Read access to a value of type T through a single get method.
 */
package com.galberio.dynamic;

public interface GetProperty<T> {
	public T get();
}
