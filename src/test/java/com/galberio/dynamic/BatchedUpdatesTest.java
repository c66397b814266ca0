/*
 * Tests the batching of change notifications and the deferral of evaluation on derived values. A
 * Counter reads s and i, so its runs field shows how often it was evaluated. The tests cover
 * nested transactions, flush inside a transaction, deferred starts and paused dependency
 * registration.
 */
package com.galberio.dynamic;

import static org.junit.Assert.*;

import com.galberio.StaticState;
import com.galberio.dynamic.DependencyTrackingTest.Counter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class BatchedUpdatesTest
{
    @Rule
    public StaticState state = new StaticState();

    private DynamicString s;
    private DynamicInt i;
    private Counter d;

    @Before
    public void setUp()
    {
        s = new DynamicString("s");
        i = new DynamicInt("i");
        // Reading both values makes a change to either one trigger a new evaluation.
        d = new Counter(null, () -> { s.get(); i.get(); });
    }

    @Test
    public void transactionRunsEachListenerOnceWhenTheOutermostEnds()
    {
        d.start();
        DynamicValue.runInTransaction(() -> {
            s.set("a");
            DynamicValue.beginTransaction();
            i.set(1);
            DynamicValue.endTransaction();
            // Only the outermost transaction end delivers changes; runs is still 1, from start.
            assertEquals("inner end does not flush", 1, d.runs);
            s.set("b");
        });
        // One run from start and one more for all three buffered sets together.
        assertEquals(2, d.runs);
    }

    @Test
    public void flushUpdatesAndKeepsBuffering()
    {
        d.start();
        DynamicValue.beginTransaction();
        try
        {
            s.set("a");
            // flush delivers the pending change now (runs 2), but buffering goes on, so i.set(1)
            // waits until endTransaction.
            DynamicValue.flush();
            assertEquals(2, d.runs);
            i.set(1);
            assertEquals("still buffering", 2, d.runs);
        }
        finally
        {
            DynamicValue.endTransaction();
        }
        assertEquals(3, d.runs);
    }

    @Test
    public void deferredStartsRunAtStartNowOrAreCancelled()
    {
        DerivedValue.dontStartYet();
        d.start();
        // The start is deferred, and a second start adds no extra evaluation once startNow runs.
        d.start();
        assertEquals(0, d.runs);
        DerivedValue.startNow();
        assertEquals(1, d.runs);

        DerivedValue.dontStartYet();
        s.set("a");
        // cancelStart drops the pending work from s.set, so startNow evaluates nothing and runs
        // stays 1.
        DerivedValue.cancelStart();
        DerivedValue.startNow();
        assertEquals(1, d.runs);
    }

    @Test
    public void pauseStopsDependencyRegistration()
    {
        DerivedValue.pause();
        try
        {
            d.start();
        }
        finally
        {
            DerivedValue.play();
        }
        s.set("a");
        // The start while paused evaluated once but registered no dependencies, so s.set("a")
        // triggers nothing.
        assertEquals(1, d.runs);
        d.start();
        s.set("b");
        // Starting again evaluates (runs 2) and now registers s, so s.set("b") brings runs to 3.
        assertEquals(3, d.runs);
    }
}
