/*
 * A Map backed by a LinkedHashMap and held as a dynamic value. Reading methods call
 * registerDerivedValue and writing methods call updateDerivedValues, while the getStatic methods
 * read without that call. Iteration follows insertion order.
 */
package com.galberio.dynamic;

import com.galberio.xstream.XStreamReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicMap<KEY, VALUE> extends DynamicValue implements Map<KEY, VALUE>
{
    //
    // Instance variables
    //
    private LinkedHashMap<KEY, VALUE> theMap = new LinkedHashMap<KEY, VALUE>();

    //
    // Constructor
    //
    public DynamicMap(DynamicParent owner, String name)
    {
        super(owner, name);
    }

    //
    // Methods
    //
    public Map<KEY, VALUE> get()
    {
        registerDerivedValue();
        return theMap;
    }

    public Map<KEY, VALUE> getStatic()
    {
        return theMap;
    }

    public void set(Map<KEY, VALUE> map)
    {
        // Needed because the clear below would empty the source map before putAll copies it.
        if ((map == this) || (map == theMap))
            return;
        // Otherwise the entries are copied and updateDerivedValues is always called, even when the
        // contents were equal.
        theMap.clear();
        theMap.putAll(map);
        updateDerivedValues();
    }

    public List<VALUE> getList()
    {
        // A snapshot copy taken through values(), so the read calls registerDerivedValue, but
        // later map changes do not reach the copy.
        return new ArrayList<VALUE>(values());
    }

    //
    // Map Interface
    //
    public int size()
    {
        registerDerivedValue();
        return theMap.size();
    }

    public void clear()
    {
        theMap.clear();
        updateDerivedValues();
    }

    public boolean isEmpty()
    {
        registerDerivedValue();
        return theMap.isEmpty();
    }

    public boolean containsKey(Object key)
    {
        registerDerivedValue();
        return theMap.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        registerDerivedValue();
        return theMap.containsValue(value);
    }

    public Collection<VALUE> values()
    {
        registerDerivedValue();
        return theMap.values();
    }

    public void putAll(Map t)
    {
        // An empty argument is skipped, so it calls no updateDerivedValues; clear, by contrast,
        // always calls it.
        if (t.isEmpty())
            return;
        theMap.putAll(t);
        updateDerivedValues();
    }

    public Set entrySet()
    {
        registerDerivedValue();
        return theMap.entrySet();
    }

    public Set<KEY> keySet()
    {
        registerDerivedValue();
        return theMap.keySet();
    }

    public VALUE get(Object key)
    {
        registerDerivedValue();
        return theMap.get(key);
    }

    public VALUE getStatic(Object key)
    {
        return theMap.get(key);
    }

    public VALUE remove(Object key)
    {
        VALUE ret = theMap.remove(key);
        updateDerivedValues();
        return ret;
    }

    public VALUE put(KEY key, VALUE value)
    {
        boolean wasSet = theMap.containsKey(key);
        VALUE ret = theMap.put(key, value);
        // Compares by identity: putting the same object again under an existing key calls nothing,
        // while an equal but distinct object calls updateDerivedValues.
        if (!wasSet || ret != value)
            updateDerivedValues();
        return ret;
    }

    //
    // XStream serializer
    //
    @Override
    public String toString()
    {
        return getStatic().toString();
    }

    @SuppressWarnings("unchecked")
    public void unmarshal(Object parent, XStreamReader in)
    {
        Map<KEY, VALUE> map = in.readObject(parent, getName(), Map.class);
        // A LinkedHashMap from the reader is kept as it is, any other map is copied into one in
        // its iteration order, and null keeps the current map; none of these calls
        // updateDerivedValues.
        if (map instanceof LinkedHashMap)
            theMap = (LinkedHashMap<KEY, VALUE>) map;
        else if (map != null)
            theMap = new LinkedHashMap<KEY, VALUE>(map);
    }

    public void readStringStringMap(XStreamReader in)
    {
        theMap.clear();
        String optionTag;
        while ((optionTag = in.moveDown()) != null)
        {
            // Each child element's tag becomes a key with hyphens turned into spaces, and its text
            // becomes the value; for example, the tag "line-width" gives the key "line width".
            String optionKey = optionTag.replaceAll("-", " ");
            // The casts are unchecked, so KEY and VALUE must accept String, or a later use fails
            // with ClassCastException.
            @SuppressWarnings("unchecked")
            KEY key = (KEY) optionKey;
            String optionValue = in.getValue();
            @SuppressWarnings("unchecked")
            VALUE value = (VALUE) optionValue;
            theMap.put(key, value);
            in.endElement();
        }
    }
}
