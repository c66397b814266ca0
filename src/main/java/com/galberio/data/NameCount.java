package com.galberio.data;

/**
 * Keeps track of numbers used in names.
 * If a name ends with a digit then an underscore is added before the new number.
 */
public class NameCount
{
	private String base;
	private int count;

	public NameCount()
	{}

	public NameCount(String inpName)
	{
		base = inpName;
		count = 0;
	}

	String getBase()
	{
		return base;
	}

	/**
	 * Counting starts at 1. For base "a", names are a1, a2 and so on. For base "a2", they are
	 * a2_1, a2_2 and so on. With a null or empty base, they are 1, 2 and so on.
	 */
	public String newName()
	{
		count++;
		if (base == null || base.length() == 0)
			return "" + count;
		char lastChar = base.charAt(base.length() - 1);
		if (Character.isDigit(lastChar))
			return base + "_" + count;
		else
			return base + count;
	}
}
