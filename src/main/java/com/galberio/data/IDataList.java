/*
 * List operations for data elements: add, remove, replace all, look up by id and iterate.
 */
package com.galberio.data;

import java.util.Iterator;
import java.util.List;

public interface IDataList<T>
{
	public void add(T d);

	public void remove(T d);

	public void set(List<T> elements);

	public T find(String id);

	public Iterator<T> iterator();

	public int size();

	public T[] toArray(T[] a);
}
