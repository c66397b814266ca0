/*
 * Callback that ActionPropertySupport calls with each key and value it sends to its registered
 * listeners.
 */
package com.galberio.actions;

public interface ActionPropertyListener
{
	public void propertyChanged(Object key, Object value);
}
