/*
 * Base for Data objects that keep their parent collection in a DynamicObject named "parent" and
 * pass all dynamic-value, derived-value, property and start/stop calls to a DynamicParentImpl. The
 * name path, the existence check and the parent getters all read that parent holder, so a chain of
 * AbstractData objects forms a tree rooted at a collection with no parent. Sorting uses only the
 * name, and the text form uses getNameStatic.
 */
package com.galberio.data;

import com.galberio.dynamic.DerivedValue;
import com.galberio.dynamic.DynamicObject;
import com.galberio.dynamic.DynamicParent2;
import com.galberio.dynamic.DynamicParentImpl;
import com.galberio.dynamic.DynamicValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Abstract implementation of Data interface, which provides implementation of:
 * 
 * 1. parent / children pattern
 * 
 * 2. get superior / set superior
 * 
 */
public abstract class AbstractData implements Data, Comparable<Data>, DynamicParent2
{
	public AbstractData()
	{
		super();
	}

	// =================================================================================
	// DynamicParent2 interface : delegate all calls to DynamicParentImpl
	// =================================================================================
	private transient DynamicParentImpl	dynamicParentDelegate	= new DynamicParentImpl();

	/**
	 * Each DynamicParent2 method below forwards unchanged to the delegate, so all behaviour for
	 * values, derived values and properties lives in DynamicParentImpl.
	 */
	public void addValue(DynamicValue value)
	{
		dynamicParentDelegate.addValue(value);
	}

	public void removeValue(DynamicValue value)
	{
		dynamicParentDelegate.removeValue(value);
	}

	public Iterator<DynamicValue> iterateValues()
	{
		return dynamicParentDelegate.iterateValues();
	}

	public Collection<DynamicValue> getDynamicValues()
	{
		return dynamicParentDelegate.getDynamicValues();
	}

	public void dispose()
	{
		dynamicParentDelegate.dispose();
	}

	public void addDerivedValue(DerivedValue derived)
	{
		dynamicParentDelegate.addDerivedValue(derived);
	}

	public void removeDerivedValue(DerivedValue derived)
	{
		dynamicParentDelegate.removeDerivedValue(derived);
	}

	@Override
	public Set<DerivedValue> getDerivedValues()
	{
		return dynamicParentDelegate.getDerivedValues();
	}

	@Override
	public void setPropertyValue(String key, String value)
	{
		dynamicParentDelegate.setPropertyValue(key, value);
	}

	@Override
	public String getPropertyValue(String key)
	{
		return dynamicParentDelegate.getPropertyValue(key);
	}

	@Override
	public void setPropertyValues(Map<String, String> values)
	{
		dynamicParentDelegate.setPropertyValues(values);
	}

	public void start()
	{
		dynamicParentDelegate.start();
	}

	public void stop()
	{
		dynamicParentDelegate.stop();
	}

	// =================================================================================
	// Data interface
	// =================================================================================

	private transient DynamicObject<DataCollection>	parent	= new DynamicObject<DataCollection>(this, "parent");


	public void setSuperior(DataCollection superior)
	{
		// re-create the transient fields if they are missing
		if (dynamicParentDelegate == null)
		{
			dynamicParentDelegate = new DynamicParentImpl();
		}
		if (parent == null)
			parent = new DynamicObject<DataCollection>(this, "parent");
		// Both transient fields are checked before this line because parent is used here and the
		// delegate is used by every forwarding method; a null superior detaches the object.
		parent.set(superior);
	}

	public DataCollection getSuperior()
	{
		// Reads the holder with getStatic, whereas getDynamicParent and exists read it with get;
		// the distinguished name is built from getStatic.
		return parent.getStatic();
	}

	public DataCollection getDynamicParent()
	{
		return parent.get();
	}

	public boolean exists()
	{
		// Existence is checked up the parent chain, so an object with no parent reports false
		// unless a subclass overrides this.
		DataCollection superior = parent.get();
		if ((superior != null) && (superior.exists()))
			return true;
		return false;
	}

	public String getDistinguishedName()
	{
		// Builds a slash-separated path from the root down: a child named b under a parentless
		// collection named a gives "a/b", and an object with no parent gives just its name.
		StringBuffer buf = new StringBuffer();
		if (parent.getStatic() != null)
			buf.append(parent.getStatic().getDistinguishedName()).append("/");
		buf.append(getName());
		return buf.toString();
	}

	// =================================================================================
	// Magic methods
	// =================================================================================

	/**
	 * Sort only by name
	 */
	public int compareTo(Data obj)
	{
		// Only names are compared, so two distinct objects with equal names compare as 0; a null
		// name on either side throws NullPointerException.
		return getName().compareTo(obj.getName());
	}

	@Override
	public String toString()
	{
		return getNameStatic();
	}

}
