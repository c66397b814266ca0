/*
 * Supplies a set of data objects and the currently selected one.
 */
package com.galberio.data;

public interface DataView
{
	Object[] getData();

	Object getSelectedData();
}
