/*
 * Undoable command that adds a data item to a collection or removes it from one. The two factory
 * methods fix the direction in isAdd, doIt runs that direction and undoIt runs the other.
 */
package com.galberio.data;

/**
 * Adds data to a collection or removes it from one; undo does the opposite.
 */
public class AddOrRemoveData implements Command
{
	private DataCollection	into;
	private Data			data;
	private String			text;
	private boolean			isAdd;

	public static AddOrRemoveData addCommand(DataCollection ds, Data d, String inpText)
	{
		AddOrRemoveData command = new AddOrRemoveData(ds, d, inpText);
		command.isAdd = true;
		return command;
	}

	public static AddOrRemoveData removeCommand(Data d, String inpText)
	{
		// The collection is read from the item's current superior when the command is built, so
		// undo later re-adds it to that same collection after removal has cleared the link.
		AddOrRemoveData command = new AddOrRemoveData(d.getSuperior(), d, inpText);
		command.isAdd = false;
		return command;
	}

	private AddOrRemoveData(DataCollection ds, Data d, String inpText)
	{
		into = ds;
		data = d;
		text = inpText;
	}

	public Data getData()
	{
		return data;
	}

	public DataCollection getCollection()
	{
		return into;
	}

	@Override
	public void doIt()
	{
		addOrRemove(isAdd);
	}

	@Override
	public void undoIt()
	{
		addOrRemove(!isAdd);
	}

	private void addOrRemove(boolean add)
	{
		if (add)
			into.add(data);
		else
			into.remove(data);
	}

	public String getText()
	{
		return text;
	}

}
