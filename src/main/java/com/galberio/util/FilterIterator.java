/*
 * Iterates only the elements the filter accepts, always holding the next accepted element ahead of
 * time.
 */
package com.galberio.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Filter an iterator, returning only elements which matches the filter. */
public class FilterIterator<T> implements Iterator<T>
{
	private Iterator base;
	private T next;
	private Filter filter;
	public FilterIterator(Iterator i, Filter f)
	{
		base=i;
		filter=f;
		// The lookahead runs in the constructor, so the filter already sees the first element
		// before hasNext is called.
		findNext();
	}
	public FilterIterator(Collection c, Filter f)
	{
		base=c.iterator();
		filter=f;
		findNext();
	}
	private void findNext()
	{
		for(;;)
		{
			if(!base.hasNext())
			{
				next=null;
				break;
			}
			Object n=base.next();
			if(filter.use(n))
			{
				next=(T) n;
				break;
			}
		}
	}

	@Override
	public boolean hasNext()
	{
		if(next!=null) return true;
		return false;
	}

	@Override
	public T next()
	{
		if(next==null) throw new NoSuchElementException();
		T ret=next;
		// The next accepted element is found before the current one is returned.
		findNext();
		return ret;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
