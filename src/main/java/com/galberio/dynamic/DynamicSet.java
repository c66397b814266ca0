/*
 * Wraps an insertion-ordered set as a dynamic value that is also a Set: the reading methods
 * register the current evaluator as a listener and the changing methods notify derived values.
 * getStatic and toString read without registering.
 */
package com.galberio.dynamic;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynamicSet<T> extends DynamicValue implements Set<T> {

	private Set<T> theSet = new LinkedHashSet<T>();
	
	public DynamicSet(String name) {
		super(null, name);
	}
	
	public DynamicSet(DynamicParent owner, String name) {
		super(owner, name);
	}
	
	public void set(Set<T> set) {
		// Stores the given set itself, not a copy, so later changes made directly to that set do
		// not notify.
		theSet = set;
		updateDerivedValues();
	}
	
	public Set<T> get() {
		registerDerivedValue();
		// Returns the live set, so changes made through it bypass updateDerivedValues.
		return theSet;
	}
	
	public Set<T> getStatic() {
		return theSet;
	}
	
	public boolean add(T arg0) {
		boolean b = theSet.add(arg0);
		// Notifies even when add returns false because the element was already present.
		updateDerivedValues();
		return b;
	}

	public boolean addAll(Collection<? extends T> arg0) {
		boolean b = theSet.addAll(arg0);
		updateDerivedValues();
		return b;
	}

	public void clear() {
		theSet.clear();
		updateDerivedValues();
	}

	public boolean contains(Object arg0) {
		registerDerivedValue();
		return theSet.contains(arg0);
	}

	public boolean containsAll(Collection<?> arg0) {
		registerDerivedValue();
		return theSet.containsAll(arg0);
	}

	public boolean isEmpty() {
		registerDerivedValue();
		return theSet.isEmpty();
	}

	public Iterator<T> iterator() {
		registerDerivedValue();
		// Removal through the returned iterator changes the set without notifying.
		return theSet.iterator();
	}

	public boolean remove(Object arg0) {
		boolean b = theSet.remove(arg0);
		updateDerivedValues();
		return b;
	}

	public boolean removeAll(Collection<?> arg0) {
		boolean b = theSet.removeAll(arg0);
		updateDerivedValues();
		return b;
	}

	public boolean retainAll(Collection<?> arg0) {
		boolean b = theSet.retainAll(arg0);
		updateDerivedValues();
		return b;
	}

	public int size() {
		registerDerivedValue();
		return theSet.size();
	}

	public Object[] toArray() {
		registerDerivedValue();
		return theSet.toArray();
	}

	public <T> T[] toArray(T[] arg0) {
		registerDerivedValue();
		return theSet.toArray(arg0);
	}
	
	@Override
	public String toString() {
		return getStatic().toString();
	}
}
