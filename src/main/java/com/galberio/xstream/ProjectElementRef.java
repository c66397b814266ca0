package com.galberio.xstream;

/**
 * Interface implemented on all POJOs that need circular resolution
 */
public interface ProjectElementRef {
	/**
	 * @param context Context of the marshalling & unmarshalling process
	 */
	void resolve(Object context);
}
