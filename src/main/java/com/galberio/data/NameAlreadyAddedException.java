package com.galberio.data;

/**
 * Thrown when an element is added to a list twice
 * 
 */
public class NameAlreadyAddedException extends NameException
{
	private static final long serialVersionUID = 3977020660528723764L;

	/**
	 * The message quotes the type and name, for example Foo "bar" already exists.
	 */
	public NameAlreadyAddedException(String type, String oldName)
	{
		super(type + " \"" + oldName + "\" already exists");
	}
}
