/*
 * A key whose equality ignores the order and repeats of its parts, since they are held in a
 * HashSet.
 */
package com.galberio.util;

import java.util.Collection;
import java.util.HashSet;

public class UnsortedMultiKey extends MultiKey
{
	public UnsortedMultiKey(Object ...keys)
	{
		super(keys);
	}
	@Override
	protected Collection<Object> createKeyCollection()
	{
		return new HashSet<Object>();
	}
}
