/*
 * Tests the undoable commands on a caller's bean and on a Folder tree. Commands are run through
 * UndoManager.getInstance(), a single shared manager. Its private doneCommands list is read by
 * reflection, and each test saves and restores it so that no test leaves commands behind for
 * another. The tests cover composite ordering and rollback, commands that apply their change when
 * constructed, and clearing the undo buffer up to a command class.
 */
package com.galberio.data;

import static org.junit.Assert.*;

import com.galberio.StaticState;
import com.galberio.dynamic.DynamicObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class CommandsTest
{
    @Rule
    public StaticState state = new StaticState();

    /** A caller's bean and property implementations. */
    public static class Bean implements IntProperty, StringProperty, NameProperty
    {
        /**
         * The fields are read directly by the asserts, so the tests see the values the commands
         * set without going through the getters.
         */
        int value;
        String string = "s0";
        String name = "n0";
        boolean visible;

        public void setValue(int v) { value = v; }
        public int getValue() { return value; }
        public void setString(String s) { string = s; }
        public String getString() { return string; }
        public void setName(String n) { name = n; }
        public String getName() { return name; }
        public void setVisible(boolean v) { visible = v; }
        public boolean isVisible() { return visible; }
    }

    /** Records its doIt and undoIt calls; fails in doIt when asked to. */
    static class Logged implements Command
    {
        final String id;
        final List<String> log;
        /**
         * When true, doIt throws before logging, so a failing command leaves no "do" entry in the
         * log.
         */
        final boolean fail;

        Logged(String id, List<String> log, boolean fail)
        {
            this.id = id;
            this.log = log;
            this.fail = fail;
        }

        public void doIt()
        {
            if (fail)
                throw new IllegalStateException(id);
            log.add("do " + id);
        }

        public void undoIt()
        {
            log.add("undo " + id);
        }

        public String getText()
        {
            return id;
        }
    }

    /**
     * Reads UndoManager's private doneCommands list by reflection, so the tests can inspect the
     * buffer and put it back; this breaks if the field is renamed or changes type.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<Command> done(UndoManager manager) throws Exception
    {
        Field field = UndoManager.class.getDeclaredField("doneCommands");
        field.setAccessible(true);
        return (ArrayList<Command>) field.get(manager);
    }

    @Test
    public void commandsDoAndUndoTheirChanges() throws Exception
    {
        Bean bean = new Bean();
        Folder folder = new Folder("f", true);
        SimpleData d = new SimpleData("d");
        CompositeCommand all = new CompositeCommand("all",
                new ChangeIntCommand("int", bean, 5),
                new ChangeStringCommand("string", bean, "s1"),
                new ChangePropertyCommand(bean, "Visible", boolean.class, "visible", Boolean.TRUE),
                AddOrRemoveData.addCommand(folder, d, "add"));
        UndoManager manager = UndoManager.getInstance();
        // The manager is shared, so its buffer is copied here and restored in the finally block
        // even if an assert fails.
        List<Command> saved = new ArrayList<Command>(done(manager));
        try
        {
            manager.doCommand(all);
            // doCommand is expected to run the command and then push it onto the done list as the
            // newest entry.
            assertSame(all, done(manager).get(done(manager).size() - 1));
        }
        finally
        {
            done(manager).clear();
            done(manager).addAll(saved);
        }
        assertEquals(5, bean.value);
        assertEquals("s1", bean.string);
        assertTrue(bean.visible);
        // The add command inside the composite made the folder the superior of d.
        assertSame(folder, d.getSuperior());
        AddOrRemoveData remove = AddOrRemoveData.removeCommand(d, "remove");
        remove.doIt();
        assertNull(d.getSuperior());
        remove.undoIt();
        assertSame(folder, d.getSuperior());
        // The folder already holds data named "d", so adding another item with that name throws
        // NameConflictException.
        assertThrows(NameConflictException.class,
                AddOrRemoveData.addCommand(folder, new SimpleData("d"), "again")::doIt);

        // Undoing the composite reverts every sub-command: the int goes back to 0, the string to
        // "s0", visible to false, and d leaves the folder.
        all.undoIt();
        assertEquals(0, bean.value);
        assertEquals("s0", bean.string);
        assertFalse(bean.visible);
        assertNull(folder.items.find("d"));
    }

    @Test
    public void compositeUndoesInReverseAndRollsBackOnFailure()
    {
        List<String> log = new ArrayList<String>();
        // The null entry is skipped, and with no text given the composite takes its text from its
        // first command, "a".
        CompositeCommand ok = new CompositeCommand(new Logged("a", log, false), null, new Logged("b", log, false));
        assertEquals("a", ok.getText());
        ok.doIt();
        ok.undoIt();
        assertEquals(List.of("do a", "do b", "undo b", "undo a"), log);

        log.clear();
        CompositeCommand failing = new CompositeCommand("x", new Logged("a", log, false), new Logged("b", log, false),
                new Logged("c", log, true), new Logged("d", log, false));
        // c throws, so a and b are undone in reverse order and d never runs; the log ends with
        // "undo b", "undo a".
        assertThrows(IllegalStateException.class, failing::doIt);
        assertEquals(List.of("do a", "do b", "undo b", "undo a"), log);
    }

    @Test
    public void renameAndSetApplyAtConstructionSoTheFirstDoItDoesNothing()
    {
        Bean bean = new Bean();
        // The rename takes effect in the constructor, so the name is already "n1" before doIt is
        // called.
        ChangeNameCommand rename = new ChangeNameCommand(bean, "n1");
        assertEquals("n1", bean.name);
        bean.name = "other";
        // The first doIt changes nothing, so the value "other" set directly stays in place; only
        // after an undo does doIt apply "n1" again.
        rename.doIt();
        assertEquals("other", bean.name);
        rename.undoIt();
        assertEquals("n0", bean.name);
        rename.doIt();
        assertEquals("n1", bean.name);

        DynamicObject<String> text = new DynamicObject<String>(null, "text", "t0");
        // SetCommand follows the same rule as the rename: it applies at construction, then its
        // first doIt does nothing.
        SetCommand set = new SetCommand(text, "t1");
        assertEquals("t1", text.getStatic());
        text.set("other");
        set.doIt();
        assertEquals("other", text.getStatic());
        set.undoIt();
        assertEquals("t0", text.getStatic());
        set.doIt();
        assertEquals("t1", text.getStatic());
    }

    @Test
    public void clearUndoBufferFromDropsUpToTheLatestCommandOfAClass() throws Exception
    {
        UndoManager manager = UndoManager.getInstance();
        List<Command> saved = new ArrayList<Command>(done(manager));
        List<String> log = new ArrayList<String>();
        Command a = new Logged("a", log, false), b = new Logged("b", log, false);
        Command composite = new CompositeCommand("c", a), c = new Logged("c", log, false);
        try
        {
            // The composite is added twice, at positions 1 and 3, to show that clearing goes up to
            // its latest occurrence.
            for (Command command : List.of(a, composite, b, composite, c))
                manager.addCommand(command);
            // Clearing everything up to and including the newest CompositeCommand, at position 3,
            // leaves only c.
            manager.clearUndoBufferFrom(CompositeCommand.class);
            assertEquals(List.of(c), done(manager));
            // No ChangeIntCommand is in the buffer, so the call leaves it unchanged.
            manager.clearUndoBufferFrom(ChangeIntCommand.class);
            assertEquals(List.of(c), done(manager));
        }
        finally
        {
            done(manager).clear();
            done(manager).addAll(saved);
        }
    }
}
