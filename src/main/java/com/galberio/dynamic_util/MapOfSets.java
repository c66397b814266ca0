/*
 * Groups values into per-key sets, creating a LinkedHashSet on a key's first add inside a
 * LinkedHashMap. Both the keys and each key's values iterate in first-insertion order, and a
 * repeated value is stored once. get returns the stored set itself, and size counts keys.
 */
package com.galberio.dynamic_util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keep track of keys and sets of values
 */

public class MapOfSets<KEY, VALUE> {
	/** Map each key to its set of values */
	private Map<KEY, Set<VALUE>> lists = new LinkedHashMap<KEY, Set<VALUE>>();

	/**
	 * Lookup a set
	 * 
	 * @param key
	 * @return The set or null if the key is not defined
	 */

	public Set<VALUE> get(KEY key) {
		Set<VALUE> list = lists.get(key);
		if (list != null)
			return list;
		return null;
	}

	/**
	 * Add a value to a set (one is created if it does not exist)
	 * 
	 * @param key
	 * @param value
	 */

	public void add(KEY key, VALUE value) {
		Set<VALUE> list = lists.get(key);
		if (list == null) {
			list = new LinkedHashSet<VALUE>();
			lists.put(key, list);
		}
		// Adding a value already in the set leaves the set unchanged and keeps the value's
		// original position.
		list.add(value);
	}

	@Override
	public String toString() {
		return lists.toString();
	}

	/**
	 * Remove a set entriely
	 * 
	 * @param key
	 * @return The removed set or null
	 */

	public Set<VALUE> remove(KEY key) {
		return lists.remove(key);
	}

	/**
	 * Get a copy of the keys of the map
	 * 
	 * @return
	 */

	public List<KEY> keySet() {
		// Returns a fresh list, so removing keys while iterating over it does not disturb the map.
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
