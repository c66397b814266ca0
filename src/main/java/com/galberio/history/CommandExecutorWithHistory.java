/*
 * Executes commands inside a DynamicValue transaction and records them for undo and redo. history
 * holds done commands oldest first, and future holds undone ones; back undoes the newest done
 * command and moves it to future, and forward does the reverse. Commands added while another add,
 * back or forward is running are executed but not recorded. The inner UpdateDirty value tracks
 * whether the top of history has changed since the last clearDirty.
 */
package com.galberio.history;

import com.galberio.data.Command;
import com.galberio.data.CompositeCommand;
import com.galberio.data.SmallCommand;
import com.galberio.dynamic.DerivedValue;
import com.galberio.dynamic.DynamicBoolean;
import com.galberio.dynamic.DynamicList;
import com.galberio.dynamic.DynamicParent;
import com.galberio.dynamic.DynamicParentImpl;
import com.galberio.dynamic.DynamicValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * CommandExecutor which saves the commands in a history.
 */
public class CommandExecutorWithHistory extends DynamicParentImpl implements History
{
	private static final Logger log = Logger.getLogger(CommandExecutorWithHistory.class);

	private DynamicList<Command> history;
	private DynamicList<Command> future;
	/**
	 * The newest recorded entry, the only one a following SmallCommand may merge into; it is reset
	 * to null whenever history is moved or cleared, so the next command starts a new entry.
	 */
	private transient Command lastCommand=null;
	private DynamicBoolean dirty;
	private UpdateDirty updateDirty;
	/**
	 * True while add, back or forward runs; a nested add during that time only executes its
	 * command.
	 */
	private transient volatile boolean guard;

	public CommandExecutorWithHistory()
	{
		guard=false;
		history=new DynamicList<Command>(this, "history");
		future=new DynamicList<Command>(this, "future");
		dirty=new DynamicBoolean(this, "dirty");
		updateDirty=new UpdateDirty(this);
	}
	public String toString()
	{
		return "CommandExecutorWithHistory";
	}
	public void clear()
	{
		history.clear();
		future.clear();
		lastCommand=null;
	}

	public int getSize() { return history.size(); }
	public int getCurrent() { return getSize()-1; }
	/**
	 * c is the index of the newest done command: with five done, setCurrent(2) undoes two and
	 * setCurrent(-1) undoes all; going past the end of future makes forward throw
	 * IllegalStateException.
	 */
	public void setCurrent(int c)
	{
		lastCommand=null;
		if(log.isDebugEnabled()) log.debug("setCurrent("+c+"), was "+getCurrent());
		while(c<getCurrent()) back();
		while(c>getCurrent()) forward();
		assert (getCurrent()==c):"getCurrent()="+getCurrent()+", should be "+c;
	}
	public List<Command> getCommands()
	{
		return new ArrayList<Command>(history.get());
	}

	public void add(Command c)
	{
		if(c==null) return;
		// An empty CompositeCommand is dropped without being executed or recorded.
		if(c instanceof CompositeCommand && ((CompositeCommand)c).getComponents().isEmpty()) return;
		if (log.isInfoEnabled()) log.info("add(" + c + ")");
		if(guard)
		{
			c.doIt();
			return;
		}
		DynamicValue.beginTransaction();
		guard=true;
		try
		{
			c.doIt();
			// A new command discards the redo list; if doIt throws, neither list is changed here.
			future.clear();
			addCommandToHistory(c);
		}
		catch(Exception e)
		{
			String text;
			try
			{
				text=c.getText();
			}
			catch(Exception e1)
			{
				// The failure message falls back to toString when getText itself throws.
				text=c.toString();
			}
			throw new RuntimeException(text+" failed.", e);
		}
		finally
		{
			guard=false;
			DynamicValue.endTransaction();
		}
	}

	private void addCommandToHistory(Command command)
	{
		// If the previous entry is a SmallCommand that accepts this one, the command is merged
		// into it and no new entry appears.
		if(lastCommand instanceof SmallCommand && ((SmallCommand)lastCommand).add(command)) return;
		history.add(command);
		lastCommand=command;
	}

	public boolean canBack()
	{
		return !history.isEmpty();
	}
	public Command backCommand()
	{
		if(history.isEmpty()) return null;
		return history.get(history.size()-1);
	}
	public void back()
	{
		DynamicValue.beginTransaction();
		guard=true;
		try
		{
			Command c=backCommand();
			if(c==null) throw new IllegalStateException("Cannot go back");
			if (log.isInfoEnabled()) log.info("back: Undo " + c);
			c.undoIt();
			history.remove(c);
			future.add(c);
			lastCommand=null;
		}
		finally
		{
			guard=false;
			DynamicValue.endTransaction();
		}
	}
	public boolean canForward()
	{
		return !future.isEmpty();
	}
	public Command forwardCommand()
	{
		if(future.isEmpty()) return null;
		// The end of future holds the most recently undone command, so redo runs in the reverse
		// order of undo.
		return future.get(future.size()-1);
	}
	public void forward()
	{
		DynamicValue.beginTransaction();
		guard=true;
		try
		{
			Command c=forwardCommand();
			if(c==null) throw new IllegalStateException("Cannot go forward");
			if (log.isInfoEnabled()) log.info("forward: " + c);
			c.doIt();
			future.remove(c);
			history.add(c);
			lastCommand=null;
		}
		finally
		{
			guard=false;
			DynamicValue.endTransaction();
		}
	}
	public void print()
	{
		System.out.println("History:");
		for(Command c:history)
		{
			System.out.println(c.getText());
		}
	}
	public boolean isDirty() { return dirty.get(); }

	private class UpdateDirty extends DerivedValue
	{
		private Command lastDone;
		UpdateDirty(DynamicParent r)
		{
			super(r, "UpdateDirty");
			clear();
		}
		public void clear()
		{
			log.debug("clear: dirty=true");
			int size=history.size();
			lastDone=size>0 ? history.get(size-1) : null;
			dirty.set(false);
			start();
			if(isDirty()) log.warn("still dirty after clear");
		}
		/**
		 * Compares the top of history by identity against lastDone and then updates lastDone;
		 * dirty is only ever set false by clear, so it stays true even if history later returns to
		 * the recorded top.
		 */
		protected void evaluate()
		{
			int size=history.size();
			Command c=size>0 ? history.get(size-1) : null;
			if(c!=lastDone)
			{
				lastDone=c;
				log.debug("dirty=true");
				dirty.set(true);
			}
		}
	}
	public void clearDirty()
	{
		// Also ends merging, so the next command gets its own entry after the clean point.
		lastCommand=null;
		updateDirty.clear();
	}
}
