package com.galberio.data;

/**
 * A data element identified by its name
 * 
 */
public class SimpleData extends AbstractData
{
	/**
	 * The name also serves as the id, so there is no separate id field.
	 */
	private String name;

	public SimpleData(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getNameStatic()
	{
		return name;
	}

	public String getId()
	{
		return getName();
	}

}
