package com.galberio.data;

import java.util.Comparator;

/**
 * Compares data by name (not id)
 */
public class DataNameComparator implements Comparator<Data>
{
	/**
	 * Compares with getNameStatic, so a null name throws NullPointerException.
	 */
	public int compare(Data d1, Data d2)
	{
		return d1.getNameStatic().compareTo(d2.getNameStatic());
	}
}
