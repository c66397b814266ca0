/*
 * Groups values under keys in a LinkedHashMap, creating a key's ArrayList on its first add, so
 * keys come back in first-insertion order. A key exists only while it has a list, so size and
 * isEmpty count keys, not values. get returns the stored list itself, so changes made to it show
 * up in the map.
 */
package com.galberio.dynamic_util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keep track of keys and lists of values
 */
public class MapOfLists<KEY, VALUE> {
	/** Map each key to its list of values */
	private Map<KEY, List<VALUE>> lists = new LinkedHashMap<KEY, List<VALUE>>();

	/**
	 * Lookup a list of selections
	 * 
	 * @param key
	 * @return The list or null if the key is not defined
	 */

	public List<VALUE> get(KEY key) {
		List<VALUE> list = lists.get(key);
		if (list != null)
			return list;
		return null;
	}

	/**
	 * Add to a list
	 * 
	 * @param key The key of the list
	 * @param value A value to be added to the list
	 */

	public void add(KEY key, VALUE value) {
		List<VALUE> list = lists.get(key);
		if (list == null) {
			// Because lists are created on the first add, a key that was never added to is absent
			// and get returns null for it. Duplicate values are kept.
			list = new ArrayList<VALUE>();
			lists.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Remove all the entries for some key
	 * 
	 * @param key
	 * @return The removed list or null
	 */

	public List<VALUE> remove(KEY key) {
		return lists.remove(key);
	}

	/** Remove all the lists */

	public void clear() {
		lists.clear();
	}

	@Override
	public String toString() {
		return lists.toString();
	}

	/**
	 * Get a copy of the keys of the map
	 * 
	 * @return
	 */

	public List<KEY> keySet() {
		// Returns a fresh list, so callers may add or remove keys while iterating over it.
		return new ArrayList<KEY>(lists.keySet());
	}

	/** Is the map empty */

	public boolean isEmpty() {
		return lists.isEmpty();
	}

	/** How large is the map */

	public int size() {
		return lists.size();
	}
}
