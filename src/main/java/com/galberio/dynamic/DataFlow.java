/*
 * Copies the current result of a GetProperty into a SetProperty each time it evaluates, and the
 * read runs while this value is on the thread's evaluation stack.
 */
package com.galberio.dynamic;

public class DataFlow<T> extends DerivedValue
{
    private final GetProperty<T> source;
    private final SetProperty<T> sink;

    public DataFlow(final DynamicParent parent, final String name, final GetProperty<T> source, final SetProperty<T> sink)
    {
        super(parent, name);
        this.source = source;
        this.sink = sink;
    }

    @Override
    protected void evaluate()
    {
        sink.set(source.get());
    }
}
