/*
 * Adds a value-to-key HashMap that is kept in step with the parent map. add records the value's
 * key, remove and clear drop those records, and getKey reads them. A value added under two keys
 * maps to the key of the latest add.
 */
package com.galberio.dynamic_util;

import java.util.HashMap;
import java.util.List;

/**
 * A MapOfLists with an inverse. You can put a value into the map and given that
 * value then get the original key that was used along with the value.
 */

public class MapOfListsWithInverse<KEY, VALUE> extends MapOfLists<KEY, VALUE> {
	private HashMap<VALUE, KEY> inverse = new HashMap<VALUE, KEY>();

	/**
	 * Add to a list
	 * 
	 * @param key The key of the list
	 * @param value A value to be added to the list
	 */

	@Override
	public void add(KEY key, VALUE value) {
		super.add(key, value);
		// Runs after super.add so the list and the inverse both hold the value.
		inverse.put(value, key);
	}

	/**
	 * Remove all the entries for some key
	 * 
	 * @param key
	 * @return The removed list or null
	 */

	@Override
	public List<VALUE> remove(KEY key) {
		List<VALUE> values = super.remove(key);
		if (values != null) {
			for (VALUE value : values) {
				// Values of the removed list that still map to this key are taken out of the
				// inverse, so getKey returns null for them afterwards.
				inverse.remove(value, key);
			}
		}
		return values;
	}

	/** Remove all the lists */

	@Override
	public void clear() {
		super.clear();
		inverse.clear();
	}

	/**
	 * Given a value lookup the key
	 * 
	 * @param value
	 * @return The key associated with the value
	 */

	public KEY getKey(VALUE value) {
		return inverse.get(value);
	}
}
