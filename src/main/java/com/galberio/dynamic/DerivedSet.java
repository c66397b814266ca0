/*
 * Keeps a DynamicSet of source values and, on each setValues, calls the abstract remove hook for
 * values that left and the add hook for values that arrived. Subclasses therefore build or discard
 * derived objects only for real changes.
 */
package com.galberio.dynamic;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * DerivedSet implements a set that contains objects derived from a set of
 * immutable objects. The set of derived objects will only be updated when the
 * values in the source set changes. The objects in the derived set will only be
 * created/removed for each object that was added/removed from the source set.
 * 
 * @param <T>
 *            - the type of the objects in the derived set
 */
public abstract class DerivedSet<T> extends DerivedValue
{
    private DynamicSet<T> values;

    public DerivedSet(DynamicParent parent, String name)
    {
        super(parent, name);
        values = new DynamicSet<T>(parent, name + ".values");
    }

    public void setValues(Collection<T> newValues)
    {
        // Copied before any removal, so the hooks iterate a snapshot in the set's order, and
        // values itself changes only after every remove hook has run.
        LinkedHashSet<T> removedValues = new LinkedHashSet<T>(values);
        removedValues.removeAll(newValues);
        for (T v : removedValues)
            remove(v);
        values.removeAll(removedValues);

        // Add the values that are new
        for (T v : newValues)
        {
            // Example: current {a, b} and new [b, c] call remove(a) and then add(c), which leaves
            // {b, c}.
            if (!values.contains(v))
                add(v);
        }

        // Keep track of the old values so they are not added again
        values.addAll(newValues);
    }

    protected Set<T> values()
    {
        return values.getStatic();
    }

    /**
     * Derived sets must implement this method.
     * 
     * @param value
     *            The value added to the set of values
     */
    public abstract void add(T value);

    /**
     * Derived sets must implement this method.
     * 
     * @param value
     *            The value removed from the set of values
     */
    public abstract void remove(T value);
}
