/*
 * A DynamicBoolean whose isTransient reports true; its constructors pass their arguments straight
 * to DynamicBoolean.
 */
package com.galberio.dynamic;

public class DynamicTransientBoolean extends DynamicBoolean {

    public DynamicTransientBoolean(DynamicParent owner, String name) {
        super(owner, name);
    }

    public DynamicTransientBoolean(DynamicParent owner, String name, boolean value) {
        super(owner, name, value);
    }
    
    @Override
    public boolean isTransient() {
        return true;
    }

}
