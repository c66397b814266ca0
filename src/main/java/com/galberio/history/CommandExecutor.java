package com.galberio.history;

import com.galberio.data.Command;

/** Interface for classes which execute commands. */
public interface CommandExecutor
{
	/**
	 * Implementations run the command; a null command is ignored by both implementations here.
	 */
	void add(Command c);
}
