/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.environment;

public interface IFileHandle {
	IEnvironment getEnvironment();

	String toOSString();

	String getName();

	boolean isFile();
}
