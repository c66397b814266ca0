/*
 * A DynamicInt whose isTransient reports true; its constructors pass their arguments straight to
 * DynamicInt.
 */
package com.galberio.dynamic;

public class DynamicTransientInt extends DynamicInt {

    public DynamicTransientInt(DynamicParent owner, String name) {
        super(owner, name);
    }

    public DynamicTransientInt(DynamicParent owner, String name, int value) {
        super(owner, name, value);
    }
    
    @Override
    public boolean isTransient() {
        return true;
    }

}
