/*
 * Folder is a DataCollection used by the tests. Its add and remove go to the items DataList and
 * cast each Data to SimpleData. The plain list and the map are filled by the tests through the
 * collection's list and map helpers.
 */
package com.galberio.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A caller's DataCollection: a DataList of items plus a plain list and a map through the helpers. */
public class Folder extends DataCollection
{
    public String name;
    public boolean root;
    public DataList<SimpleData> items = new DataList<SimpleData>(this, "items");
    final List<Data> list = new ArrayList<Data>();
    final Map<String, Data> map = new HashMap<String, Data>();

    public Folder()
    {
    }

    public Folder(String name, boolean root)
    {
        this.name = name;
        this.root = root;
    }

    @Override
    public boolean exists()
    {
        // A root folder counts as existing without a superior; any other folder exists only if the
        // superclass says so.
        return root || super.exists();
    }

    @Override
    public void add(Data d) throws NameException
    {
        items.add((SimpleData) d);
    }

    @Override
    public void remove(Data d)
    {
        items.remove((SimpleData) d);
    }

    public String getName()
    {
        return name;
    }

    public String getNameStatic()
    {
        return name;
    }

    public String getId()
    {
        return name;
    }
}
