package com.galberio.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** A key made of an arbitrary number of objects, for use in maps. */
public class MultiKey
{
	/**
	 * Keys must be non-null and there must be at least one.
	 */
	protected final Object[] keys;
	private final Collection<Object> keySet;

	public MultiKey(Object ...keys)
	{
		if(keys.length==0) throw new IllegalArgumentException("No keys");
		for(Object key : keys)
		{
			if(key==null) throw new IllegalArgumentException(Arrays.toString(keys));
		}
		this.keys=keys;
		keySet=createKeyCollection();
		for(Object key:keys)
		{
			keySet.add(key);
		}
	}
	/** Create the collection to contain the keys. */
	protected Collection<Object> createKeyCollection()
	{
		return new ArrayList<Object>();
	}
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof MultiKey)) return false;
		MultiKey other=(MultiKey)obj;
		// Keys of different subclasses still compare by their collections, whose equals follows
		// the collection type.
		return keySet.equals(other.keySet);
	}

	@Override
	public int hashCode()
	{
		return keySet.hashCode();
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName()+keySet.toString();
	}
}
