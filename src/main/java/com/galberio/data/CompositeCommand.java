/*
 * Runs several commands as one undoable step, doing them in list order and undoing them in
 * reverse. Null commands are dropped by every constructor and by add. A RuntimeException thrown
 * during doIt is rethrown after the components that completed are undone in reverse.
 */
package com.galberio.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This command is used when a single source action (for example in a menu item) requires
 * multiple data changes.
 * 
 * If one component fails, the components done before it are undone.
 */
public class CompositeCommand implements Command
{
	private String					name;
	private ArrayList<Command>	components	= new ArrayList<Command>();

	public CompositeCommand(String text, Command... commands)
	{
		name = text;
		for (Command c : commands)
			if (c != null)
				components.add(c);
	}

	public CompositeCommand(String text, List<Command> commands)
	{
		name = text;
		for (Command c : commands)
			if (c != null)
				components.add(c);
	}

	public CompositeCommand(Command... commands)
	{
		// The text comes from the first command, so an empty array throws
		// ArrayIndexOutOfBoundsException and a null first command throws NullPointerException.
		this(commands[0].getText(), commands);
	}

	@Override
	public String toString()
	{
		return "CompositeCommand[" + name + "]";
	}

	public void setText(String s)
	{
		name = s;
	}

	public String getText()
	{
		return name;
	}

	public List<Command> getComponents()
	{
		if (components == null)
			return Collections.emptyList();
		return components;
	}

	public void add(Command c)
	{
		if (c != null)
			components.add(c);
	}

	@Override
	public void doIt()
	{
		if (components == null)
			return;
		int size = components.size();
		for (int i = 0; i < size; i++)
		{
			Command c = components.get(i);
			if (c != null)
			{
				try
				{
					c.doIt();
				}
				catch (RuntimeException e)
				{
					// Passing i undoes only components 0 to i-1, which finished; e.g. a failure at
					// index 2 undoes 1 then 0. Only runtime exceptions are caught, and an
					// exception from an undo replaces the original one.
					rollback(i);
					throw e;
				}
			}
		}
	}

	private void rollback(int i)
	{
		for (int j = i - 1; j >= 0; j--)
		{
			Command c = components.get(j);
			if (c != null)
				c.undoIt();
		}
	}

	@Override
	public void undoIt()
	{
		if (components == null)
			return;
		int size = components.size();
		// Walks from the last component down to the first, the reverse of doIt's order.
		for (int i = size - 1; i >= 0; i--)
		{
			Command c = components.get(i);
			if (c != null)
				c.undoIt();
		}
	}

}
