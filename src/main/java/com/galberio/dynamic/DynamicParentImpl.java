/*
 * Keeps a node's dynamic values in an insertion-ordered map, its named child containers (a
 * DynamicList or DynamicObject holding child nodes), and a lazily created set of derived values
 * that listen to the whole node. Values made by the createProperty methods are stored under their
 * own name, while values that register themselves through addValue get generated keys, so lookups
 * can fall back to a scan by each value's name. start and stop reach only the derived values among
 * the stored values, and dispose cascades into the child containers first and then into the stored
 * values.
 */
package com.galberio.dynamic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DynamicParentImpl implements DynamicParent2 {

	private static final Logger log = Logger.getLogger(DynamicParentImpl.class);

	private DynamicParent parent;

	/**
	 * The key is the name passed to a createProperty method, or a generated key for values added
	 * through addValue; insertion order fixes the order of iteration, start, stop and dispose.
	 */
	private LinkedHashMap<String, DynamicValue> properties = new LinkedHashMap<String, DynamicValue>();

	/**
	 * Each newPropertyName call uses the current count and then increments it, so the first keys
	 * are _property0 and _property1.
	 */
	private int propertyNameGenerator = 0;

	/**
	 * Null while nothing listens, as getDerivedValues promises; removeDerivedValue sets it back to
	 * null when the last listener is removed.
	 */
	private LinkedHashSet<DerivedValue> derivedValues = null;

	private LinkedHashMap<String, Object> childContainers = null;

	public DynamicParentImpl() {
	}

	public DynamicParentImpl(DynamicParent parent) {
		this.parent = parent;
	}

	@Override
	public DynamicParent getDynamicParent() {
		return parent;
	}
	
	@Override
	public boolean exists() {
		// A parent exists while it is a root or its own parent chain exists.
		if (parent == null || parent.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Instead of using this function consider using the other constructor in
	 * the subclass. It's more safe.
	 */
	public void setParent(DynamicParent parent) {
		// The assertion is checked only when assertions are enabled; a node that is its own parent
		// would make exists() call itself without end.
		assert parent != this;
		this.parent = parent;
	}

	protected <T> DynamicList<T> createChildList(String name) {
		return addChildContainer(name, new DynamicList<T>(this, name));
	}

	protected <T> DynamicObject<T> createChildRef(String name) {
		return addChildContainer(name, new DynamicObject<T>(this, name));
	}

	private <T> T addChildContainer(String name, T childList) {
		if (childContainers == null) {
			childContainers = new LinkedHashMap<String, Object>();
		}
		if (getChildContainer(name) != null) {
			throw new IllegalArgumentException("Already has a child container with name: " + name);
		}
		childContainers.put(name, childList);
		return childList;
	}

	public Object getChildContainer(String name) {
		if (childContainers == null) {
			return null;
		}
		return childContainers.get(name);
	}

	protected DynamicString createPropertyString(String name) {
		return addProperty(name, new DynamicString(name));
	}

	protected DynamicBoolean createPropertyBoolean(String name) {
		return addProperty(name, new DynamicBoolean(name));
	}

	protected DynamicInt createPropertyInt(String name) {
		return addProperty(name, new DynamicInt(name));
	}

	protected <T> DynamicObject<T> createPropertyRef(String name) {
		return addProperty(name, new DynamicObject<T>(name));
	}

	protected <T> DynamicList<T> createPropertyList(String name) {
		return addProperty(name, new DynamicList<T>(name));
	}

	protected <T> DynamicSet<T> createPropertySet(String name) {
		return addProperty(name, new DynamicSet<T>(name));
	}

	public DynamicValue getProperty(String name) {
		DynamicValue property = properties.get(name);
		if (property != null) {
			return property;
		}
		// Fallback for values whose keys were generated by addValue: the first stored value whose
		// getName() equals name is returned, or null.
		return getValueByName(this, name);	// Search all values by their own name.
	}

	/**
	 * The key is checked before anything is stored, so a duplicate name throws and leaves the map
	 * unchanged. DynamicValue.setParent only changes the owner, so the value is stored once, under
	 * name; DynamicString(name) and DynamicSet(name) pass a null owner and are not first added
	 * under a generated key.
	 */
	private <T extends DynamicValue> T addProperty(String name, T property) {
		if (properties.get(name) != null) {
			throw new IllegalArgumentException("Already has a property with name: " + name);
		}
		properties.put(name, property);
		property.setParent(this);
		return property;
	}

	/**
	 * These values are stored under a generated key. Note that if the parent of
	 * the value is set when it's created then the value is automatically added.
	 */
	@Override
	public void addValue(DynamicValue value) {
		properties.put(newPropertyName(), value);
	}

	private String newPropertyName() {
		String s = "_property" + propertyNameGenerator;
		propertyNameGenerator++;
		return s;
	}

	@Override
	public void removeValue(DynamicValue value) {
		// Listener links are cut before the value leaves the map; values().remove drops only the
		// first entry equal to it.
		value.dispose();
		properties.values().remove(value);
	}

	@Override
	public Iterator<DynamicValue> iterateValues() {
		return properties.values().iterator();
	}

	@Override
	public Collection<DynamicValue> getDynamicValues() {
		return properties.values();
	}

	@Override
	public Set<DerivedValue> getDerivedValues() {
		return derivedValues;
	}

	@Override
	public void addDerivedValue(DerivedValue derived) {
		if (derivedValues == null) {
			derivedValues = new LinkedHashSet<DerivedValue>();
		}
		derivedValues.add(derived);
	}

	@Override
	public void removeDerivedValue(DerivedValue derived) {
		if (derivedValues != null) {
			derivedValues.remove(derived);
			if (derivedValues.isEmpty()) {
				derivedValues = null;
			}
		}
	}

	@Override
	public void setPropertyValue(String name, String value) {
		DynamicValue property = getProperty(name);
		if (property == null) {
			throw new IllegalArgumentException("Property not found: " + name);
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
		// become false; a null string is passed through as null.
		if (property instanceof DynamicString) {
			((DynamicString) property).set(value);
		} else if (property instanceof DynamicBoolean) {
			((DynamicBoolean) property).set((value != null) ? Boolean.parseBoolean(value) : null);
		} else {
			throw new RuntimeException("Not implemented for " + property.getClass().getSimpleName() + " name");
		}
	}

	@Override
	public String getPropertyValue(String name) {
		// Unlike setPropertyValue this scans only by each value's own name and does not consult
		// the keys of the map.
		DynamicValue property = getValueByName(this, name);
		if (property == null) {
			throw new IllegalArgumentException("Property not found: " + name);
		}
		if (property instanceof DynamicString) {
			return ((DynamicString) property).get();
		} else if (property instanceof DynamicBoolean) {
			return ((DynamicBoolean) property).get() + "";
		} else {
			throw new RuntimeException("Not implemented for " + property.getClass().getSimpleName() + " " + name);
		}
	}

	@Override
	public void setPropertyValues(Map<String, String> values) {
		// Applied in the map's iteration order; an unknown key throws after earlier keys are
		// already set, and nothing is undone.
		for (String key : values.keySet()) {
			String value = values.get(key);
			setPropertyValue(key, value);
		}
	}

	@Override
	public void start() {
		// Iterating a copy keeps the loop valid if a start call adds values to or removes values
		// from this map, which would otherwise make the map's iterator throw
		// ConcurrentModificationException.
		Collection<DynamicValue> tmp = new ArrayList<DynamicValue>(properties.values());	// Safe copy
		for (DynamicValue value : tmp) {
			if (value instanceof DerivedValue) {
				((DerivedValue) value).start();
			}
		}
	}

	@Override
	public void stop() {
		Collection<DynamicValue> tmp = new ArrayList<DynamicValue>(properties.values());	// Safe copy
		for (DynamicValue value : tmp) {
			if (value instanceof DerivedValue) {
				((DerivedValue) value).stop();
			}
		}
	}

	@Override
	public void dispose() {
		// Each failure is logged and skipped, so the remaining children and values are still
		// disposed.
		if (childContainers != null) {
			for (Object childList : childContainers.values()) {
				try {
					disposeChildList(childList);
				} catch (Exception e) {
					log.warn("Failed to dispose value", e);
				}
			}
		}

		for (DynamicValue value : properties.values()) {
			try {
				value.dispose();
			} catch (Exception e) {
				log.warn("Failed to dispose value", e);
			}
		}
	}

	private void disposeChildList(Object childList) {
		if (childList instanceof DynamicList<?>) {
			DynamicList<?> list = (DynamicList) childList;
			for (Object child : list.getStatic()) {
				((DynamicParent) child).dispose();
			}
		} else if (childList instanceof DynamicObject<?>) {
			DynamicObject<?> object = (DynamicObject) childList;
			DynamicParent child = (DynamicParent) object.getStatic();
			if (child != null) {
				child.dispose();
			}
		}
	}

	public static DynamicValue getValueByName(DynamicParent parent, String name) {
		for (Iterator<DynamicValue> i = parent.iterateValues(); i.hasNext();) {
			DynamicValue value = i.next();
			if (name.equals(value.getName())) {
				return value;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends DynamicValue> T getValueByType(DynamicParent parent, Class<T> type) {
		for (Iterator<DynamicValue> i = parent.iterateValues(); i.hasNext();) {
			DynamicValue value = i.next();
			// isAssignableFrom matches the type and its subclasses, so asking for
			// DynamicValue.class returns the first value of any kind.
			if (type.isAssignableFrom(value.getClass())) {
				return (T) value;
			}
		}
		return null;
	}

	public static void removeValueByName(DynamicParent parent, String name) {
		DynamicValue value = getValueByName(parent, name);
		if (value != null) {
			if (value instanceof DerivedValue) {
				((DerivedValue) value).stop();
			}
			parent.removeValue(value);
		}
	}

	public static <T extends DynamicValue> void removeValueByType(DynamicParent parent, Class<T> type) {
		T value = getValueByType(parent, type);
		if (value != null) {
			if (value instanceof DerivedValue) {
				((DerivedValue) value).stop();
			}
			parent.removeValue(value);
		}
	}
}
