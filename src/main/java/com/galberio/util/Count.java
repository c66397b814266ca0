/*
 * Counts per object, kept in insertion order. An unseen object reads as 0, so decrementing a new
 * key stores -1.
 */
package com.galberio.util;

import java.util.LinkedHashMap;

public class Count
{
	private LinkedHashMap<Object,Integer> count;
	public Count()
	{
		count=new LinkedHashMap<Object, Integer>();
	}
	public void increment(Object o)
	{
		count.put(o, get(o)+1);
	}
	public void decrement(Object o)
	{
		count.put(o, get(o)-1);
	}
	public int get(Object o)
	{
		Integer i=count.get(o);
		return i!=null ? i : 0;
	}
	public String toString()
	{
		return count.toString();
	}
}
