/*
 * Keeps one NameCount per distinct base name, found by linear search, so repeated calls with "Box"
 * return "Box1", then "Box2" and so on.
 */
package com.galberio.data;

import java.util.Iterator;
import java.util.Vector;

/**
 * Generates new names based on old names
 * 
 */
public class NameGenerator
{
	private Vector<NameCount> names = new Vector<NameCount>();

	public String newName(String name)
	{
		for (Iterator<NameCount> iterator = names.iterator(); iterator.hasNext();)
		{
			NameCount nc = iterator.next();
			if (name.equals(nc.getBase()))
				return nc.newName();
		}

		NameCount nc = new NameCount(name);
		names.addElement(nc);

		return nc.newName();
	}
}
