/*
 * Static argument checks that throw IllegalArgumentException, one for a null value and one for any
 * null element in a collection.
 */
package com.galberio.dynamic_util;

import java.util.Collection;
import java.util.Iterator;

public class Validator
{
	private Validator() {}

	public static void checkNotNull(Object v, String what) throws IllegalArgumentException
	{
		if(v==null)
		{
			throw new IllegalArgumentException(what+" is null");
		}
	}

	public static void checkNoElementsNull(Collection<?> collection)
	{
		for(Object o:collection) if(o==null)
		{
			throw new IllegalArgumentException("Cannot contain null: "+collection.toString());
		}
	}
}
