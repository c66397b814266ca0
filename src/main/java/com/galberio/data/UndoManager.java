package com.galberio.data;

import java.util.ArrayList;

/**
 * Manages undo and redo commands
 * 
 */
public class UndoManager
{

	/**
	 * A single shared instance for the whole application. Its methods synchronize on it.
	 */
	private static UndoManager theInstance = new UndoManager();

	private ArrayList<Command> doneCommands = new ArrayList<Command>();
	private ArrayList<Command> undoneCommands = new ArrayList<Command>();

	public static UndoManager getInstance()
	{
		return theInstance;
	}

	/**
	 * Recording a new command discards redo history.
	 */
	public synchronized  void addCommand(Command cmd)
	{
		doneCommands.add(cmd);
		undoneCommands.clear();
	}
	
	/**
	 * Records the command before running it, so a failing doIt still leaves it recorded.
	 */
	public synchronized  void doCommand(Command cmd)
	{
		addCommand(cmd);
		cmd.doIt();
	}
	
	/*
	 * Removes all commands up to and including the most recent
	 * instance of the specified class. Older changes can then
	 * no longer be undone.
	 */
	public synchronized void clearUndoBufferFrom(Class<?> cl)
	{
		undoneCommands.clear();
		int last = -1;
		for (int i = doneCommands.size() - 1; i >= 0 
				&& last < 0; i--)
		{
			// last points just after the match, so the match itself is dropped as well.
			if (cl.isInstance(doneCommands.get(i)))
				last = i + 1;
		}
		if (last >= 0)
		{
			ArrayList<Command>tmp = new ArrayList<Command>();
			for (int i = last; i < doneCommands.size(); i++)
				tmp.add(doneCommands.get(i));
			doneCommands = tmp;
		}
	}

}
