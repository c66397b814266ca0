/*
 * Undoable command setting an int property: the value before the change is captured in the
 * constructor, so undo restores the value the property had when the command was built, not when
 * doIt ran.
 */
package com.galberio.data;

public class ChangeIntCommand implements Command
{
	private IntProperty	property;
	private int			oldValue;
	private int			newValue;
	private String		text;

	public ChangeIntCommand(String inpText, IntProperty prop, int inpValue)
	{
		property = prop;
		newValue = inpValue;
		text = inpText;
		oldValue = prop.getValue();
	}

	@Override
	public void doIt()
	{
		property.setValue(newValue);
	}

	@Override
	public void undoIt()
	{
		property.setValue(oldValue);
	}

	@Override
	public String getText()
	{
		return text;
	}

}
