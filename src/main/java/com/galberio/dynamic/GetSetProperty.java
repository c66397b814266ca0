/*
 * Joins GetProperty and SetProperty for values that can be both read and written.
 */
package com.galberio.dynamic;

public interface GetSetProperty<T> extends GetProperty<T>, SetProperty<T> {	
}
