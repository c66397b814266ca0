/*
 * Checks grouping, counting and iteration helpers with small literal data: lists and sets held per
 * key, an inverse lookup from value to key, signed counters, multi-part keys, filtering and
 * joining iterators, null-aware comparators, and a registry that keeps one instance per name. The
 * list helper drains an iterator into an ArrayList so iterator results can be compared as lists.
 * The last test reaches NamedObjects' private objects map by reflection to remove, afterwards,
 * whatever the test added to the instance getInstance returns.
 */
package com.galberio.util;

import static org.junit.Assert.*;

import com.galberio.dynamic_util.MapOfLists;
import com.galberio.dynamic_util.MapOfListsWithInverse;
import com.galberio.dynamic_util.MapOfSets;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollectionsTest
{
    private static <T> List<T> list(Iterator<T> i)
    {
        List<T> list = new ArrayList<T>();
        i.forEachRemaining(list::add);
        return list;
    }

    @Test
    public void collectionsGroupCountAndIterate()
    {
        MapOfLists<String, Integer> lists = new MapOfLists<String, Integer>();
        lists.add("a", 1);
        // MapOfLists keeps the duplicate 1, while MapOfSets below collapses it.
        lists.add("a", 1);
        lists.add("b", 2);
        assertEquals(List.of(1, 1), lists.get("a"));
        // keySet is expected to equal a List of the keys in insertion order.
        assertEquals(List.of("a", "b"), lists.keySet());
        MapOfSets<String, Integer> sets = new MapOfSets<String, Integer>();
        sets.add("a", 1);
        sets.add("a", 1);
        assertEquals(Set.of(1), sets.get("a"));
        Count count = new Count();
        count.increment("x");
        // Decrementing an absent key starts from zero and goes below it, giving -1.
        count.decrement("y");
        assertEquals(1, count.get("x"));
        assertEquals(-1, count.get("y"));
        assertEquals(new MultiKey("a", 1), new MultiKey("a", 1));
        Filter<Integer> even = n -> n % 2 == 0;
        assertEquals(List.of(2, 4), list(new FilterIterator<Integer>(List.of(1, 2, 3, 4), even)));
        // The empty middle list is skipped and iteration goes straight on to the third.
        assertEquals(List.of(1, 2, 3), list(new JoinIterator<Integer>(List.of(1), List.of(), List.of(2, 3))));
        List<String> withNull = Arrays.asList("b", null, "a");
        // nullFirst places null before every string; sorting again with nullLast moves it to the
        // end while a stays before b.
        Collections.sort(withNull, CompareWithNull.nullFirst());
        assertEquals(Arrays.asList(null, "a", "b"), withNull);
        Collections.sort(withNull, CompareWithNull.nullLast());
        assertEquals(Arrays.asList("a", "b", null), withNull);
    }

    @Test
    public void inverseFollowsAddsRemovesAndClear()
    {
        MapOfListsWithInverse<String, Integer> map = new MapOfListsWithInverse<String, Integer>();
        map.add("a", 1);
        map.add("b", 2);
        assertEquals("a", map.getKey(1));
        // Removing a key also removes its values from the inverse and leaves other keys' entries
        // in place.
        map.remove("a");
        assertNull(map.getKey(1));
        assertEquals("b", map.getKey(2));
        map.clear();
        assertNull(map.getKey(2));
    }

    @Test
    public void multiKeysRejectNullOrNoKeysAndUnsortedIgnoresOrder()
    {
        // MultiKey needs at least one part and rejects null parts.
        assertThrows(IllegalArgumentException.class, () -> new MultiKey());
        assertThrows(IllegalArgumentException.class, () -> new MultiKey("a", null));
        // MultiKey compares its parts in order, whereas UnsortedMultiKey ignores order and
        // repeated parts, and equal unsorted keys share a hash code.
        assertNotEquals(new MultiKey("a", "b"), new MultiKey("b", "a"));
        assertEquals(new UnsortedMultiKey("a", "b"), new UnsortedMultiKey("b", "a", "b"));
        assertEquals(new UnsortedMultiKey("a", "b").hashCode(), new UnsortedMultiKey("b", "a").hashCode());
    }

    @Test
    public void namedObjectsCreateOneInstancePerName() throws Exception
    {
        NamedObjects objects = NamedObjects.getInstance();
        Field field = NamedObjects.class.getDeclaredField("objects");
        field.setAccessible(true);
        Map<?, ?> stored = (Map<?, ?>) field.get(objects);
        Map<Object, Object> before = new HashMap<Object, Object>(stored);
        try
        {
            // A second create under the same name returns the stored instance; a class key is a
            // separate entry even with the same implementation class, and get by name finds the
            // first instance.
            ArrayList<?> first = objects.create("test.list", ArrayList.class);
            assertSame(first, objects.create("test.list", ArrayList.class));
            assertNotSame(first, objects.create(List.class, ArrayList.class));
            assertSame(first, objects.get("test.list"));
        }
        finally
        {
            // retainAll on the live key set removes only the entries added during the test.
            stored.keySet().retainAll(before.keySet());
        }
    }
}
