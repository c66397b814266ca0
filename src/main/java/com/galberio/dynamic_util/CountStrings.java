/*
 * Keeps a tally per string in a hash map, where a string with no entry counts as zero. increment
 * and decrement both read through get, so a missing key starts from zero. toString and getAll
 * build the same key:count text, one entry per line, in the map's hash order rather than insertion
 * order.
 */
package com.galberio.dynamic_util;

import java.util.HashMap;

/**
 * Keep a count of a number of strings. The strings are added to a set and
 * counted. This is done with a map.
 */
public class CountStrings {
	private HashMap<String, Integer> count = new HashMap<String, Integer>();

	/**
	 * Show what the counts are:
	 * 
	 * <pre>
	 * AAA:1
	 * BBB:7
	 * </pre>
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (String key : count.keySet()) {
			Integer value = count.get(key);
			// The separator goes before every entry but the first, so there is no trailing
			// newline, and an empty tally gives an empty string.
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(key).append(":").append(value);
		}
		return buf.toString();
	}

	/** Increment the count for some string */
	public void increment(String s) {
		// Reading through get lets the first increment of a new string store 1 instead of failing
		// on a null Integer.
		count.put(s, get(s) + 1);
	}

	/**
	 * Decrement the count for some string
	 * <p>
	 * If the counts goes to zero the entry is removed from the map (saving
	 * space)
	 * 
	 * @param s
	 */

	public void decrement(String s) {
		int c = get(s) - 1;
		// A count that reaches exactly zero drops its key, so the map and the printed listing
		// shrink back when a string is fully decremented.
		if (c == 0) {
			count.remove(s);
		} else {
			count.put(s, c);
		}
	}

	/**
	 * Get the count for some string
	 * 
	 * @param s
	 * @return The count, or zero if the string has not been counted
	 */

	public int get(String s) {
		Integer c = count.get(s);
		return c != null ? c : 0;
	}

	/** Add all the counts together */
	public int getTotal() {
		int c = 0;
		for (Integer j : count.values()) {
			c += j;
		}
		return c;
	}

	/**
	 * Get all the counts as a string
	 * 
	 * @return One "key:count" entry per line
	 */

	public String getAll() {
		StringBuffer buf = new StringBuffer();
		for (String key : count.keySet()) {
			int c = count.get(key);
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(key).append(":").append(c);
		}
		return buf.toString();
	}
}
