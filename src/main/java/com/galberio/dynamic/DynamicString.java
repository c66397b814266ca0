/*
 * A nullable string as a dynamic value: get registers the current evaluator, set notifies only on
 * change, and marshal writes it as an attribute when its name is "name" and as an element
 * otherwise.
 */
package com.galberio.dynamic;

import com.galberio.xstream.XStreamReader;
import com.galberio.xstream.XStreamValue;
import com.galberio.xstream.XStreamWriter;

public class DynamicString extends DynamicValue 
implements GetProperty<String>, SetProperty<String>, XStreamValue {

	private String theValue;

	public DynamicString(String name) {
		this(null, name);
	}

	public DynamicString(DynamicParent owner, String name) {
		super(owner, name);
	}

	public DynamicString(DynamicParent owner, String name, String value) {
		super(owner, name);
		theValue = value;
	}

	@Override
	protected String valueToString() {
		// Quotes non-null text, so abc shows as "abc" and can be told apart from null.
		return theValue != null ? "\"" + theValue + "\"" : "null";
	}	

	@Override
	public void set(String v) {
		if (!equalObjects(theValue, v)) {
			theValue = v;
			updateDerivedValues();
		}
	}

	@Override
	public String get() {
		registerDerivedValue();
		return theValue;
	}

	public String getStatic() {
		return theValue;
	}
	

	/**
	 * A name is used as an attribute. 
	 */
	@Override
	public boolean isAttribute() {
		return "name".equals(getName());
	}	
	
	public void marshal(XStreamWriter out) {
		// A null value is written neither as an attribute nor as an element.
		if (theValue != null) {
			if (isAttribute()) {
				out.addAttribute(getName(), theValue);
			} else {
				out.writeString(getName(), theValue);
			}
		}
	}
	
	public void unmarshal(XStreamReader in) {
		if (isAttribute()) {
			// Reads without calling updateDerivedValues, so no listener is started.
			theValue = in.getAttribute(getName());
		} else {
			theValue = in.getValue();
		}
	}
}
