package com.galberio.data;

/**
 * A property with a String as its value
 * 
 */
public interface StringProperty
{
	public void setString(String value);

	public String getString();
}
