/*
 * Tests that DerivedList and DerivedSet compare each new setValues input with the current values.
 * They call add for values that arrive and remove for values that leave, and leave values present
 * in both alone. The evaluate bodies are empty, so only setValues drives the hooks, and the
 * overridden hooks write to the shared calls list.
 */
package com.galberio.dynamic;

import static org.junit.Assert.*;

import com.galberio.StaticState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class DerivedCollectionsTest
{
    @Rule
    public StaticState state = new StaticState();

    /**
     * Shared by the hook overrides, so each test checks the exact order of hook calls.
     */
    private final List<String> calls = new ArrayList<String>();

    @Test
    public void derivedListCallsHooksOnlyForArrivedAndLeftValues()
    {
        DerivedList<String> list = new DerivedList<String>(null, "list")
        {
            @Override
            protected void evaluate()
            {
            }

            @Override
            public void add(String value, int index)
            {
                calls.add("add " + value + " " + index);
            }

            @Override
            public void remove(String value)
            {
                calls.add("remove " + value);
            }
        };
        list.setValues(List.of("a", "b"));
        list.setValues(List.of("x", "b", "c"));
        // Trace: first a and b arrive at 0 and 1; then a leaves, x arrives at 0 and c at 2, while
        // b, in both inputs, gets no call.
        assertEquals(List.of("add a 0", "add b 1", "remove a", "add x 0", "add c 2"), calls);
        // values follows the order of the newest input.
        assertEquals(List.of("x", "b", "c"), list.values());
    }

    @Test
    public void derivedSetCallsHooksOnlyForArrivedAndLeftValues()
    {
        DerivedSet<String> set = new DerivedSet<String>(null, "set")
        {
            @Override
            protected void evaluate()
            {
            }

            @Override
            public void add(String value)
            {
                calls.add("add " + value);
            }

            @Override
            public void remove(String value)
            {
                calls.add("remove " + value);
            }
        };
        set.setValues(List.of("a", "b"));
        set.setValues(List.of("b", "c"));
        // From {a, b} to {b, c}: a leaves and c arrives, while b stays with no call.
        assertEquals(List.of("add a", "add b", "remove a", "add c"), calls);
        // The values keep the order in which they were given.
        assertEquals(List.of("b", "c"), new ArrayList<String>(set.values()));
    }
}
