package com.galberio.xstream;

import com.galberio.dynamic.DynamicParent;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Convenient super class for <code>Converter</code>s applicable to one class
 */
public class GeneralXStreamConverter<T extends DynamicParent> implements
		Converter {
	private final Class<T> clazz;

	/**
	 * @param clazz
	 *            Class this converter is handling exclusively
	 */
	public GeneralXStreamConverter(Class<T> clazz) {
		super();
		this.clazz = clazz;
	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class clazz) {
		if (clazz == this.clazz)
			return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	public final void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		T org = (T) value;
		XStreamWriter out = new XStreamWriter(writer, context);
		marshal(org, out);
	}

	public final Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		T dup = createInstance();
		XStreamReader in = new XStreamReader(reader, context);
		unmarshal(dup, in);
		return dup;
	}

	/**
	 * Marshals the dynamic values of the object. Override to write more.
	 * 
	 * @param org
	 * @param out
	 */
	protected void marshal(T org, XStreamWriter out) {
		out.write(org);
	}

	/**
	 * Unmarshals the dynamic values of the object. Override to read more.
	 * 
	 * @param dup
	 * @param in
	 */
	protected void unmarshal(T dup, XStreamReader in) {
		in.read(dup);
	}

	/**
	 * Creates an object of {@link #clazz}. Override if constructors are
	 * protected or otherwise inaccessible
	 * 
	 * @return new object instance
	 */
	protected T createInstance() {
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("Could not instantiate "
					+ clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Could not instantiate "
					+ clazz.getName(), e);
		}
	}

	protected void writeList(Iterable list, XStreamWriter out) {
		for (Object obj : list) {
			writeObject(obj, out);
		}
	}

	protected void writeList(Iterator i, XStreamWriter out) {
		while (i.hasNext()) {
			Object obj = i.next();
			writeObject(obj, out);
		}
	}

	protected List readList(Object current, XStreamReader in) {
		ArrayList list = new ArrayList();
		while (true) {
			Object obj = readObject(current, in);
			if (obj == null)
				break;
			list.add(obj);
		}
		return list;
	}

	/**
	 * Override to handle objects of different types differently
	 * 
	 * @param object
	 * @param out
	 */
	protected void writeObject(Object object, XStreamWriter out) {
		throw new RuntimeException("Unsupported class: "
				+ object.getClass().getName());
	}

	/**
	 * Override to handle differently named tokens different
	 * 
	 * @param current
	 * @param in
	 * @return object of appropriate type or null if end token encountered
	 */
	protected Object readObject(Object current, XStreamReader in) {
		return null;
	}
}
