/*
 * Reads a converter's object by tag name using a one-element lookahead: nextElement steps into the
 * next child and caches its name, the move-down methods consume that name, and endElement steps
 * back up and clears it. Each successful move down must be paired with one endElement. Optional
 * readers return a default or null when the next child has another name, and nested objects are
 * delegated to the unmarshalling context.
 */
package com.galberio.xstream;

import com.galberio.data.Data;
import com.galberio.data.DataCollection;
import com.galberio.data.DataList;
import com.galberio.dynamic.DynamicList;
import com.galberio.dynamic.DynamicObject;
import com.galberio.dynamic.DynamicParent;
import com.galberio.dynamic.DynamicValue;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class XStreamReader {

	private HierarchicalStreamReader reader;
	private UnmarshallingContext context;
	/**
	 * Name of the child the reader has already stepped into but no caller has consumed yet; null
	 * when nothing is pending.
	 */
	private String nextElement = null;

	public XStreamReader(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		this.reader = reader;
		this.context = context;
	}
	
	/**
	 * The default is turned into text and parsed back, so an absent tag yields the default;
	 * present text other than true, in any letter case, gives false.
	 */
	public boolean readBoolean(String tag, boolean defaultValue) {
		String defaultString = Boolean.toString(defaultValue);
		String value =readString(tag, defaultString);
		return Boolean.parseBoolean(value);
	}
	
	public boolean readBoolean(String tag) {
		String value = readString(tag);
		return Boolean.parseBoolean(value);
	}

	public int readInt(String tag) {
		String value = readString(tag);
		return Integer.parseInt(value);
	}

	public int readInt(String tag, int defaultValue) {
		String value = readString(tag, Integer.toString(defaultValue));
		return Integer.parseInt(value);
	}

	public float readFloat(String tag, float defaultValue) {
		String value = readString(tag, Float.toString(defaultValue));
		return Float.parseFloat(value);
	}

	public double readDouble(String tag, double defaultValue) {
		String value = readString(tag, Double.toString(defaultValue));
		return Double.parseDouble(value);
	}

	/**
	 * Required element: moveDownTo throws unless the next child has this name, and the reader then
	 * stays inside it until endElement.
	 */
	public String readString(String tag) {
		moveDownTo(tag);
		String value = reader.getValue();
		endElement();
		return value;
	}

	public String readString(String tag, String defaultValue) {
		if (!moveDownOptional(tag))
			return defaultValue;
		String value = reader.getValue();
		endElement();
		return value;
	}

	/**
	 * Attributes are read in a first pass because they sit on the parent's node; once nextElement
	 * steps into a child, the parent's attributes can no longer be read.
	 */
	public void read(DynamicParent parent) {
		for (Iterator<DynamicValue> attributeIterator = parent
				.iterateValues(); attributeIterator.hasNext();) {
			DynamicValue v = attributeIterator.next();
			if (v instanceof XStreamValue) {
				XStreamValue xv = (XStreamValue) v;
				if (xv.isAttribute())
					read(xv);
			}
		}
		// Read all non-attributes
		for (Iterator<DynamicValue> elementIterator = parent
				.iterateValues(); elementIterator.hasNext();) {
			DynamicValue v = elementIterator.next();
			if (v instanceof XStreamValue) {
				XStreamValue xv = (XStreamValue) v;
				if (!xv.isAttribute())
					read(xv);
			}
		}
	}

	/**
	 * Transient values consume and discard a matching element if present; attribute values read
	 * from the current node without moving; other values are read only when the next child carries
	 * their name.
	 */
	public void read(XStreamValue v) {
		if (v.isTransient()) {
			if (moveDownOptional(v.getName())) {
				endElement();
			}
			return;
		}
		if (v.isAttribute()) {
			v.unmarshal(this);
		} else {
			if (!moveDownOptional(v.getName()))
				return;
			v.unmarshal(this);
			endElement();
		}
	}

	public void read(DynamicList v, Class clazz) {
		List list = readObjects(v.getParent(), v.getName(), clazz);
		v.set(list);
	}

	/**
	 * Returns an empty list bound to the parent when no element of that name follows, so callers
	 * never receive null.
	 */
	public DynamicList readDynamicList(DynamicParent parent, String name) {
		DynamicList list = readObject(parent, name, DynamicList.class);
		if (list != null) {
			initListElements(parent, list);
		} else {
			list = new DynamicList(parent, name);
		}
		return list;
	}

	public void initListElements(DynamicParent parent, DynamicList list) {
		for (Object child : list.getStatic()) {
			if (child instanceof Data) {
				Data data = (Data) child;
				if (parent instanceof DataCollection) {
					data.setSuperior((DataCollection) parent);
				}
			}
		}
	}

	public void read(DataCollection parent, DataList dataList,
			Class clazz) {
		List list = readObjects(parent, dataList.getName(), clazz);
		dataList.set(list);
		dataList.setSuperiorOfChildren();
	}

	/**
	 * Every element of a read list must be a Data, since each is cast and given the parent as
	 * superior.
	 */
	public DataList readDataList(DataCollection parent, String name) {
		DataList list = readObject(parent, name, DataList.class);
		if (list != null) {
			list.setParent(parent);
			for(Object child: list.getStatic()){
				Data data = (Data) child;
				data.setSuperior(parent);
			}
		} else {
			list = new DataList(parent, name);
		}
		return list;
	}

	/**
	 * Consumes every remaining child of the current node, using its tag as key and its text as
	 * value; a repeated tag keeps the last value.
	 */
	public Properties readProperties() {
		Properties options = new Properties();
		String optionTag;
		while ((optionTag = moveDown()) != null) {
			String optionValue = getValue();
			options.put(optionTag, optionValue);
			endElement();
		}
		return options;
	}

	public boolean nextElementIs(String tag) {
		String next = nextElement();
		return tag.equals(next);
	}

	/**
	 * On a mismatch the reader stays inside the peeked child and its name stays cached, so a
	 * following call for another tag can still match it.
	 */
	public boolean moveDownOptional(String tag) {
		String next = nextElement();
		if (tag.equals(next)) {
			nextElement = null;
			return true;
		}
		return false;
	}

	public void moveDownTo(String tag) {
		String elementName = nextElement();
		if (elementName == null)
			throw new RuntimeException("Expected <" + tag
					+ ">, got no more elements");
		if (!tag.equals(elementName))
			throw new RuntimeException("Expected <" + tag + ">, got <"
					+ elementName + ">");
		nextElement = null;
		return;
	}

	public void skip(String tag) {
		if (moveDownOptional(tag)) {
			endElement();
		}
	}

	/**
	 * Steps into a new child only when none is cached, so repeated calls return the same name
	 * without advancing; returns null when no children remain.
	 */
	public String nextElement() {
		if (nextElement == null && reader.hasMoreChildren()) {
			reader.moveDown();
			nextElement = reader.getNodeName();
		}
		return nextElement;
	}

	public String moveDown() {
		String elementName = nextElement();
		if (elementName == null)
			return null;
		nextElement = null;
		return elementName;
	}

	public void endElement() {
		reader.moveUp();
		nextElement = null;
	}

	/**
	 * Reads consecutive siblings with the same name and stops at the first child with another
	 * name, which stays pending; no match gives an empty list.
	 */
	public <T> List<T> readObjects(Object current, String name, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		while (moveDownOptional(name)) {
			@SuppressWarnings("unchecked")
			T obj = (T) context.convertAnother(current, clazz);
			list.add(obj);
			endElement();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public <T> T[] readArray(Object current, String name, Class<T> clazz) {
		List<T> list = readObjects(current, name, clazz);
		return list.toArray((T[]) java.lang.reflect.Array.newInstance(clazz,
				list.size()));
	}

	@SuppressWarnings("unchecked")
	public <T> T readObject(Object current, String name, Class<T> clazz) {
		if (!moveDownOptional(name))
			return null;
		T obj = (T) context.convertAnother(current, clazz);
		endElement();
		return obj;
	}

	/**
	 * The concrete type comes from the element's class attribute, as written by
	 * XStreamWriter.writeObjectAndClass; an unknown class name raises a RuntimeException.
	 */
	public <T> T readObjectAndClass(Object current, String name) {
		if (!moveDownOptional(name))
			return null;
		String className = reader.getAttribute("class");
		Class clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Could not load class " + className);
		}

		@SuppressWarnings("unchecked")
		T obj = (T) context.convertAnother(current, clazz);
		endElement();
		return obj;
	}

	public <T> T readObject(Object current, DynamicObject<T> object, Class<T> clazz) {
		T obj = readObject(current, object.getName(), clazz);
		object.set(obj);
		return obj;
	}

	public String getAttribute(String name) {
		if (reader.getAttributeCount() > 0)
			return reader.getAttribute(name);
		return null;
	}

	public String getValue() {
		return reader.getValue();
	}

	public HierarchicalStreamReader reader() {
		return reader;
	}

}
