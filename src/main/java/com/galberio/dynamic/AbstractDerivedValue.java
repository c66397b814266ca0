/*
 * A DerivedValue that also stores a value of type T: set writes it and calls updateDerivedValues
 * only when equalObjects reports a change, and get calls registerDerivedValue before returning it.
 */
package com.galberio.dynamic;

public abstract class AbstractDerivedValue<T> extends DerivedValue
{
    //
    // Instance variables
    //
    private T theValue;

    //
    // Constructor
    //
    public AbstractDerivedValue(DynamicParent owner, String name)
    {
        super(owner, name);
    }

    public AbstractDerivedValue(DynamicParent owner, String name, T value)
    {
        this(owner, name);
        // Assigned directly, so the initial value causes no updateDerivedValues call.
        theValue = value;
    }

    //
    // Operations
    //
    public void set(T v)
    {
        if (!equalObjects(theValue, v))
        {
            theValue = v;
            updateDerivedValues();
        }
    }

    public T get()
    {
        registerDerivedValue();
        return theValue;
    }
}
