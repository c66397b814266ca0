/*
 * Polls a GetProperty every 100 ms until its value counts as true, and signals a timeout by
 * throwing InterruptedException. isTrue maps any value to a truth value: Booleans as they are,
 * integral and floating numbers by comparison with zero, and anything else by being non-null.
 */
package com.galberio.dynamic_util;

import com.galberio.dynamic.GetProperty;

/**
 * Synchronization utilities
 */
public class SyncUtils {

	/**
	 *
	 * Wait until a property turns true, polling it every 100 milliseconds
	 *
	 * @param property continuely test this property until it turns true or the timeout is exceeded.
	 *
	 * @param timeout maximum time in milliseconds to wait.
	 * @throws InterruptedException if the timeout is exceeded
	 */

	public static void waitUntil(GetProperty property, int timeout) throws InterruptedException {
		long startTime = System.currentTimeMillis();
		// The value is checked before the first sleep, so an already true value returns at once.
		// With timeout 250 and a value that stays false, checks happen at about 0, 100, 200 and
		// 300 ms, and the call throws after the last check.
		while (!isTrue(property.get())) {
			long elapsedTime = (System.currentTimeMillis() - startTime);
			if (elapsedTime >= timeout) {
				throw new InterruptedException("Timed out after " + elapsedTime + " milliseconds");
			}
			Thread.sleep(100);
		}
	}

	/** Is some value true? Numbers are true when non-zero, other objects when non-null.*/

	private static boolean isTrue(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		} else if (value instanceof Byte || value instanceof Integer || value instanceof Short || value instanceof Long) {
			if (((Number) value).longValue() != 0) {
				return true;
			}
			return false;
		} else if (value instanceof Float || value instanceof Double) {
			if (((Number) value).doubleValue() != 0) {
				return true;
			}
			return false;
		} else {
			// A String such as "false" is non-null and therefore true.
			if (value != null) {
				return true;
			}
			return false;
		}
	}
}
