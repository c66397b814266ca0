/*
 * Undo and redo history, in which current is the index of the newest done command.
 */
package com.galberio.history;

import com.galberio.data.Command;

public interface History extends CommandExecutor
{
	int getSize();
	int getCurrent();
	void setCurrent(int i);

	boolean canForward();
	void forward(); // redo
	Command forwardCommand();

	boolean canBack();
	void back(); // undo
	Command backCommand();
}
