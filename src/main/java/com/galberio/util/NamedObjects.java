/*
 * A single shared registry that maps names to objects. A Class key is stored under its class name,
 * so set(Class) and get(String) share the same entries. create returns the existing entry, or else
 * builds one with the implementation's no-argument constructor and registers it.
 */
package com.galberio.util;

import java.util.Hashtable;
import java.util.Map;

public class NamedObjects
{
	private static NamedObjects theInstance=new NamedObjects();

	private Map objects;
	private NamedObjects()
	{
		objects=new Hashtable();
	}
	public static NamedObjects getInstance()
	{
		return theInstance;
	}
	public void set(String name, Object object)
	{
		objects.put(name, object);
	}
	public void set(Class cl, Object object)
	{
		objects.put(cl.getName(), object);
	}
	public Object get(String name)
	{
		return objects.get(name);
	}
	public Object get(Class cl)
	{
		return objects.get(cl.getName());
	}

	public synchronized <T> T create(Class<T> cl, Class<? extends T> implClass)
	{
		return create(cl.getName(), implClass);
	}
	public synchronized <T> T create(String name, Class<? extends T> implClass)
	{
		// The existing object is returned as it is, whatever its class, without being checked
		// against implClass.
		T object=(T) get(name);
		if(object==null)
		{
			try
			{
				// Instantiation failures are wrapped in a RuntimeException naming the class.
				object=implClass.newInstance();
			}
			catch(Exception e)
			{
				throw new RuntimeException("Could not create instance of "+ implClass.getName(), e);
			}
			set(name, object);
		}
		return object;
	}

	public void clear()
	{
		objects.clear();
	}
}
