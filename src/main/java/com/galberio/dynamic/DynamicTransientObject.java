/*
 * A DynamicObject whose isTransient reports true; its constructors pass their arguments straight
 * to DynamicObject.
 */
package com.galberio.dynamic;

public class DynamicTransientObject<T> extends DynamicObject<T> {

    public DynamicTransientObject(DynamicParent owner, String name) {
        super(owner, name);
    }

    public DynamicTransientObject(DynamicParent owner, String name, T value) {
        super(owner, name, value);
    }
    
    @Override
    public boolean isTransient() {
        return true;
    }

}
