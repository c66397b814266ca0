package com.galberio.data;

/**
 * Thrown when a name cannot be used
 * 
 */
public class NameException extends IllegalArgumentException
{
	private static final long serialVersionUID = 3977295538317964342L;

	public NameException(String description)
	{
		super(description);
	}
}
