/*
 * Writes a converter's object: scalar helpers emit one child element holding the value as text,
 * often omitting it when it equals a default, and object helpers open a named element and delegate
 * its content to the marshalling context. write(DynamicParent) emits a parent's attribute strings
 * before any of its child elements.
 */
package com.galberio.xstream;

import com.galberio.dynamic.DynamicList;
import com.galberio.dynamic.DynamicMap;
import com.galberio.dynamic.DynamicObject;
import com.galberio.dynamic.DynamicParent;
import com.galberio.dynamic.DynamicString;
import com.galberio.dynamic.DynamicValue;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class XStreamWriter {

	private HierarchicalStreamWriter writer;
	private MarshallingContext context;

	public XStreamWriter(HierarchicalStreamWriter writer,
			MarshallingContext context) {
		this.writer = writer;
		this.context = context;
	}

	public void writeBooleanIfTrue(String tag, boolean value){
		if(value)
			writeBoolean(tag, value);
	}
	
	public void writeBoolean(String tag, boolean value) {
		writeString(tag, Boolean.toString(value));
	}

	public void writeInt(String tag, int value) {
		writeString(tag, Integer.toString(value));
	}

	/**
	 * Omitted when equal to the default, so reading back with the same default through
	 * XStreamReader.readInt restores the value.
	 */
	public void writeInt(String tag, int value, int defaultValue) {
		if (value != defaultValue)
			writeString(tag, Integer.toString(value));
	}

	/**
	 * Compared with !=, so NaN never equals the default and is always written.
	 */
	public void writeFloat(String tag, float value, float defaultValue) {
		if (value != defaultValue)
			writeString(tag, Float.toString(value));
	}

	public void writeDouble(String tag, double value, double defaultValue) {
		if (value != defaultValue)
			writeString(tag, Double.toString(value));
	}

	/**
	 * A null value writes nothing, whereas an empty or null tag is rejected.
	 */
	public void writeString(String tag, String value) {
		if (tag == null || tag.length() == 0)
			throw new IllegalArgumentException("tag is empty");
		if (value == null)
			return;
		writer.startNode(tag);
		writer.setValue(value);
		writer.endNode();
	}

	public void writeAttributeString(String tag, String attributeName,
			String value) {
		writer.startNode(tag);
		writer.addAttribute(attributeName, value);
		writer.endNode();
	}

	/**
	 * Extra arguments are name and value pairs, e.g. ("a","1","b","2") adds a=1 and b=2; an odd
	 * count throws ArrayIndexOutOfBoundsException.
	 */
	public void writeRef(String tag, String attribute, String ref,
			String... moreAttributesAndValues) {
		writer.startNode(tag);
		writer.addAttribute(attribute, ref);
		for (int i = 0; i < moreAttributesAndValues.length; i++) {
			String name = moreAttributesAndValues[i];
			String value = moreAttributesAndValues[++i];
			writer.addAttribute(name, value);
		}
		writer.endNode();
	}

	/**
	 * Attributes must be added before any child node is started, so elements are collected in a
	 * first pass and written only after every attribute string is on the parent's node.
	 */
	public void write(DynamicParent parent) {
		ArrayList<XStreamValue> elements = null;
		for (Iterator<DynamicValue> i = parent.iterateValues(); i
				.hasNext();) {
			DynamicValue v = i.next();
			if (v instanceof XStreamValue) {
				XStreamValue xv = (XStreamValue) v;
				if(xv.isTransient())
					continue;
				String attributeValue = getAttributeValue(xv);
				if (attributeValue != null) {
					addAttribute(xv.getName(), attributeValue);
					continue;
				}
				if (elements == null)
					elements = new ArrayList<XStreamValue>();
				elements.add(xv);
			}
		}
		if (elements == null)
			return;
		for (XStreamValue xv : elements) {
			write(xv);
		}
	}

	/**
	 * Only a DynamicString flagged as attribute with a non-null value becomes an attribute; with a
	 * null value it falls through and is written as an element.
	 */
	private String getAttributeValue(XStreamValue xv) {
		if (xv instanceof DynamicString) {
			DynamicString str = (DynamicString) xv;
			if (str.isAttribute())
				return str.getStatic();
		}
		return null;
	}

	public void write(XStreamValue v) {
		v.marshal(this);
	}

	public void writeObject(DynamicObject object) {
		writeObject(object.getName(), object.getStatic());
	}

	/**
	 * Null or empty lists produce no element, unlike writeList, which writes even an empty list.
	 */
	public void write(DynamicList v) {
		if (v == null || v.getStatic().isEmpty())
			return;
		writeObject(v.getName(), v);
	}

	public void writeList(DynamicList list) {
		writeObject(list.getName(), list);
	}

	public void writeProperties(String tag, Properties properties) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Object obj : properties.keySet()) {
			String key = (String) obj;
			String value = properties.getProperty(key);
			map.put(key, value);
		}
		writeMap(tag, map);
	}

	/**
	 * An empty map writes nothing; entries come out in HashMap iteration order, and null values
	 * are skipped by writeString.
	 */
	public void writeMap(String tag, Map<String, String> map) {
		if (map.isEmpty())
			return;
		startNode(tag);
		for (String key : map.keySet()) {
			String value = map.get(key);
			writeString(key, value);
		}
		endNode();
	}

	public void writeObject(String name, Object object) {
		if (object == null)
			return;
		writer.startNode(name);
		context.convertAnother(object);
		writer.endNode();
	}

	public void writeAnother(Object object) {
		if (object == null)
			return;
		context.convertAnother(object);
	}

	/**
	 * Records the runtime class name so XStreamReader.readObjectAndClass can load it.
	 */
	public void writeObjectAndClass(String name, Object object) {
		if (object == null)
			return;
		writer.startNode(name);
		writer.addAttribute("class", object.getClass().getName());
		context.convertAnother(object);
		writer.endNode();
	}

	public void write(DynamicMap map) {
		writer.startNode(map.getName());
		context.convertAnother(map.getStatic());
		writer.endNode();
	}

	public void writeObjects(String name, Collection list) {
		for (Object obj : list) {
			writeObject(name, obj);
		}
	}

	public void writeArray(String name, Object[] array) {
		for (Object obj : array) {
			writeObject(name, obj);
		}
	}

	/**
	 * Only tags containing a space are rejected; other invalid XML names pass through.
	 */
	public void startNode(String tag) {
		if (tag.indexOf(' ') >= 0) {
			throw new IllegalArgumentException("'" + tag
					+ "' is not a valid XML tag");
		}
		writer.startNode(tag);
	}

	public void endNode() {
		writer.endNode();
	}

	public void setValue(String value) {
		writer.setValue(value);
	}

	public void addAttribute(String name, String value) {
		writer.addAttribute(name, value);		
	}

}
