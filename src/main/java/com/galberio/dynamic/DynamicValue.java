/*
 * Base of all dynamic values: each has a name and an optional owner, adds itself to that owner
 * when constructed, and links itself both ways to the derived values that read it. Getters call
 * registerDerivedValue to record the evaluator running at that moment; setters call
 * updateDerivedValues, which gathers this value's listeners and those of every DynamicParent2
 * ancestor and starts them. A static buffer shared by all values defers those starts until the
 * outermost transaction ends.
 */
package com.galberio.dynamic;

import com.galberio.dynamic_util.Converter;
import com.galberio.dynamic_util.CountStrings;
import com.galberio.dynamic_util.ErrorHandler;
import com.galberio.dynamic_util.Validator;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class represents values. It's used for both derived values and
 * independent values.
 */
public class DynamicValue {

	public static class ToString<T extends DynamicValue> implements Converter<T> {

		@Override
		public String convert(T obj) {
			DynamicParent parent = obj.getParent();
			// Prefixes the owner's text with a dot, so owner car and a value named speed give
			// car.speed; without an owner only the value's text is returned.
			return ((parent != null) ? parent.toString() + "." : "") + obj.toString();
		}
	}

	protected static Logger valueLog = Logger.getLogger(DynamicValue.class);
	
	private static Logger countLog = Logger.getLogger(DynamicValue.class.getName() + ".count");

	private static CountStrings countClasses = new CountStrings();

	public static ErrorHandler errorHandler = null;

	
	private transient DynamicParent owner;

	private String name;

	
	/**
	 * Volatile and created on demand; reset to null when emptied, so null means no listeners.
	 */
	private transient volatile LinkedHashSet<DerivedValue> derivedValues;	// Created on demand

	
	// Buffers updates while a transaction is open.
	private static LinkedHashSet<DerivedValue> buffer = null;

	private static int openTransactions = 0;	// Nest levels of transactions. 

	/** Increase the transaction nesting level. */
	public static synchronized void beginTransaction() {
		if (buffer == null) {
			buffer = new LinkedHashSet<DerivedValue>();
		}
		openTransactions++;
	}

	/** Decrease the transaction nesting level. */
	public static synchronized void endTransaction() {
		openTransactions--;
		// Buffered listeners run only when the outermost transaction closes: after two begins, the
		// first end leaves the count at 1 and keeps buffering, and the second brings it to 0 and
		// starts them.
		if ((openTransactions <= 0) && (buffer != null)) {
			updateBufferedValues();
			openTransactions = 0;
		}
	}

	/** Run the runnable in a transaction. */
	public static void runInTransaction(Runnable runnable) {
		beginTransaction();
		// The finally block closes the transaction even when the runnable throws, keeping the
		// nesting count balanced.
		try {
			runnable.run();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Update the buffered values and continue buffering.
	 */
	public static synchronized void flush() {
		if (buffer != null) {
			updateBufferedValues();
			buffer = new LinkedHashSet<DerivedValue>();
		}
	}

	/**
	 * Update the values in the buffer. Empty the buffer first to avoid
	 * recursive updates!
	 */
	private static void updateBufferedValues() {
		Set<DerivedValue> bufferCopy = buffer;
		// With buffer null, updates caused by these starts notify their listeners at once instead
		// of going back into the set being iterated.
		buffer = null;
		for (DerivedValue derived : bufferCopy) {
			if (!derived.isDisposed()) {
				derived.start();
			}
		}
	}

	public DynamicValue(DynamicParent parent, String name) {
		assert name != null : "name";
		owner = parent;
		this.name = name;
		if (parent != null) {
			parent.addValue(this);
		}
	}

	/** Call this before you delete a DynamicValue to avoid memory leaks! */
	public void dispose() {
		if (derivedValues != null) {
			for (DerivedValue d : derivedValues) {
				d.removeDynamicValue(this);
			}
		}
		derivedValues = null;
	}

	private void incrementCount() {
		if (countLog.isDebugEnabled()) {
			countClasses.increment(this.getClass().getName());
			int count = countClasses.getTotal();
			if ((count % 1000) == 0) {
				countLog.debug("There are " + count + " active dynamic values:\n" + countClasses.getAll());
			}
		}
	}

	private void decrementCount() {
		if (countLog.isDebugEnabled()) {
			countClasses.decrement(this.getClass().getName());
		}
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return ((owner != null) ? (owner.toString() + ":") : "") + name;
	}

	public DynamicParent getParent() {
		return owner;
	}

	@Override
	public String toString() {
		return name;
	}

	protected String valueToString() {
		return null;
	}

	// Update

	public void registerDerivedValue() {
		// Outside an evaluation there is no current evaluator, so the read is not recorded.
		DerivedValue current = DerivedValue.getCurrentEvaluator();
		if (current != null) {
			addDerivedValue(current);
		}
	}

	private void addDerivedValue(DerivedValue derived) {
		Validator.checkNotNull(derived, "derived");
		if (derived.hasDynamicValueParent(this)) {
			return;		// Break cycles!
		}
		if (derivedValues == null) {
			derivedValues = new LinkedHashSet<DerivedValue>();
		}
		// The two-way link is made, and counted, only the first time, so repeated reads during one
		// evaluation add nothing.
		if (!derivedValues.contains(derived)) {
			derivedValues.add(derived);
			derived.addDynamicValue(this);
			incrementCount();
		}
	}

	void removeDerivedValue(DerivedValue derived) {
		if (derivedValues != null) {
			derivedValues.remove(derived);
			assert !derivedValues.contains(derived);
			if (derivedValues.isEmpty()) {
				derivedValues = null;
			}
			decrementCount();
		}
	}

	public Set<DerivedValue> getDerivedValues() {
		if (derivedValues != null) {
			// A copy, empty rather than null when nothing listens, so callers may change it
			// freely.
			return new LinkedHashSet<DerivedValue>(derivedValues);
		}
		return new LinkedHashSet<DerivedValue>();
	}
	
	/** Update the listeners of this value and the parent values. */
	public void updateDerivedValues() {
		if (buffer != null) {
			// Inside a transaction the listeners are merged into the shared buffer, which holds
			// each derived value once: setting x and then y, both read by one derived value,
			// starts it once at endTransaction.
			buildDerivedValues(buffer);
		} else {
			LinkedHashSet<DerivedValue> listeners = buildDerivedValues(null);
			if (listeners != null) {
				notifyListeners(listeners);
			}
		}
	}

	/**
	 * Walk up to all parents and collect their listeners.
	 */
	private LinkedHashSet<DerivedValue> buildDerivedValues(LinkedHashSet<DerivedValue> listeners) {
		// Walks from the nearest owner up to the root, then adds this value's own listeners; the
		// set keeps that order and drops duplicates, and the result is null when nothing was found
		// and no set was passed in.
		for (DynamicParent p = this.getParent(); p != null; p = p.getDynamicParent()) {
			if (p instanceof DynamicParent2) {
				Set<DerivedValue> set = ((DynamicParent2) p).getDerivedValues();
				if (set != null) {
					for (DerivedValue derived : set) {
						listeners = addListener(derived, listeners);
					}
				}
			}
		}
		if (derivedValues != null) {
			for (DerivedValue derived : derivedValues) {
				listeners = addListener(derived, listeners);
			}
			return listeners;
		}
		return listeners;

	}

	private LinkedHashSet<DerivedValue> addListener(DerivedValue derived, LinkedHashSet<DerivedValue> listeners) {
		if (listeners == null) {
			listeners = new LinkedHashSet<DerivedValue>();
		}
		listeners.add(derived);
		return listeners;
	}

	private void notifyListeners(LinkedHashSet<DerivedValue> listeners) {
		if (listeners != null) {
			// The source is set while listeners start and cleared in finally, even when a start
			// throws.
			DerivedValue.setSource(this);
			try {
				for (DerivedValue derived : listeners) {
					// An earlier start in this loop may have disposed a later listener, so each
					// one is checked first.
					if (!derived.isDisposed()) {
						derived.start();
					}
				}
			} finally {
				DerivedValue.setSource(null);
			}
		}
	}

	public boolean isUsed() {
		if ((derivedValues != null) && (derivedValues.size() > 0)) {
			return true;
		}
		return false;
	}

	static boolean equalObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			if (obj2 == null) {
				return true;
			}
			return false;
		}
		if (obj2 == null) {
			return false;
		}
		return obj1.equals(obj2);
	}

	public boolean isAttribute() {
		return false;
	}

	public boolean isTransient() {
		return false;
	}

	/**
	 * Instead of using this function consider using the other constructor in
	 * the subclass. It's more safe.
	 */
	public void setParent(DynamicParent parent) {
		// Only replaces the owner; unlike the constructor it does not call addValue, which
		// DynamicParentImpl.addProperty relies on after storing the value under its own key.
		owner = parent;
	}

}
