/*
 * Drives CommandExecutorWithHistory with an Add command that changes a shared DynamicInt, checking
 * undo, redo, jumps to an index, the dirty flag, merging of small commands, failing and empty
 * commands, and commands added while another runs. setUp gives each test a fresh history, and
 * every test runs under the StaticState rule. Every expected value is the sum of the Adds
 * currently applied, since Add only adds or subtracts n. The last test checks that
 * CommandExecutorImpl applies both of a command's changes with one re-evaluation of a dependent
 * DerivedValue.
 */
package com.galberio.history;

import static org.junit.Assert.*;

import com.galberio.StaticState;
import com.galberio.data.Command;
import com.galberio.data.CompositeCommand;
import com.galberio.data.SmallCommand;
import com.galberio.dynamic.DerivedValue;
import com.galberio.dynamic.DynamicInt;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class HistoryTest
{
    @Rule
    public StaticState state = new StaticState();

    /**
     * Shared by every Add; doIt and undoIt read getStatic and set the sum, so undo is the exact
     * inverse of do.
     */
    private final DynamicInt value = new DynamicInt("value");
    private CommandExecutorWithHistory history;

    @Before
    public void setUp()
    {
        history = new CommandExecutorWithHistory();
    }

    /** Adds n to value; a SmallCommand takes in the following Add commands. */
    class Add implements SmallCommand
    {
        /**
         * Not final because merging folds later Adds into it, so one undo subtracts the merged
         * total.
         */
        int n;
        final boolean small;

        Add(int n, boolean small)
        {
            this.n = n;
            this.small = small;
        }

        public void doIt()
        {
            value.set(value.getStatic() + n);
        }

        public void undoIt()
        {
            value.set(value.getStatic() - n);
        }

        public String getText()
        {
            return "add " + n;
        }

        /**
         * Merges only when this command is small and the other is an Add; the merged command keeps
         * its small flag, so further Adds keep folding in.
         */
        public boolean add(Command cmd)
        {
            if (!small || !(cmd instanceof Add))
                return false;
            n += ((Add) cmd).n;
            return true;
        }
    }

    @Test
    public void historyUndoesRedoesAndTracksDirty()
    {
        history.add(new Add(1, false));
        history.add(new Add(2, false));
        history.add(new Add(4, false));
        // 1 + 2 + 4 = 7.
        assertEquals(7, value.getStatic());
        assertTrue(history.isDirty());
        history.clearDirty();
        assertFalse(history.isDirty());

        // back undoes only add 4, 7 - 4 = 3, and leaving the point marked clean makes the history
        // dirty again.
        history.back();
        assertEquals(3, value.getStatic());
        assertTrue(history.isDirty());
        history.forward();
        assertEquals(7, value.getStatic());
        // setCurrent(-1) undoes all three steps back to 0; setCurrent(1) redoes the first two, 1 +
        // 2 = 3, leaving add 4 as the next redo.
        history.setCurrent(-1);
        assertEquals(0, value.getStatic());
        history.setCurrent(1);
        assertEquals(3, value.getStatic());
        assertEquals("add 4", history.forwardCommand().getText());

        // Adding after an undo drops the pending add 4, so the steps are add 1, add 2 and add 8:
        // size 3.
        history.add(new Add(8, false));
        assertFalse("a new add clears redo", history.canForward());
        assertEquals(3, history.getSize());
    }

    @Test
    public void smallCommandsMergeIntoOneStep()
    {
        // The small first Add absorbs the second, so there is one step and one back removes both.
        history.add(new Add(1, true));
        history.add(new Add(2, false));
        assertEquals(1, history.getSize());
        history.back();
        assertEquals(0, value.getStatic());
    }

    @Test
    public void errorPathsThrowOrDrop()
    {
        // An empty history has nothing to undo or redo.
        assertThrows(IllegalStateException.class, history::back);
        assertThrows(IllegalStateException.class, history::forward);
        Command failing = new Add(1, false)
        {
            @Override
            public void doIt()
            {
                throw new IllegalArgumentException("bad");
            }
        };
        // The failure is wrapped in a RuntimeException named after the command text with the
        // original as cause, and the failed command is not recorded, as size 0 below shows.
        RuntimeException e = assertThrows(RuntimeException.class, () -> history.add(failing));
        assertEquals("add 1 failed.", e.getMessage());
        assertEquals("bad", e.getCause().getMessage());
        // An empty CompositeCommand is dropped instead of recorded.
        history.add(new CompositeCommand("empty"));
        assertEquals(0, history.getSize());
    }

    @Test
    public void commandAddedWhileAnotherRunsIsExecutedOnly()
    {
        history.add(new Add(1, false)
        {
            @Override
            public void doIt()
            {
                super.doIt();
                // The inner Add runs, giving 1 + 10 = 11, but it is not recorded as a step of its
                // own.
                history.add(new Add(10, false));
            }
        });
        assertEquals(11, value.getStatic());
        assertEquals(1, history.getSize());
    }

    @Test
    public void commandExecutorImplRunsTheCommandInATransaction()
    {
        final DynamicInt other = new DynamicInt("other");
        final int[] runs = { 0 };
        // start evaluates once; runs[0] == 2 below shows both sets inside the command caused only
        // one further evaluation.
        new DerivedValue(null, "sum")
        {
            @Override
            protected void evaluate()
            {
                runs[0]++;
                value.get();
                other.get();
            }
        }.start();
        new CommandExecutorImpl().add(new Add(1, false)
        {
            @Override
            public void doIt()
            {
                value.set(1);
                other.set(1);
            }
        });
        assertEquals(List.of(1, 1), List.of(value.getStatic(), other.getStatic()));
        assertEquals(2, runs[0]);
    }
}
