/*
 * An int held as a dynamic value. set calls updateDerivedValues only when the number changes, get
 * calls registerDerivedValue, getStatic skips that call, and marshal and unmarshal map the number
 * to XStream text.
 */
package com.galberio.dynamic;

import com.galberio.xstream.XStreamReader;
import com.galberio.xstream.XStreamValue;
import com.galberio.xstream.XStreamWriter;

public class DynamicInt extends DynamicValue implements XStreamValue
{
    //
    // Instance variables
    //
    private int theValue;

    //
    // Constructor
    //
    public DynamicInt(String name)
    {
        super(null, name);
    }

    public DynamicInt(DynamicParent owner, String name)
    {
        super(owner, name);
    }

    /**
     * Set after the owner constructor has run, so no updateDerivedValues call happens.
     */
    public DynamicInt(DynamicParent owner, String name, int value)
    {
        this(owner, name);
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

    public void set(int v)
    {
        if (theValue != v)
        {
            theValue = v;
            updateDerivedValues();
        }
    }

    public int get()
    {
        registerDerivedValue();
        return theValue;
    }

    public int getStatic()
    {
        return theValue;
    }

    public void marshal(XStreamWriter out)
    {
        // Zero is skipped, so an absent element means 0.
        if (theValue != 0)
            out.writeString(getName(), Integer.toString(theValue));
    }

    public void unmarshal(XStreamReader in)
    {
        // Throws NumberFormatException for non-numeric text, and assigns without calling
        // updateDerivedValues.
        theValue = Integer.parseInt(in.getValue());
    }
}
