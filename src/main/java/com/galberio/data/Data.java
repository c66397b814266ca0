/*
 * Contract for named items held under a DataCollection: name, identifier, path, parent link and an
 * existence check.
 */
package com.galberio.data;

public interface Data
{
	public String getName();

	public String getNameStatic();

	public String getDistinguishedName();

	public String getId();

	public DataCollection getSuperior();

	public void setSuperior(DataCollection superior);

	public boolean exists();

}
