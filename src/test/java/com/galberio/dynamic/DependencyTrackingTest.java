/*
 * Tests how a DerivedValue records the dynamic values it reads during evaluate and evaluates again
 * when one of them changes. Counter counts evaluations, so each assert is a count. The tests cover
 * every value type, DataFlow copying, chained derived values, lazy UpdateValue, equality rules for
 * notification, getStatic, stop and dispose, self-changing evaluation and errors sent to
 * DynamicValue.errorHandler. The StaticState rule disposes what a test created and puts the error
 * handler back.
 */
package com.galberio.dynamic;

import static org.junit.Assert.*;

import com.galberio.StaticState;
import com.galberio.dynamic_util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class DependencyTrackingTest
{
    @Rule
    public StaticState state = new StaticState();

    /** Counts its evaluations and runs the given body in each. */
    static class Counter extends DerivedValue
    {
        int runs;
        private final Runnable body;

        Counter(DynamicParent parent, Runnable body)
        {
            super(parent, "counter");
            this.body = body;
        }

        @Override
        protected void evaluate()
        {
            // The count goes up before the body runs, so a body that throws still counts as one
            // evaluation.
            runs++;
            body.run();
        }
    }

    @Test
    public void derivedValueReevaluatesWhenAnyValueItReadChanges()
    {
        final DynamicString s = new DynamicString("s");
        final DynamicInt i = new DynamicInt("i");
        final DynamicBoolean b = new DynamicBoolean("b");
        final DynamicObject<Object> o = new DynamicObject<Object>("o");
        final DynamicList<String> l = new DynamicList<String>("l");
        final DynamicSet<String> set = new DynamicSet<String>("set");
        final DynamicMap<String, String> m = new DynamicMap<String, String>(null, "m");
        final DynamicPoint p = new DynamicPoint(null, "p");
        final DynamicArray a = new DynamicArray(null, "a");
        Counter d = new Counter(null, new Runnable()
        {
            public void run()
            {
                // Each value is only read, with size(), get() or get(0), which is enough to make
                // the counter depend on it.
                s.get(); i.get(); b.get(); o.get(); l.size(); set.size(); m.size(); p.get(); a.get(0);
            }
        });
        // start evaluates once, so after change n the count is n + 2; change 0 brings it to 2.
        d.start();
        Runnable[] changes = { () -> s.set("x"), () -> i.set(1), () -> b.set(true), () -> o.set(new Object()),
                () -> l.add("x"), () -> set.add("x"), () -> m.put("k", "v"), () -> p.set(1, 2), () -> a.set(1, 2) };
        for (int n = 0; n < changes.length; n++)
        {
            changes[n].run();
            assertEquals("change " + n, n + 2, d.runs);
        }
    }

    @Test
    public void dataFlowCopiesSourceIntoSink()
    {
        DynamicString source = new DynamicString(null, "source", "a");
        DynamicObject<String> sink = new DynamicObject<String>("sink");
        // start copies the current source value "a" into the sink right away.
        new DataFlow<String>(null, "flow", source, sink).start();
        assertEquals("a", sink.getStatic());
        source.set("b");
        assertEquals("b", sink.getStatic());
    }

    @Test
    public void abstractDerivedValueNotifiesItsReaders()
    {
        final DynamicInt input = new DynamicInt(null, "input", 2);
        final AbstractDerivedValue<Integer> twice = new AbstractDerivedValue<Integer>(null, "twice")
        {
            @Override
            protected void evaluate()
            {
                set(input.get() * 2);
            }
        };
        twice.start();
        final List<Integer> seen = new ArrayList<Integer>();
        new Counter(null, () -> seen.add(twice.get())).start();
        input.set(5);
        // The reader sees 4 at start; setting input to 5 makes twice evaluate to 10, which reaches
        // the reader.
        assertEquals(List.of(4, 10), seen);
    }

    @Test
    public void updateValueEvaluatesLazilyOnFirstGet()
    {
        DynamicParentImpl root = new DynamicParentImpl(null);
        final DynamicInt input = new DynamicInt(root, "input", 1);
        final int[] runs = { 0 };
        UpdateValue<String> value = new UpdateValue<String>(root, "value")
        {
            @Override
            protected String evaluateValue()
            {
                runs[0]++;
                return "v" + input.get();
            }
        };
        // Nothing is evaluated at construction; the first get evaluates, and the second get uses
        // the stored result, so runs stays 1.
        assertEquals(0, runs[0]);
        assertEquals("v1", value.get());
        assertEquals("v1", value.get());
        assertEquals(1, runs[0]);
        input.set(2);
        // After the input changes, the next get evaluates again and reads input as 2.
        assertEquals("v2", value.get());
    }

    @Test
    public void equalValuesNotifyNoOneAndObjectsCompareByIdentity()
    {
        final DynamicString s = new DynamicString(null, "s", "x");
        final DynamicInt i = new DynamicInt(null, "i", 1);
        final DynamicObject<String> o = new DynamicObject<String>(null, "o", "x");
        Counter d = new Counter(null, () -> { s.get(); i.get(); o.get(); });
        d.start();
        // Equal strings and ints count as no change, and the same literal "x" is the same object,
        // so none of these three sets reaches the counter.
        s.set(new String("x"));
        i.set(1);
        o.set("x");
        assertEquals(1, d.runs);
        // DynamicObject compares by identity, so an equal but distinct string is a change and runs
        // becomes 2.
        o.set(new String("x"));
        assertEquals(2, d.runs);
    }

    @Test
    public void getStaticStopAndDisposeLeaveNoLinks()
    {
        final DynamicString s = new DynamicString("s");
        final DynamicInt i = new DynamicInt("i");
        Counter d = new Counter(null, () -> { s.getStatic(); i.get(); });
        d.start();
        s.set("changed");
        // getStatic reads without registering, so s gains no reader and changing it triggers
        // nothing.
        assertEquals("getStatic registers nothing", 1, d.runs);
        assertFalse(s.isUsed());

        d.stop();
        i.set(1);
        assertEquals("stopped", 1, d.runs);
        // stop removes the counter's links, so it depends on nothing and i has no reader left.
        assertTrue(d.getDynamicValues().isEmpty());
        assertFalse(i.isUsed());

        d.start();
        assertTrue(i.isUsed());
        d.dispose();
        assertFalse(i.isUsed());
        assertTrue(d.isDisposed());
        assertFalse(DerivedValue.all().contains(d));
        i.set(2);
        assertEquals(2, d.runs);
    }

    @Test
    public void evaluateThatChangesItsOwnInputDoesNotRestartItself()
    {
        final DynamicInt i = new DynamicInt("i");
        // The body raises its own input; the expected result is a single evaluation with i ending
        // at 1, not a loop.
        Counter d = new Counter(null, () -> i.set(i.get() + 1));
        d.start();
        assertEquals(1, d.runs);
        assertEquals(1, i.getStatic());
    }

    @Test
    public void failingEvaluateGoesToErrorHandler()
    {
        final List<String> errors = new ArrayList<String>();
        DynamicValue.errorHandler = new ErrorHandler()
        {
            public void error(String msg, Throwable exception)
            {
                errors.add(msg + ": " + exception.getMessage());
            }
        };
        Counter d = new Counter(null, () -> { throw new IllegalStateException("boom"); });
        d.start();
        // The message is the counter's name, "counter", followed by the exception's message, and
        // the counter stays started after the failure.
        assertEquals(List.of("counter: boom"), errors);
        assertTrue(d.isStarted());
    }
}
