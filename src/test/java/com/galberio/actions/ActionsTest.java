/*
 * Tests that ActionPropertySupport passes each sent key and value to its listeners in the order
 * they were added, stops calling a listener once it is removed, and copes with a listener that
 * removes itself while being called. The second test checks that ErrorUnitTestHandler turns every
 * reported error into a thrown RuntimeException.
 */
package com.galberio.actions;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ActionsTest
{
    @Test
    public void propertiesGoToListenersInOrder()
    {
        final List<String> calls = new ArrayList<String>();
        ActionPropertySupport support = new ActionPropertySupport();
        // This is sent before any listener is added, so it reaches no one, and the expected list
        // has no "none" entry.
        support.sendActionProperty("none", 0);
        ActionPropertyListener first = (key, value) -> calls.add("first " + key + "=" + value);
        support.addPropertyListener(first);
        support.addPropertyListener((key, value) -> calls.add("second " + key + "=" + value));
        support.sendActionProperty("k", 1);
        support.removePropertyListener(first);
        support.sendActionProperty("k", 2);
        support.addPropertyListener(new ActionPropertyListener()
        {
            public void propertyChanged(Object key, Object value)
            {
                calls.add("once " + key + "=" + value);
                // The listener removes itself while k=3 is being delivered, yet it still records
                // "once k=3" after "second k=3"; k=4 no longer reaches it.
                support.removePropertyListener(this);
            }
        });
        support.sendActionProperty("k", 3);
        support.sendActionProperty("k", 4);
        assertEquals(List.of("first k=1", "second k=1", "second k=2", "second k=3", "once k=3", "second k=4"), calls);
    }

    @Test
    public void errorUnitTestHandlerThrows()
    {
        ErrorUnitTestHandler handler = new ErrorUnitTestHandler();
        IOException cause = new IOException();
        assertSame(cause, assertThrows(RuntimeException.class, () -> handler.showError("c", "m", cause)).getCause());
        IllegalStateException runtime = new IllegalStateException();
        assertSame(runtime, assertThrows(RuntimeException.class, () -> handler.logError("m", runtime)));
        assertSame(cause, assertThrows(RuntimeException.class, () -> handler.logError("m", cause)).getCause());
    }
}
