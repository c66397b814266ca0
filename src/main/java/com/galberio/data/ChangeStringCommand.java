/*
 * Undoable command setting a string property: the current string is read in the constructor and
 * restored by undoIt, while doIt sets the new one.
 */
package com.galberio.data;

public class ChangeStringCommand implements Command
{
	private StringProperty	property;
	private String			oldValue;
	private String			newValue;
	private String			text;

	public ChangeStringCommand(String inpText, StringProperty prop, String inpValue)
	{
		property = prop;
		newValue = inpValue;
		text = inpText;
		oldValue = prop.getString();
	}

	@Override
	public void doIt()
	{
		property.setString(newValue);
	}

	@Override
	public void undoIt()
	{
		property.setString(oldValue);
	}

	@Override
	public String getText()
	{
		return text;
	}

}
