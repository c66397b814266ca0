package com.galberio.data;

/**
 * A property with an int value
 * 
 */
public interface IntProperty
{
	public void setValue(int value);

	public int getValue();
}
