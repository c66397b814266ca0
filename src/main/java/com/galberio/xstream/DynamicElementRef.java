/*
 * Reads a reference in two phases: unmarshal lets the subclass parse the stored reference, then
 * queues this object with the shared resolver, whose later resolve call computes the element and
 * stores it.
 */
package com.galberio.xstream;

import com.galberio.dynamic.DynamicObject;
import com.galberio.dynamic.DynamicParent;

public abstract class DynamicElementRef<T> extends DynamicObject<T> implements
		ProjectElementRef, XStreamValue {
	public DynamicElementRef(DynamicParent parent, String name) {
		this(parent, name, null);
	}

	public DynamicElementRef(DynamicParent parent, String name, T value) {
		super(parent, name, value);
	}

	@Override
	public boolean isTransient() {
		return false;
	}

	@Override
	public abstract void marshal(XStreamWriter out);

	@Override
	final public void unmarshal(XStreamReader in) {
		unmarshalReference(in);
		// ProjectElementResolver.instance must be set before unmarshalling, or this call throws
		// NullPointerException.
		ProjectElementResolver.instance.resolveLater(this);
	}

	abstract public void unmarshalReference(XStreamReader in);

	@Override
	final public void resolve(Object context) {
		T element = resolveElement(context);
		set(element);
	}

	abstract public T resolveElement(Object context);

}
