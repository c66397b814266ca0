/*
 * Adds children to a list for an owning DataCollection, with the same checks as that class's list
 * add: an instance already present throws NameAlreadyAddedException, an equal but different one
 * throws NameConflictException. Otherwise the child's superior is set to the owner before it is
 * appended.
 */
package com.galberio.data;

import java.util.Iterator;
import java.util.List;

public class DataCollection2
{

	private final DataCollection	superior;
	private final String			name;
	private final List				container;

	public DataCollection2(DataCollection superior, String name, List container)
	{
		this.superior = superior;
		this.name = name;
		this.container = container;
	}

	protected void add(Data d) throws NameException
	{
		if (container.contains(d))
		{
			for (Iterator i = container.iterator(); i.hasNext();)
			{
				Data existing = (Data) i.next();
				if (existing == d)
					throw new NameAlreadyAddedException("", d.getName());
			}
			throw new NameConflictException("", d.getName());
		}
		addSafe(d);
	}

	protected void addSafe(Data d)
	{
		d.setSuperior(superior);
		container.add(d);
		assert d.getSuperior() == superior;
		assert d.exists() == superior.exists() : "exists " + d.exists() + "!=" + superior.exists();
	}

}
