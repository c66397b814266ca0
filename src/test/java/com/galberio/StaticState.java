package com.galberio;

import com.galberio.dynamic.DerivedValue;
import com.galberio.dynamic.DynamicValue;
import com.galberio.dynamic_util.ErrorHandler;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.rules.ExternalResource;

/**
 * Leaves the library's static state as the test found it: derived values created by the test are
 * disposed, deferred starts dropped, dependency registration resumed and the error handler put back.
 */
public class StaticState extends ExternalResource
{
    private Set<DerivedValue> before;
    private ErrorHandler errorHandler;

    @Override
    protected void before()
    {
        before = new LinkedHashSet<DerivedValue>(DerivedValue.all());
        errorHandler = DynamicValue.errorHandler;
    }

    @Override
    protected void after()
    {
        DerivedValue.cancelStart();
        DerivedValue.play();
        for (DerivedValue value : new LinkedHashSet<DerivedValue>(DerivedValue.all()))
            if (!before.contains(value))
                value.dispose();
        DynamicValue.errorHandler = errorHandler;
    }
}
