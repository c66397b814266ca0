/*
 * Keeps the source values in a DynamicList and calls the add and remove hooks only for the
 * differences each time setValues receives a new list. Subclasses override the hooks to create or
 * drop their derived objects. getValues reads the list through registerDerivedValue, and values()
 * reads it without that call.
 */
package com.galberio.dynamic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * DerivedList implements a list that contains objects derived from a list of
 * immutable objects. The list of derived objects will only be updated when the
 * values in the source list changes. The objects in the derived list will only
 * be created/removed for each object that was added/removed to the source list.
 * 
 * @param <T>
 *            - the type of the objects in the derived list
 */
public abstract class DerivedList<T> extends DerivedValue
{
    private DynamicList<T> values;

    public DerivedList(DynamicParent parent, String name)
    {
        super(parent, name);
        values = new DynamicList<T>(parent, name + ".values");
    }

    public void setValues(List<T> newValues)
    {
        // Taken before the set below, so it holds the previous list object rather than the new
        // copy.
        List<T> oldValues = values.getStatic();
        // A copy is stored, so later changes to the caller's list do not reach the DynamicList.
        values.set(new ArrayList<T>(newValues));

        // Remove the values that has been removed
        HashSet<T> removedValues = new HashSet<T>(oldValues);
        removedValues.removeAll(newValues);
        for (T v : removedValues)
            remove(v);

        // Add the values that are new
        int index = 0;
        // Example: old [a, b] and new [b, c] call remove(a) and then add(c, 1), where 1 is the
        // index of c in newValues.
        for (T v : newValues)
        {
            if (!oldValues.contains(v))
                add(v, index);
            index++;
        }

        // Keep track of the old values so they are not added again
        oldValues.addAll(newValues);
    }

    protected List<T> getValues()
    {
        return values.get();
    }

    protected List<T> values()
    {
        return values.getStatic();
    }

    /**
     * Derived lists may override this method.
     * 
     * @param value
     *            The value added to the list of values
     * @param index
     *            The index of the value added to the list of values
     */
    public void add(T value, int index)
    {
    }

    /**
     * Derived lists may override this method.
     * 
     * @param value
     *            The value removed from the list of values
     */
    public void remove(T value)
    {
    }

}
