/*
 * Tests the data tree that Folder builds from DataList, plain lists and maps. They cover adding,
 * finding with and without case sensitivity, moving between lists, replacing contents, and how
 * each move or replace updates the superior link and the distinguished name. They also check which
 * exception a duplicate add raises, how renaming moves a map key, and how new names are generated.
 * Named makes two different objects equal when their names match, so the tests can tell
 * NameAlreadyAddedException (the same object) from NameConflictException (a different object under
 * a taken name).
 */
package com.galberio.data;

import static org.junit.Assert.*;

import com.galberio.StaticState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class DataTreeTest
{
    @Rule
    public StaticState state = new StaticState();

    /** Data that equals any other of the same name; the collection keeps its map key. */
    static class Named extends SimpleData implements NameProperty
    {
        Named(String name)
        {
            super(name);
        }

        /**
         * Equality uses only the name, so new Named("a") equals an existing a; the tests use this
         * on the list helper.
         */
        @Override
        public boolean equals(Object o)
        {
            return o instanceof Named && ((Named) o).getName().equals(getName());
        }

        @Override
        public int hashCode()
        {
            return getName().hashCode();
        }

        /**
         * Does nothing, so the name this object reports stays the same while a rename through the
         * map helper changes only its key.
         */
        public void setName(String name)
        {
        }
    }

    @Test
    public void dataTreeAddsFindsMovesRemovesAndNames()
    {
        Folder root = new Folder("root", true);
        Folder sub = new Folder("sub", false);
        // sub is placed in root's plain list by hand and given root as superior, so a's name can
        // later be built as "root/sub/Apple".
        root.list.add(sub);
        sub.setSuperior(root);
        SimpleData a = new SimpleData("Apple");
        root.add(a);
        assertSame(root, a.getSuperior());
        assertTrue(a.exists());
        assertEquals("root/Apple", a.getDistinguishedName());
        // find is case-sensitive until setIgnoreCase(true), which returns the list itself so the
        // find can be chained.
        assertNull(root.items.find("APPLE"));
        assertSame(a, root.items.setIgnoreCase(true).find("APPLE"));
        // "Apple" is taken, so the first free numbered name is "Apple1".
        assertEquals("Apple1", root.items.newName("Apple", false));

        root.items.move(a, sub.items);
        assertSame(sub, a.getSuperior());
        assertEquals("root/sub/Apple", a.getDistinguishedName());
        assertEquals(0, root.items.size());

        SimpleData b = new SimpleData("b");
        // set replaces the whole contents: a is released, so its superior is null, and b takes sub
        // as its superior.
        sub.items.set(Arrays.asList(b));
        assertNull(a.getSuperior());
        assertSame(sub, b.getSuperior());
        sub.remove(b);
        assertFalse(b.exists());
        assertEquals(0, sub.items.size());
        // A DataCollection2 over sub's plain list also makes sub the superior of what it adds.
        new DataCollection2(sub, "more", sub.list).add(b);
        assertSame(sub, b.getSuperior());
    }

    @Test
    public void addingTwiceOrAnEqualOtherThrows()
    {
        Folder root = new Folder("root", true);
        Named a = new Named("a");
        root.add(a);
        assertThrows(NameAlreadyAddedException.class, () -> root.add(a));
        assertThrows(NameConflictException.class, () -> root.add(new SimpleData("a")));
        assertEquals(1, root.items.size());
        root.add(root.list, a);
        // a is already in the plain list, so the same object is refused; on the next line an equal
        // but different Named under that name is a conflict.
        assertThrows(NameAlreadyAddedException.class, () -> root.add(root.list, a));
        assertThrows(NameConflictException.class, () -> root.add(root.list, new Named("a")));
        root.add(root.map, "a", a);
        assertThrows(NameAlreadyAddedException.class, () -> root.add(root.map, "a", a));
        // The key "a" is taken by another object, so adding under it conflicts even though the new
        // Named is named "b".
        assertThrows(NameConflictException.class, () -> root.add(root.map, "a", new Named("b")));
        // The new collection uses root.list, which already holds a, so the add is refused as a
        // second add of the same object.
        assertThrows(NameAlreadyAddedException.class, () -> new DataCollection2(root, "c", root.list).add(a));
    }

    @Test
    public void moveIsRejectedBeforeRemoving()
    {
        Folder root = new Folder("root", true);
        SimpleData a = new SimpleData("a");
        root.add(a);
        // Both moves fail before a is removed, so a stays in root.items with root as its superior.
        assertThrows(IllegalArgumentException.class, () -> root.items.move(a, null));
        assertThrows(NameAlreadyAddedException.class, () -> root.items.move(a, root.items));
        assertSame(a, root.items.find("a"));
        assertSame(root, a.getSuperior());
    }

    @Test
    public void renameMovesTheMapKey()
    {
        Folder root = new Folder("root", true);
        Named a = new Named("a");
        root.add(root.map, "a", a);
        root.add(root.map, "b", new Named("b"));
        assertThrows(NameConflictException.class, () -> root.rename(root.map, a, "a", "b"));
        // "x" is not a key in the map, and on the next line "b" maps to a different object, so
        // both renames throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> root.rename(root.map, a, "x", "y"));
        assertThrows(IllegalStateException.class, () -> root.rename(root.map, a, "b", "y"));
        assertSame(a, root.map.get("a"));
        root.rename(root.map, a, "a", "c");
        assertSame(a, root.map.get("c"));
        assertNull(root.map.get("a"));
    }

    @Test
    public void newNamesGoPast99()
    {
        Folder root = new Folder("root", true);
        root.add(new SimpleData("n"));
        // Builds 100 items (n, n1 to n99), 100 plain list entries (n0 to n99) and 99 map entries
        // (n1 to n99).
        for (int i = 0; i < 100; i++)
        {
            if (i > 0)
                root.add(new SimpleData("n" + i));
            root.list.add(new SimpleData("n" + i));
            if (i > 0)
                root.map.put("n" + i, new SimpleData("n" + i));
        }
        // The expected names are one past each collection's entry count: 100 items and 100 list
        // entries give n101, and 99 map entries give n100.
        assertEquals("n101", root.items.newName("n", false));
        assertEquals("n101", root.newName(root.list, "n"));
        assertEquals("n100", root.newName(root.map, "n"));
    }

    @Test
    public void nameGeneratorCountsPerBaseAndSeparatesTrailingDigits()
    {
        NameGenerator names = new NameGenerator();
        // The count is kept per base name: "a2" ends in a digit, so its number is set apart with
        // "_", and the second call for "a" gives "a2".
        assertEquals("a1", names.newName("a"));
        assertEquals("a2_1", names.newName("a2"));
        assertEquals("a2", names.newName("a"));
        assertEquals("1", new NameCount("").newName());
    }

    @Test
    public void dataNameComparatorSortsByName()
    {
        List<Data> list = new ArrayList<Data>(Arrays.asList(new SimpleData("b"), new SimpleData("a")));
        Collections.sort(list, new DataNameComparator());
        assertEquals("a", list.get(0).getName());
    }
}
