/*
 * Undoable change of a string property that is applied as soon as the command is constructed, with
 * the previous value saved for undo. The first doIt does nothing because the change is already in
 * place; every later doIt applies the new value again. undoIt restores the saved value.
 */
package com.galberio.data;

import com.galberio.dynamic.GetSetProperty;
import com.galberio.dynamic.SetProperty;

/**
 * The Undo command for changing a string property
 * 
 */
public class SetCommand implements Command {
	private String oldValue;
	private String newValue;
	/**
	 * True only until the first doIt or undoIt, so the change applied in the constructor is not
	 * applied twice.
	 */
	private boolean firstTime;
	private SetProperty<String> property;
	private String text;
	
	public SetCommand(GetSetProperty<String> property, String newValue)
			throws NameException {
		this("change", property, newValue);
	}

	public SetCommand(String text, GetSetProperty<String> property,
			String newValue) throws NameException {
		this.text = text;
		this.property = property;
		oldValue = property.get();
		this.newValue = newValue;
		firstTime = true;
		property.set(newValue);
	}

	@Override
	public void doIt() throws NameException {
		if (firstTime) {
			firstTime = false;
		} else {
			property.set(newValue);
		}
	}

	@Override
	public void undoIt() throws NameException {
		property.set(oldValue);
		// Clearing this makes the next doIt apply the new value again as a redo.
		firstTime = false;
	}

	@Override
	public String getText() {
		return text;
	}

}
