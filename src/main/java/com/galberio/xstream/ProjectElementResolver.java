/*
 * Global, settable resolver to which references are handed for later resolution.
 */
package com.galberio.xstream;

public abstract class ProjectElementResolver {
	public static ProjectElementResolver instance;
	public abstract void resolveLater(ProjectElementRef elementRef);
}
