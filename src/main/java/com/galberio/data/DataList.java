/*
 * Holds a DataCollection's elements in a DynamicList and keeps each element's superior pointing at
 * that collection as elements are added, removed, moved or replaced. Ids are compared through
 * dataId, which upper-cases them when ignoreCase is set. The nested converter writes only the
 * inner list's elements to XML. It rebuilds a DataList with a null parent, so its elements have no
 * owner until setParent and setSuperiorOfChildren are called.
 */
package com.galberio.data;

import com.galberio.dynamic.DerivedValue;
import com.galberio.dynamic.DynamicList;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataList<T extends Data> implements IDataList<T>
{
	/**
	 * Owner that becomes the superior of every element added through add, addSafe, set or
	 * setSuperiorOfChildren.
	 */
	private DataCollection collection;
	private DynamicList<T> theList;
	/**
	 * Read on every comparison rather than at insert time, so changing it later affects all
	 * subsequent lookups.
	 */
	private boolean ignoreCase = false;

	public DataList(DataCollection parent, String name)
	{
		collection = parent;
		theList = new DynamicList<T>(parent, name);
	}

	@Deprecated
	public DataList(DataCollection parent, String name, List<T> list)
	{
		collection = parent;
		theList = new DynamicList<T>(parent, name, list);
	}

	private DataList(DataCollection parent)
	{
		collection = parent;
	}

	public String getName()
	{
		return theList.getName();
	}

	public DataList<T> setIgnoreCase(boolean b)
	{
		ignoreCase = b;
		return this;
	}

	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	/**
	 * Removes element from DataList
	 * Note it does not remove it from any dependent objects
	 */
	public void remove(T d)
	{
		theList.remove(d);
		// The asserts below expect an element with no superior to report that it does not exist.
		d.setSuperior(null);
		assert !theList.contains(d) : collection.getNameStatic() + " still contains "
				+ d.getName();
		assert d.getSuperior() == null;
		assert !d.exists() : d + " exists";
	}

	/**
	 * Throws when this exact object is already listed under its id, and when a different object
	 * has the same id.
	 */
	public void add(T d)
	{
		// find normalises the same way; with ignoreCase on, adding a new "ABC" while "Abc" is
		// listed throws NameConflictException.
		String id = dataId(d);
		Data old = find(id);
		if (old == d)
		{
			throw new NameAlreadyAddedException(d.getClass().getName(), d.getName());
		}
		if (old != null)
		{
			throw new NameConflictException(d.getClass().getName(), d.getName());
		}

		addSafe(d);
	}

	/**
	 * Add d even though it already exists
	 */
	public void addSafe(T d)
	{
		// The superior is set before insertion; the asserts expect the element's existence to then
		// match the collection's.
		d.setSuperior(collection);
		theList.add(d);
		assert d.getSuperior() == collection;
		assert d.exists() == collection.exists() : "exists "
				+ d.exists() + "!=" + collection.exists();
	}

	public void move(T d, DataList<T> to)
	{
		if (to == null)
		{
			throw new IllegalArgumentException("from cannot be null");
		}
		// Only the identical object in the target throws; addSafe then accepts the element even if
		// another one there shares its id.
		String id = dataId(d);
		Data old = to.find(id);
		if (old == d)
		{
			throw new NameAlreadyAddedException(d.getClass().getName(), d.getName());
		}
		// Removing first clears the old superior; addSafe then sets the target's collection.
		remove(d);
		to.addSafe(d);
	}

	public T find2(String id)
	{
		return find(id);
	}

	public T find(String id)
	{
		// Linear scan returning the first element whose normalised id matches, or null when none
		// does.
		id = dataId(id);
		for (T d : theList.getStatic())
		{
			String oldId = dataId(d);
			if (id.equals(oldId))
				return d;
		}
		return null;
	}

	private String dataId(T d)
	{
		return dataId(d.getId());
	}

	private String dataId(String id)
	{
		return ignoreCase ? id.toUpperCase() : id;
	}

	public String newName(String baseName, boolean mustHavePostfix)
	{
		// Tries baseName, then baseName1 to baseName99, matching names exactly and ignoring
		// ignoreCase; with "Box" and "Box1" taken, the result is "Box2".
		int first = mustHavePostfix ? 1 : 0;
		for (int i = first; i <= 99; i++)
		{
			String aName = (i == 0) ? baseName : baseName + i;
			boolean found = false;
			for (Iterator<T> iter = theList.getStatic().iterator();
			  iter.hasNext() && !found;)
			{
				Data data = iter.next();
				found = data.getName().equals(aName);
			}
			if (!found)
				return aName;
		}
		// Fallback once all 99 are taken: with 100 elements it tries Box101 up to Box202.
		int sz = theList.getStatic().size();
		for (int i = 1; i<sz+3; i++)
		{
			String aName = baseName+(sz+i);
			boolean found = false;
			for (Iterator<T> iter = theList.getStatic().iterator();
			  iter.hasNext() && !found;)
			{
				Data data = iter.next();
				found = data.getName().equals(aName);
			}
			if (!found)
				return aName;
		}
		throw new RuntimeException("Failed to generate new name");
	}

	public void set(List<T> newElements)
	{
		HashMap<String, T> oldVersion = new HashMap<String, T>();

		// Fill in table values with original
		for (T d : theList.getStatic())
		{
			String id = dataId(d);
			// If two current elements share an id, the later one overwrites the earlier in the
			// map.
			oldVersion.put(id, d);
		}

		// Now check old against new
		for (T d : newElements)
		{
			String id = dataId(d);
			Data old = oldVersion.get(id);
			// An element with a new id only gains this collection as its superior.
			if (old == null)
			{
				d.setSuperior(collection);
				continue;
			}
			if (old == d)
			{
				// The same object is kept, so it is dropped from the map and not detached below.
				oldVersion.remove(id);
				continue;
			}
			// A different object with an existing id replaces the old one, which stays in the map
			// and is detached.
			d.setSuperior(collection);
		}

		// Now all old data in oldVersion is not needed
		for (Data old : oldVersion.values())
		{
			old.setSuperior(null);
		}

		// Now we do it for real
		theList.getStatic().clear();
		theList.addAll(newElements);
	}

	public Set<DerivedValue> getDerivedValues()
	{
		return theList.getDerivedValues();
	}

	public Iterator<T> iterator()
	{
		return theList.iterator();
	}

	@SuppressWarnings("unchecked")
	public T[] toArray(T[] a)
	{
		return (T[]) theList.toArray(a);
	}

	public int size()
	{
		return theList.size();
	}

	public java.util.List<T> getStatic()
	{
		return theList.getStatic();
	}

	public void setSuperiorOfChildren()
	{
		// Reattaches each element to the current collection, for example after setParent on an
		// unmarshalled list.
		for (Object child : theList.getStatic())
		{
			Data data = (Data)child;
			data.setSuperior(collection);
		}
	}

	public static class XStreamConverter extends CollectionConverter
	{

		public XStreamConverter(Mapper mapper)
		{
			super(mapper);
		}

		@SuppressWarnings("unchecked")
		public boolean canConvert(Class type)
		{
			// Matches the exact DataList class only, not subclasses.
			if (type == DataList.class)
				return true;
			return false;
		}

		public void marshal(Object source, HierarchicalStreamWriter writer,
		  MarshallingContext context)
		{
			DataList org = (DataList) source;
			List collection = org.theList;
			super.marshal(collection, writer, context);
		}

		public Object unmarshal(HierarchicalStreamReader reader,
		  UnmarshallingContext context)
		{
			// The XML node name becomes the list name.
			String tag = reader.getNodeName();
			DataCollection parent = null;
			ArrayList list = new ArrayList();
			populateCollection(reader, context, list);
			@SuppressWarnings("unchecked")
			DataList dup = new DataList(parent, tag, list);
			return dup;
		}
	}

	/**
	 * Replaces only the owner reference; the elements' superiors stay unchanged until
	 * setSuperiorOfChildren runs.
	 */
	public void setParent(DataCollection parent)
	{
		collection = parent;		
	}

}
