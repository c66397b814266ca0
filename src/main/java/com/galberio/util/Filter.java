package com.galberio.util;

/** Filters elements. */
public interface Filter<T>
{
	/** Return true if t should be used. */
	boolean use(T t);
}
