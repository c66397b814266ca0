/*
 * Produces a derived value of the same type from a value.
 */
package com.galberio.data;

public interface DeriveValue<T>
{
	public T derive(T t);
}
