/*
 * A boolean held as a dynamic value. set calls updateDerivedValues only on a real change, get
 * calls registerDerivedValue, getStatic does neither, and flow adapts it to GetSetProperty. It is
 * also read and written through XStreamValue.
 */
package com.galberio.dynamic;

import com.galberio.xstream.XStreamReader;
import com.galberio.xstream.XStreamValue;
import com.galberio.xstream.XStreamWriter;

public class DynamicBoolean extends DynamicValue implements GetProperty<Boolean>, XStreamValue
{
    //
    // Instance variables
    //
    private boolean theValue;

    //
    // Constructor
    //
    public DynamicBoolean(String name)
    {
        super(null, name);
    }

    public DynamicBoolean(DynamicParent owner, String name)
    {
        super(owner, name);
    }

    public DynamicBoolean(DynamicParent owner, String name, boolean value)
    {
        super(owner, name);
        theValue = value;
    }

    //
    // Operations
    //
    @Override
    protected String valueToString()
    {
        return "" + theValue;
    }

    public void set(boolean v)
    {
        if (theValue != v)
        {
            theValue = v;
            updateDerivedValues();
        }
    }

    public Boolean get()
    {
        registerDerivedValue();
        return theValue;
    }

    public GetSetProperty<Boolean> flow()
    {
        return new GetSetProperty<Boolean>()
        {
            public Boolean get()
            {
                return DynamicBoolean.this.get();
            }

            // Unboxes t, so a null argument throws NullPointerException.
            public void set(Boolean t)
            {
                DynamicBoolean.this.set(t);
            }

        };
    }

    public boolean getStatic()
    {
        return theValue;
    }

    public void marshal(XStreamWriter out)
    {
        // False is never written, so a missing element stands for false.
        if (theValue)
            out.writeBooleanIfTrue(getName(), theValue);
    }

    public void unmarshal(XStreamReader in)
    {
        // Assigns without calling updateDerivedValues; any text other than "true", ignoring case,
        // gives false.
        theValue = Boolean.parseBoolean(in.getValue());
    }
}
