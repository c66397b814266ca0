/*
 * Write access to a value of type T; set may throw IllegalArgumentException.
 */
package com.galberio.dynamic;

public interface SetProperty<T> {
	public void set(T p) throws IllegalArgumentException;
}
