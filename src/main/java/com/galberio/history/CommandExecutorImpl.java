/*
 * Runs each non-null command once inside a DynamicValue transaction, without recording anything.
 * The finally block ends the transaction even when doIt throws, so begin and end stay paired.
 */
package com.galberio.history;

import com.galberio.data.Command;
import com.galberio.dynamic.DynamicValue;

import org.apache.log4j.Logger;

/**
 * CommandExecutor which just executes the command.
 */
public class CommandExecutorImpl implements CommandExecutor
{
	private static final Logger log = Logger.getLogger(CommandExecutorImpl.class);
	@Override
	public void add(Command c)
	{
		if(c==null) return;
		if(log.isDebugEnabled()) log.debug("add("+c+")");
		DynamicValue.beginTransaction();
		try
		{
			c.doIt();
		}
		finally
		{
			DynamicValue.endTransaction();
		}
	}
	public String getName() { return "CommandExecutorImpl"; }
}
