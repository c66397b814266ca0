/*
 * An object reference held as a dynamic value that can also be filled lazily. setProxy stores a
 * GetProperty, and value() fetches its result once on first read and then keeps it. set compares
 * by identity, calls updateDerivedValues on a change, and asserts that it is not re-entered for
 * the same object.
 */
package com.galberio.dynamic;

import org.apache.log4j.Logger;

public class DynamicObject<T> extends DynamicValue implements GetSetProperty<T>
{
    //
    // Instance variables
    //
    private T value;
    private GetProperty<T> proxy;

    //
    // Constructor
    //
    public DynamicObject(String name)
    {
        super(null, name);
    }

    public DynamicObject(DynamicParent owner, String name, T value)
    {
        super(owner, name);
        this.value = value;
    }

    public DynamicObject(DynamicParent owner, String name)
    {
        super(owner, name);
    }

    //
    // Operations
    //
    @Override
    protected String valueToString()
    {
        if (value != null)
            return value.toString();
        if (proxy != null)
            return "[proxy]";
        return "null";
    }

    /**
     * True while set runs; with assertions enabled, a set on the same object from inside
     * updateDerivedValues fails the assert.
     */
    private transient boolean guardSet = false;

    public void set(T v)
    {
        assert !guardSet : this + ": circular dependency";
        guardSet = true;
        try
        {
            // Dropped first, so value() below returns the stored value without calling the proxy;
            // after setProxy that stored value is null.
            proxy = null;
            if (v != value())
            {
                Object parent = getParent();
                // Logs through the parent's class logger only when both that logger and valueLog
                // have debug enabled.
                if (parent != null && valueLog.isDebugEnabled())
                {
                    Logger parentLog = Logger.getLogger(parent.getClass());
                    if (parentLog.isDebugEnabled())
                        parentLog.debug(this + "[" + value() + "]=" + v);
                }
                value = v;
                assert value == v : value + " != " + v;
                updateDerivedValues();
                assert value == v : value + " != " + v;
            }
            assert value == v;
        }
        finally
        {
            guardSet = false;
        }
    }

    public void setProxy(GetProperty<T> proxy)
    {
        this.proxy = proxy;
        // Calls no updateDerivedValues.
        value = null;
    }

    private T value()
    {
        if (proxy != null)
        {
            value = proxy.get();
            proxy = null;
        }
        return value;
    }

    public T get()
    {
        registerDerivedValue();
        return value();
    }

    public T getStatic()
    {
        // Still resolves a pending proxy, but without calling registerDerivedValue.
        return value();
    }
}
