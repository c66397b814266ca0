package com.galberio.dynamic;

/**
 * This class is used to break circular references. It keeps a reference
 * to an object, but only updates this object if it's used. You can use
 * it to break circular references as follows: Instead of using this code:
 * 
 * A.b --> B.a
 * 
 * use this:
 * 
 * A.b --> B.a.get() --> A.x
 * 
 * class B {
 *   X x;
 *   P p;
 *   UpdateValue<A> a = new UpdateValue<A>() {
 *     A evaluateValue() {
 *       return new A(..., P, ...);
 *     }
 *   }
 * }
 * 
 * The value is created lazily on the first call to get().
 */
public abstract class UpdateValue<T> extends DerivedValue implements GetProperty<T> {
	
	private DynamicObject<T> value = null;
	
	public UpdateValue(DynamicParent parent, String name) {
		super(parent, name);
	}
	
	public T get() {
		if (value == null) {
			value = new DynamicObject<T>(getParent(), getName());
			// start may run evaluate, which can dispose and reset the value to null.
			start();
		}
		if (value == null) {
			return null;		// Object is invalid.
		}
		return value.get();
	}
	
	@Override
	protected void evaluate() {
		if (value == null) {
			return;
		}
		// Once anything listens to this value it disposes itself instead of recomputing.
		if (isUsed()) {
			dispose();
			return;
		}
		// A parent that no longer exists ends the value; the next get creates it again.
		if (!getParent().exists()) {
			dispose();
			return;
		}
		value.set(evaluateValue());
	}
	
	protected abstract T evaluateValue();
	
	@Override
	public void dispose() {
		if (value != null) {
			value.dispose();
			value = null;
		}
		super.dispose();
	}
	
}
