package com.galberio.xstream;

public interface XStreamValue {

	/**
	 * Getter of the property <tt>name</tt>
	 * 
	 * @return Returns the name.
	 */
	public abstract String getName();

	public abstract void marshal(XStreamWriter out);

	public abstract void unmarshal(XStreamReader in);

	public abstract boolean isAttribute();

	public abstract boolean isTransient();
}
