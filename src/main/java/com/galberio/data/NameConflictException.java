package com.galberio.data;

/**
 * Thrown when an attempt is made to change the name of a data element
 * to one already used
 * 
 */
public class NameConflictException extends NameException
{
	private static final long serialVersionUID = 3978988751932699449L;

	/**
	 * Only newName appears in the message. A null newName throws NullPointerException.
	 */
	public NameConflictException(String oldName, Object newName)
	{
		super("Another element already exists with name '" + newName.toString() + "'");
	}
}
