/*
 * Converts any object with its toString; the public nullToBlank flag chooses whether null becomes
 * "" or the text "null".
 */
package com.galberio.dynamic_util;

/**
 * Convert any object to a string using its builtin "toString" function.
 * <p>
 * The problem is that nulls are treated either as null strings (the default) or
 * as an empty string.
 */

public class ToStringConverter implements Converter<Object> {

	/**
	 * If true then nulls just become blanks. This can lead to the program
	 * getting confused about the difference between nulls and empty strings.
	 * <p>
	 * Note that blank means "" not "null"
	 */
	public boolean nullToBlank = false;

	public String convert(Object obj) {
		// The flag is read on every call, so changing it affects all later conversions by this
		// instance.
		if (obj != null) {
			return obj.toString();
		} else if (nullToBlank) {
			return "";
		} else {
			return "null";
		}
	}
}
