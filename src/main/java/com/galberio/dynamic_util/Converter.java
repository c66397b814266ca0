/*
 * Defines one conversion from a value of type T into text.
 */
package com.galberio.dynamic_util;

/**
 * Convert some object to a string
 */
public interface Converter<T> {

	public String convert(T x);
}
