package com.galberio.util;

import java.util.Comparator;

/* Compares two objects. null values are either placed at the front or at the rear. */
public class CompareWithNull implements Comparator
{
	private int nullValue;
	/**
	 * Two nulls compare equal; non-null values must be mutually Comparable.
	 */
	public static CompareWithNull nullFirst() { return new CompareWithNull(-1); }
	public static CompareWithNull nullLast() { return new CompareWithNull(1); }
	private CompareWithNull(int v) { nullValue=v; }
	public int compare(Object o1, Object o2)
	{
		if(o1==null && o2==null) return 0;
		if(o1==null) return nullValue;
		// Negated so the result stays antisymmetric.
		if(o2==null) return -nullValue;
		return ((Comparable)o1).compareTo(o2);
	}
}
