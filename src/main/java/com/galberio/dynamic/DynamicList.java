/*
 * A List that wraps an inner list as a dynamic value. Every reading method calls
 * registerDerivedValue before delegating, and writing methods call updateDerivedValues, most of
 * them only when the inner list reports a change. The nested converter lets XStream write it as a
 * plain collection and rebuild it without an owner.
 */
package com.galberio.dynamic;

import com.galberio.xstream.XStreamReader;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DynamicList<T> extends DynamicValue implements List<T>
{
    //
    // Instance variables
    //
    private List<T> theList;

    //
    // Constructor
    //
    public DynamicList(String name)
    {
        super(null, name);
        theList = new ArrayList<T>();
    }

    public DynamicList(DynamicParent owner, String name)
    {
        super(owner, name);
        theList = new ArrayList<T>();
    }

    public DynamicList(DynamicParent owner, String name, List<T> list)
    {
        super(owner, name);
        // The given list is kept, not copied, so it is shared with the caller.
        theList = list;
    }

    //
    // Methods
    //
    public void set(List<T> list)
    {
        // Replaces the reference and always calls updateDerivedValues, even when the same list is
        // passed in.
        theList = list;
        updateDerivedValues();
    }

    /**
     * Returns the inner list itself, not a copy.
     */
    public List<T> get()
    {
        registerDerivedValue();
        return theList;
    }

    /**
     * Reads without calling registerDerivedValue; toString uses it, so printing calls no
     * registerDerivedValue.
     */
    public List<T> getStatic()
    {
        return theList;
    }

    //
    // List Interface
    //
    public int size()
    {
        registerDerivedValue();
        return theList.size();
    }

    public void clear()
    {
        // An empty list returns early, so clearing it calls no updateDerivedValues.
        if (theList.isEmpty())
            return;
        theList.clear();
        updateDerivedValues();
    }

    public boolean isEmpty()
    {
        registerDerivedValue();
        return theList.isEmpty();
    }

    public Object[] toArray()
    {
        registerDerivedValue();
        return theList.toArray();
    }

    public T get(int index)
    {
        registerDerivedValue();
        return theList.get(index);
    }

    public T lastElement()
    {
        registerDerivedValue();
        // An empty list gives index -1, which throws IndexOutOfBoundsException.
        return theList.get(theList.size() - 1);
    }

    public T remove(int index)
    {
        T ret = theList.remove(index);
        updateDerivedValues();
        return ret;
    }

    /**
     * Always calls updateDerivedValues after an insert that did not throw.
     */
    public void add(int index, T element)
    {
        theList.add(index, element);
        updateDerivedValues();
    }

    public int indexOf(Object o)
    {
        registerDerivedValue();
        return theList.indexOf(o);
    }

    public int lastIndexOf(Object o)
    {
        registerDerivedValue();
        return theList.lastIndexOf(o);
    }

    /**
     * Calls updateDerivedValues whatever add returns.
     */
    public boolean add(T o)
    {
        boolean ret = theList.add(o);
        updateDerivedValues();
        return ret;
    }

    public boolean contains(Object o)
    {
        registerDerivedValue();
        return theList.contains(o);
    }

    /**
     * Calls updateDerivedValues only when an element was actually removed.
     */
    public boolean remove(Object o)
    {
        boolean ret = theList.remove(o);
        if (ret)
            updateDerivedValues();
        return ret;
    }

    /**
     * The bulk writers below call updateDerivedValues only when the inner list reports a change;
     * for example, removeAll of elements that are not present does not call it.
     */
    public boolean addAll(int index, Collection<? extends T> c)
    {
        boolean ret = theList.addAll(index, c);
        if (ret)
            updateDerivedValues();
        return ret;
    }

    public boolean addAll(Collection<? extends T> c)
    {
        boolean ret = theList.addAll(c);
        if (ret)
            updateDerivedValues();
        return ret;
    }

    public boolean containsAll(Collection<?> c)
    {
        registerDerivedValue();
        return theList.containsAll(c);
    }

    public boolean removeAll(Collection<?> c)
    {
        boolean ret = theList.removeAll(c);
        if (ret)
            updateDerivedValues();
        return ret;
    }

    public boolean retainAll(Collection<?> c)
    {
        boolean ret = theList.retainAll(c);
        if (ret)
            updateDerivedValues();
        return ret;
    }

    public Iterator<T> iterator()
    {
        registerDerivedValue();
        return theList.iterator();
    }

    public List<T> subList(int fromIndex, int toIndex)
    {
        registerDerivedValue();
        return theList.subList(fromIndex, toIndex);
    }

    public ListIterator<T> listIterator()
    {
        registerDerivedValue();
        return theList.listIterator();
    }

    public ListIterator<T> listIterator(int index)
    {
        registerDerivedValue();
        return theList.listIterator(index);
    }

    /**
     * Calls updateDerivedValues even when element is the one already at that index.
     */
    public T set(int index, T element)
    {
        T ret = theList.set(index, element);
        updateDerivedValues();
        return ret;
    }

    public Object[] toArray(Object[] a)
    {
        registerDerivedValue();
        return theList.toArray(a);
    }

    //
    // XStream serializer
    //
    @Override
    public String toString()
    {
        return getStatic().toString();
    }

    /**
     * Reads an ArrayList from the element named after this value. A null result keeps the current
     * list, and neither case calls updateDerivedValues.
     */
    @SuppressWarnings("unchecked")
    public void unmarshal(Object parent, XStreamReader in)
    {
        List<T> list = in.readObject(parent, getName(), ArrayList.class);
        if (list != null)
            theList = list;
    }

    /**
     * XStream converter that writes only the inner list as a collection and reads one back into a
     * new DynamicList.
     */
    public static class XStreamConverter extends CollectionConverter
    {
        public XStreamConverter(Mapper mapper)
        {
            super(mapper);
        }

        @Override
        public boolean canConvert(Class type)
        {
            // Matches the exact class only, so subclasses of DynamicList are not handled by this
            // converter.
            if (type == DynamicList.class)
                return true;
            return false;
        }

        @Override
        public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context)
        {
            final DynamicList org = (DynamicList) source;
            final List collection = org.theList;
            super.marshal(collection, writer, context);
        }

        @Override
        public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context)
        {
            // The element name becomes the new list's name, and the list has no owner.
            final String tag = reader.getNodeName();
            DynamicList dup = new DynamicList(null, tag);
            // Fills the fresh ArrayList in place, without calling updateDerivedValues.
            populateCollection(reader, context, dup.theList);
            return dup;
        }
    }

}
