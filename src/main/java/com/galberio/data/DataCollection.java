/*
 * Base for collections that own Data children held in Lists or Maps, offering the add, remove,
 * rename and name-generation steps that subclasses apply to their own containers. Every add sets
 * the child's superior to this collection before inserting it, and every remove clears it, so
 * membership and the parent link change together. A duplicate is rejected with
 * NameAlreadyAddedException when it is the same object and NameConflictException when it is
 * another one.
 */
package com.galberio.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DataCollection extends AbstractData
{
	public abstract void add(Data d) throws NameException;

	public abstract void remove(Data d);

	protected void add(List container, Data d) throws NameException
	{
		// contains uses equals, so the loop tells the same instance, already added, apart from a
		// different but equal object, which is a conflict.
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
		addSafe(container, d);
	}

	protected void addSafe(List container, Data d)
	{
		// The superior is set before insertion, and the assertions then expect the child to share
		// this collection's existence.
		d.setSuperior(this);
		container.add(d);
		assert d.getSuperior() == this;
		assert d.exists() == this.exists() : "exists " + d.exists() + "!=" + this.exists();
	}

	// ===============================================
	// Map is like a list but with a key
	// ===============================================

	protected void add(Map map, Object key, Data d) throws NameException
	{
		// The same object counts as already added only when its superior is this collection;
		// otherwise any object under the key, even d itself, raises a conflict.
		Data existing = find(map, key);
		if ((existing == d) && (existing.getSuperior() == this))
			throw new NameAlreadyAddedException(d.getClass().getName(), d.getName());
		if (existing != null)
			throw new NameConflictException(d.getClass().getName(), key);
		d.setSuperior(this);
		map.put(key, d);
	}

	protected Data find(Map map, Object key)
	{
		return (Data) map.get(key);
	}

	protected void addSafe(Map map, Object key, Data d)
	{
		// Only this assertion checks for an existing entry; with assertions disabled an entry
		// under key would be replaced.
		assert map.get(key) == null : "Existing child " + key;
		d.setSuperior(this);
		map.put(key, d);
	}

	protected void rename(Map map, NameProperty data, Object oldName, Object newName)
			throws NameException
	{
		// Renaming to an equal key does nothing; a null newName throws NullPointerException here.
		if (newName.equals(oldName))
			return;
		Data d = (Data) data;
		Data old = (Data) map.get(oldName);
		// The old key must map to this very object before it is moved.
		if (old == null)
			throw new IllegalStateException(oldName + " not found.");
		if (old != d)
			throw new IllegalStateException(oldName + " refered to another object.");

		Data existing = (Data) map.get(newName);
		// && binds tighter than ||, so the entry moves when the new key is free or already holds
		// this same child of this collection.
		if ((existing == d) && (existing.getSuperior() == this) || (existing == null))
		{
			map.remove(oldName);
			map.put(newName, d);
			return;
		}

		throw new NameConflictException(d.getClass().getName(), newName);
	}

	/**
	 * A template pattern for removing
	 */
	protected void remove(List container, Data d)
	{
		// Removal uses equals, then the child is detached; the assertions expect a detached child
		// to report that it does not exist.
		container.remove(d);
		d.setSuperior(null);
		assert !container.contains(d) : "Still contains " + d.getName();
		assert (d.getSuperior() == null);
		assert (!d.exists()) : d + " exists";
	}

	protected void remove(Map map, Object key, Data d)
	{
		// Removes whatever is under key; d is detached without checking that it was the entry
		// there.
		map.remove(key);
		d.setSuperior(null);
	}

	protected void removeAll(List container)
	{
		// Each child's superior is cleared before the container is emptied.
		for (Iterator i = container.iterator(); i.hasNext();)
		{
			Data d = (Data) i.next();
			d.setSuperior(null);
		}
		container.clear();
	}

	protected void removeAll(Map map)
	{
		for (Iterator i = map.values().iterator(); i.hasNext();)
		{
			Data d = (Data) i.next();
			d.setSuperior(null);
		}
		map.clear();
	}

	/**
	 * Return the next unused name that can be added to container without a name conflict.
	 */
	protected String newName(List container, String baseName)
	{
		// Tries baseName0 to baseName99 in turn, scanning children by name; e.g. base "x" with
		// children x0 and x1 returns "x2".
		for (int i = 0; i <= 99; i++)
		{
			String aName = baseName + i;
			boolean found = false;
			for (Iterator iter = container.iterator(); iter.hasNext() && !found;)
			{
				Data t = (Data)iter.next();
				found = t.getName().equals(aName);
			}
			if (!found)
				return aName;
		}
		// If all hundred are taken, tries baseName(size+1) to baseName(2*size+2); e.g. with 100
		// children, x101 to x202.
		int sz = container.size();
		for (int i = 1; i < (sz + 3); i++)
		{
			String aName = baseName + (sz + i);
			boolean found = false;
			for (Iterator iter = container.iterator(); iter.hasNext();)
			{
				Data t = (Data) iter.next();
				found = t.getName().equals(aName);
				if (found)
					break;
			}
			if (!found)
				return aName;
		}
		throw new RuntimeException("Failed to generate new name");
	}

	protected String newName(Map map, String baseName)
	{
		// Checks keys only, so a name counts as used only when it is a map key; this version
		// starts at baseName1, then tries baseName(size+1) to baseName(2*size+2).
		int sz = map.size();
		for (int i = 1; i <= 99; i++)
		{
			String aName = baseName + i;
			if (map.get(aName) == null)
				return aName;
		}
		for (int i = 1; i < (sz + 3); i++)
		{
			String aName = baseName + (sz + i);
			if (map.get(aName) == null)
				return aName;
		}
		throw new RuntimeException("Failed to generate new name");
	}

	// ===============================================
	// Additional methods
	// ===============================================

	protected void	setSuperiorOfChildren(Collection children)
	{
		// A null collection is rejected with this collection's path in the message; unlike the
		// varargs version, elements are not null-checked.
		if (children == null)
			throw new IllegalArgumentException("children is null in '" + getDistinguishedName() + "'");
		for (Iterator i = children.iterator(); i.hasNext();)
		{
			Data child = (Data) i.next();
			child.setSuperior(this);
		}
	}

	protected void setSuperiorOfChildren(Data... children)
	{
		// Null entries are skipped.
		for (Data child : children)
			if (child != null)
				child.setSuperior(this);
	}

}
