/*
 * Chains several iterators or collections into a single iteration in the order they were appended.
 * Iteration over the appended list starts lazily on the first hasNext, and empty sources are
 * skipped.
 */
package com.galberio.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class JoinIterator<T> implements Iterator<T>
{
	public JoinIterator() {}
	public JoinIterator(Iterator ...args)
	{
		for(Iterator i:args) append(i);
	}
	public JoinIterator(Collection ...args)
	{
		for(Collection c:args) append(c);
	}
	/**
	 * Field initializers run before the constructor bodies, so this list already exists when the
	 * varargs constructors call append.
	 */
	private Vector iterators=new Vector();
	private Iterator<T> currentIterator=null;
	private Iterator metaIterator=null;
	public JoinIterator append(Iterator i)
	{
		iterators.add(i);
		return this;
	}
	public JoinIterator append(Collection c)
	{
		iterators.add(c.iterator());
		return this;
	}
	public boolean hasNext()
	{
		if(metaIterator==null) metaIterator=iterators.iterator();
		// Skips exhausted or empty sources: with sources [empty, [x]], the first hasNext moves
		// straight on to the second and returns true.
		while(!currentIteratorHasNext() && metaIterator.hasNext())
		{
			currentIterator=(Iterator<T>) metaIterator.next();
		}
		return currentIteratorHasNext();
	}
	private boolean currentIteratorHasNext()
	{
		if(currentIterator==null || !currentIterator.hasNext()) return false;
		return true;
	}
	public T next()
	{
		if(!hasNext()) throw new NoSuchElementException();
		return currentIterator.next();
	}
	public void remove() { throw new UnsupportedOperationException(); }
}
