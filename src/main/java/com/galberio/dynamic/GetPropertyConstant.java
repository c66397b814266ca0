/*
 * A GetProperty that always returns the value given at construction.
 */
package com.galberio.dynamic;

public class GetPropertyConstant<T> implements GetProperty<T> {

	private final T value;
	
	public GetPropertyConstant(T value) {
		this.value = value;
	}
	
	@Override
	public T get() {
		return value;
	}
}
