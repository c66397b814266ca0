/*
 * Unchecked exception that carries the unresolved object; its message names that object's class.
 */
package com.galberio.xstream;

public class NotResolvedException extends RuntimeException {

	private Object object;
	private static final long serialVersionUID = 6300529870975825613L;

	public NotResolvedException(Object object) {
		super(object.getClass().getName() + " is not resolved yet");
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

}
