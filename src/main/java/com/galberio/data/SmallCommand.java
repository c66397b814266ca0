package com.galberio.data;

/**
 * Commands that can be added together
 * 
 */
public interface SmallCommand extends Command
{
	public boolean add(Command cmd);
}
