package com.galberio.data;

/**
 * A property with a name as its value
 * 
 */
public interface NameProperty
{
	public void setName(String name) throws NameException;

	public String getName();
}
