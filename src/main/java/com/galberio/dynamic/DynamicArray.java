/*
 * Holds exactly two values that are always set together. set calls updateDerivedValues once if
 * either slot changed, get(index) calls registerDerivedValue, and getStatic does not.
 */
package com.galberio.dynamic;

public class DynamicArray extends DynamicValue
{
    private static final int size = 2;

    private Object[] value;

    public DynamicArray(final DynamicParent owner, final String name)
    {
        super(owner, name);
        value = new Object[size];
    }

    public void set(final Object v1, final Object v2)
    {
        if (!equalObjects(value[0], v1) || !equalObjects(value[1], v2))
        {
            value[0] = v1;
            value[1] = v2;
            updateDerivedValues();
        }
    }

    /**
     * Valid indexes are 0 and 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    public Object get(final int index)
    {
        registerDerivedValue();
        return value[index];
    }

    public Object getStatic(final int index)
    {
        return value[index];
    }

}
