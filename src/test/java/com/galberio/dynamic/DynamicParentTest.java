/*
 * Tests DynamicParentImpl as an owner of named values. Properties can be set and read by name as
 * strings, and values can be found or removed by name or type. Starting, stopping or disposing the
 * parent reaches the derived values it owns, and dispose also reaches children. A derived value
 * added to a parent evaluates again when any value below that parent changes.
 */
package com.galberio.dynamic;

import static org.junit.Assert.*;

import com.galberio.StaticState;
import com.galberio.dynamic.DependencyTrackingTest.Counter;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class DynamicParentTest
{
    @Rule
    public StaticState state = new StaticState();

    /** A caller's owner of values. */
    static class Shape extends DynamicParentImpl
    {
        /**
         * The create methods register each value with this parent under its name, which the
         * lookups by name and type rely on.
         */
        final DynamicString title = createPropertyString("title");
        final DynamicBoolean visible = createPropertyBoolean("visible");
        final DynamicInt size = createPropertyInt("size");
        final DynamicList<Shape> children = createChildList("children");

        Shape()
        {
        }

        Shape(DynamicParent parent)
        {
            super(parent);
        }
    }

    @Test
    public void parentHoldsPropertiesAndStartsStopsAndDisposesItsDerivedValues()
    {
        final Shape shape = new Shape();
        shape.setPropertyValue("title", "box");
        // The string "TRUE" is parsed into the boolean, and reading it back gives the string
        // "true".
        shape.setPropertyValues(Map.of("visible", "TRUE"));
        assertEquals("box", shape.getPropertyValue("title"));
        assertEquals("true", shape.getPropertyValue("visible"));
        assertTrue(shape.visible.getStatic());
        assertSame(shape.size, DynamicParentImpl.getValueByName(shape, "size"));
        assertSame(shape.visible, DynamicParentImpl.getValueByType(shape, DynamicBoolean.class));
        assertSame(shape.children, shape.getChildContainer("children"));

        // The counter is owned by shape, so it evaluates only when shape starts and stops
        // evaluating while shape is stopped.
        Counter d = new Counter(shape, () -> shape.title.get());
        shape.start();
        assertEquals(1, d.runs);
        shape.stop();
        shape.title.set("other");
        assertEquals(1, d.runs);
        shape.start();
        assertTrue(shape.title.isUsed());
        // Removing the counter by type also removes its link from title.
        DynamicParentImpl.removeValueByType(shape, Counter.class);
        assertNull(DynamicParentImpl.getValueByType(shape, Counter.class));
        assertFalse(shape.title.isUsed());
        DynamicParentImpl.removeValueByName(shape, "size");
        assertNull(DynamicParentImpl.getValueByName(shape, "size"));

        Shape child = new Shape(shape);
        shape.children.add(child);
        Counter childValue = new Counter(child, () -> { });
        // Disposing the parent reaches the child held in its children list, and from there the
        // child's derived value.
        shape.dispose();
        assertTrue(childValue.isDisposed());
    }

    @Test
    public void derivedValueOnAParentReevaluatesWhenAnyValueBelowChanges()
    {
        Shape shape = new Shape();
        Shape child = new Shape(shape);
        Counter d = new Counter(null, () -> { });
        // The counter depends on the whole parent, so the change to the child's size and the
        // change to the title each run it: 2 runs.
        shape.addDerivedValue(d);
        child.size.set(3);
        shape.title.set("a");
        assertEquals(2, d.runs);
        shape.removeDerivedValue(d);
        child.size.set(4);
        assertEquals(2, d.runs);
    }

    @Test
    public void addDynamicValueParentBreaksCycles()
    {
        final Shape shape = new Shape();
        Counter d = new Counter(null, () -> shape.title.get());
        // With shape as its parent dependency, the counter is linked to the parent instead of to
        // title itself, yet a title change still runs it.
        d.addDynamicValueParent(shape);
        d.start();
        assertFalse("no direct link to a value below the parent", shape.title.isUsed());
        shape.title.set("a");
        assertEquals(2, d.runs);
        d.removeDynamicValueParent(shape);
        // Removing its only derived value leaves the parent's list as null, not empty.
        assertNull(shape.getDerivedValues());
    }

    @Test
    public void unknownUnsupportedAndDuplicateNamesThrow()
    {
        final Shape shape = new Shape();
        assertThrows(IllegalArgumentException.class, () -> shape.setPropertyValue("nothing", "x"));
        assertThrows(IllegalArgumentException.class, () -> shape.getPropertyValue("nothing"));
        RuntimeException e = assertThrows(RuntimeException.class, () -> shape.setPropertyValue("size", "1"));
        // DynamicInt has no string conversion for properties, so both setting and reading "size"
        // throw.
        assertTrue(e.getMessage(), e.getMessage().startsWith("Not implemented for DynamicInt"));
        assertThrows(RuntimeException.class, () -> shape.getPropertyValue("size"));
        // Names already used by the class fields are refused, whatever kind of value is being
        // created.
        assertThrows(IllegalArgumentException.class, () -> shape.createPropertyString("title"));
        assertThrows(IllegalArgumentException.class, () -> shape.createChildRef("children"));
    }
}
