package com.galberio.actions;

import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps listeners lazily; the list exists only while at least one listener is registered.
 */
public class ActionPropertySupport
{
	public void addPropertyListener(ActionPropertyListener aListener)
	{
		if (propertyListeners == null)
			propertyListeners = new Vector<ActionPropertyListener>();
		propertyListeners.add(aListener);
	}

	public void removePropertyListener(ActionPropertyListener aListener)
	{
		if (propertyListeners == null)
			return;
		// Removing an unknown listener is ignored, and the list is dropped again once empty.
		if (propertyListeners.contains(aListener))
		{
			propertyListeners.remove(aListener);
			if (propertyListeners.size() == 0)
				propertyListeners = null;
		}
	}

	public void sendActionProperty(Object key, Object value)
	{
		// With no listeners this does nothing; listeners are called in registration order. A copy
		// is iterated, so a listener may add or remove listeners while it is called.
		if (propertyListeners != null)
			for (Iterator<ActionPropertyListener> i = new Vector<ActionPropertyListener>(propertyListeners).iterator(); i.hasNext();)
				i.next().propertyChanged(key, value);
	}

	private Vector<ActionPropertyListener> propertyListeners = null;

}
