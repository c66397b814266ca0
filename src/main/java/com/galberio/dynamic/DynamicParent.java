/*
 * A node in a tree of owners for dynamic values; getDynamicParent leads toward the root, and
 * DerivedValue.hasDynamicValueParent walks that chain.
 */
package com.galberio.dynamic;

import java.util.Iterator;

public interface DynamicParent
{
    /**
     * Returns true if this parent exists (either contained, or root).
     */
    boolean exists();

    /**
     * Returns the parent of the dynamic parent or null if the parent is root.
     */
    DynamicParent getDynamicParent();

    void addValue(DynamicValue v);

    void removeValue(DynamicValue v);

    Iterator<DynamicValue> iterateValues();

    void dispose();

}
