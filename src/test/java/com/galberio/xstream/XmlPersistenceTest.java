/*
 * Round-trips dynamic objects through XStream XML and checks both what is written and how it reads
 * back. xstream() builds one XStream that allows the project's types, aliases Item and RefFolder,
 * and registers converters for dynamic parents, dynamic lists, data lists and the folder. Item
 * holds one field of each dynamic kind, so one object covers strings, an attribute, a point,
 * numbers, a boolean, a transient value, an object and a list. RefFolder adds an element reference
 * written as a name and, while reading, handed to ProjectElementResolver to be resolved against
 * the finished folder. The last test drives XStreamWriter and XStreamReader directly on a bare
 * node.
 */
package com.galberio.xstream;

import static org.junit.Assert.*;

import com.galberio.StaticState;
import com.galberio.data.DataList;
import com.galberio.data.Folder;
import com.galberio.data.SimpleData;
import com.galberio.dynamic.DynamicBoolean;
import com.galberio.dynamic.DynamicInt;
import com.galberio.dynamic.DynamicList;
import com.galberio.dynamic.DynamicObject;
import com.galberio.dynamic.DynamicParentImpl;
import com.galberio.dynamic.DynamicPoint;
import com.galberio.dynamic.DynamicString;
import com.galberio.dynamic.DynamicTransientInt;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.awt.Point;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;

public class XmlPersistenceTest
{
    @Rule
    public StaticState state = new StaticState();

    public static class Item extends DynamicParentImpl
    {
        DynamicString name = new DynamicString(this, "name");
        /**
         * isAttribute returning true puts id on the item's start tag; the expected start tag below
         * holds name as an attribute too, while note stays out of it.
         */
        DynamicString id = new DynamicString(this, "id")
        {
            @Override
            public boolean isAttribute()
            {
                return true;
            }
        };
        DynamicString note = new DynamicString(this, "note");
        DynamicPoint pos = new DynamicPoint(this, "pos");
        DynamicInt count = new DynamicInt(this, "count");
        DynamicBoolean done = new DynamicBoolean(this, "done");
        /**
         * Left out of the XML, so it reads back as 0.
         */
        DynamicTransientInt cache = new DynamicTransientInt(this, "cache");
        DynamicObject<String> owner = new DynamicObject<String>(this, "owner");
        DynamicList<String> tags = new DynamicList<String>(this, "labels");
    }

    /** Refers to an item of a folder by name; resolved once the whole document is read. */
    static class ItemRef extends DynamicElementRef<SimpleData>
    {
        /**
         * Holds the name read from the ref attribute until resolveElement looks it up.
         */
        String ref;

        public ItemRef(Folder parent)
        {
            super(parent, "favourite");
        }

        @Override
        public void marshal(XStreamWriter out)
        {
            // Writes only the referenced item's name, as a ref attribute under this reference's
            // name.
            out.writeAttributeString(getName(), "ref", getStatic().getName());
        }

        @Override
        public void unmarshalReference(XStreamReader in)
        {
            ref = in.getAttribute("ref");
        }

        @Override
        public SimpleData resolveElement(Object context)
        {
            // The cast relies on resolve being called with the read folder, as the test does; the
            // item is then found by the stored name.
            return ((Folder) context).items.find(ref);
        }
    }

    /** A caller's folder with an element reference, saved through a GeneralXStreamConverter. */
    public static class RefFolder extends Folder
    {
        ItemRef favourite = new ItemRef(this);
    }

    static class FolderConverter extends GeneralXStreamConverter<RefFolder>
    {
        FolderConverter()
        {
            super(RefFolder.class);
        }

        @Override
        protected void marshal(RefFolder org, XStreamWriter out)
        {
            // items are written before the superclass output and read in the same order in
            // unmarshal, because the reader checks that each element it is asked for comes next.
            out.writeObject("items", org.items);
            super.marshal(org, out);
        }

        @Override
        protected void unmarshal(RefFolder dup, XStreamReader in)
        {
            // dup is passed as parent, so the items read back have the folder as superior, as
            // checked below.
            dup.items = in.readDataList(dup, "items");
            super.unmarshal(dup, in);
        }
    }

    private static XStream xstream()
    {
        XStream xstream = new XStream();
        // XStream only creates types its security rules allow; this wildcard admits every class
        // under com.galberio.
        xstream.allowTypesByWildcard(new String[] { "com.galberio.**" });
        xstream.alias("item", Item.class);
        xstream.alias("folder", RefFolder.class);
        xstream.registerConverter(new DynamicParentXStreamConverter<Item>(Item.class));
        // These converters take this XStream's mapper, so nested objects are read and written with
        // the aliases set above.
        xstream.registerConverter(new DynamicList.XStreamConverter(xstream.getMapper()));
        xstream.registerConverter(new DataList.XStreamConverter(xstream.getMapper()));
        xstream.registerConverter(new FolderConverter());
        return xstream;
    }

    @Test
    public void dynamicParentRoundTrips()
    {
        Item item = new Item();
        item.name.set("a");
        item.id.set("i1");
        item.note.set("n");
        item.pos.set(3, 4);
        item.count.set(3);
        item.done.set(true);
        // Set to 9 so that its absence from the XML and the 0 after reading show it is not
        // persisted.
        item.cache.set(9);
        item.owner.set("me");
        item.tags.add("t");
        XStream xstream = xstream();
        String xml = xstream.toXML(item);
        // Attributes come first in the start tag, name before id.
        assertTrue(xml, xml.startsWith("<item name=\"a\" id=\"i1\">"));
        assertFalse("transient skipped", xml.contains("cache"));
        Item copy = (Item) xstream.fromXML(xml);
        assertEquals("a", copy.name.getStatic());
        assertEquals("i1", copy.id.getStatic());
        assertEquals("n", copy.note.getStatic());
        assertEquals(new Point(3, 4), copy.pos.getStatic());
        assertEquals(3, copy.count.getStatic());
        assertTrue(copy.done.getStatic());
        assertEquals(0, copy.cache.getStatic());
        assertEquals("me", copy.owner.getStatic());
        assertEquals(List.of("t"), copy.tags.getStatic());
    }

    @Test
    public void defaultsAreNotWrittenAndReadBackAsDefaults()
    {
        XStream xstream = xstream();
        String xml = xstream.toXML(new Item());
        // A new Item writes only pos: the other fields at their defaults are left out, while the
        // point's x and y of 0 are still written.
        assertEquals("<item>\n  <pos>\n    <x>0</x>\n    <y>0</y>\n  </pos>\n</item>", xml);
        // An explicit 0 count and absent elements read back as defaults: null strings and owner,
        // 0, false and an empty list.
        Item copy = (Item) xstream.fromXML("<item><count>0</count></item>");
        assertNull(copy.name.getStatic());
        assertNull(copy.note.getStatic());
        assertEquals(0, copy.count.getStatic());
        assertFalse(copy.done.getStatic());
        assertNull(copy.owner.getStatic());
        assertTrue(copy.tags.getStatic().isEmpty());
    }

    @Test
    public void dataListAndElementRefsAreResolvedLater()
    {
        RefFolder folder = new RefFolder();
        SimpleData a = new SimpleData("a");
        folder.add(a);
        folder.add(new SimpleData("b"));
        folder.favourite.set(a);
        XStream xstream = xstream();
        String xml = xstream.toXML(folder);

        // The resolver is swapped for one that only collects references, so resolution can be run
        // by hand after reading; the old instance is restored in finally even if reading fails.
        final List<ProjectElementRef> pending = new ArrayList<ProjectElementRef>();
        ProjectElementResolver saved = ProjectElementResolver.instance;
        ProjectElementResolver.instance = new ProjectElementResolver()
        {
            @Override
            public void resolveLater(ProjectElementRef elementRef)
            {
                pending.add(elementRef);
            }
        };
        RefFolder copy;
        try
        {
            copy = (RefFolder) xstream.fromXML(xml);
        }
        finally
        {
            ProjectElementResolver.instance = saved;
        }
        // Right after reading the reference is still unset; resolving each pending reference
        // against the finished copy fills it in.
        assertNull(copy.favourite.getStatic());
        for (ProjectElementRef ref : pending)
            ref.resolve(copy);
        SimpleData b = copy.items.find("b");
        assertSame(copy, b.getSuperior());
        // The favourite must be the very item object in the read list, not another copy.
        assertSame(copy.items.find("a"), copy.favourite.getStatic());
        assertEquals(2, copy.items.size());
    }

    @Test
    public void readerMovesDownOnlyToTheExpectedElementAndPropertiesRoundTrip()
    {
        Properties props = new Properties();
        props.setProperty("width", "3");
        props.setProperty("color", "red");
        StringWriter text = new StringWriter();
        PrettyPrintWriter writer = new PrettyPrintWriter(text);
        writer.startNode("root");
        XStreamWriter out = new XStreamWriter(writer, null);
        out.writeInt("size", 2);
        out.writeProperties("props", props);
        // An empty Properties writes nothing, so after props the reader finds no element.
        out.writeProperties("none", new Properties());
        writer.endNode();

        XStreamReader in = new XStreamReader(new DomDriver().createReader(new StringReader(text.toString())), null);
        // A named read checks the next element's name and throws when it differs, without moving
        // on, so size can still be read next.
        RuntimeException e = assertThrows(RuntimeException.class, () -> in.readInt("props"));
        assertEquals("Expected <props>, got <size>", e.getMessage());
        assertEquals(2, in.readInt("size"));
        // A missing element yields the given default 7 and leaves props unread for moveDownTo.
        assertEquals(7, in.readInt("missing", 7));
        in.moveDownTo("props");
        assertEquals(props, in.readProperties());
        // endElement leaves props, so the final moveDown finds no further child of root.
        in.endElement();
        assertNull("empty properties are not written", in.moveDown());
    }
}
