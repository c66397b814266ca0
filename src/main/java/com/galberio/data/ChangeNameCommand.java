package com.galberio.data;

/**
 * Sets the name of an object
 */
public class ChangeNameCommand implements Command
{
	private NameProperty	property;
	private String			oldValue;
	private String			newValue;

	/**
	 * Renames at once; the first doIt is skipped, so later redo calls rename again.
	 */
	public ChangeNameCommand(NameProperty prop, String inpValue) throws NameException
	{
		property = prop;
		newValue = inpValue;
		oldValue = prop.getName();
		prop.setName(newValue); // applied at once, so the first doIt() does nothing
	}

	private boolean	firstTime	= true;

	@Override
	public void doIt() throws NameException
	{
		// Only the first call is a no-op; every later call reapplies the new name.
		if (firstTime)
			firstTime = false;
		else
			property.setName(newValue);
	}

	@Override
	public void undoIt() throws NameException
	{
		property.setName(oldValue);
	}

	@Override
	public String getText()
	{
		return "rename";
	}

}
