package com.galberio.dynamic;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Extends DynamicParent with parent-level listeners and by-name string access to properties.
 */
public interface DynamicParent2 extends DynamicParent {
	void addDerivedValue(DerivedValue derived);

	void removeDerivedValue(DerivedValue derived);

	/** The derived values listening to this parent, or null if there are none. */
	Set<DerivedValue> getDerivedValues();

	void setPropertyValue(String name, String value);

	String getPropertyValue(String name);

	void setPropertyValues(Map<String, String> props);

	Collection<DynamicValue> getDynamicValues();

	void start();

	void stop();
}
