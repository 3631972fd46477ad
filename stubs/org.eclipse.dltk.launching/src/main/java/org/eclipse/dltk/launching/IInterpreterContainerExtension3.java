/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

public interface IInterpreterContainerExtension3 extends IInterpreterContainerExtension {
	/** The container's description for the install. */
	String getDescription(IInterpreterInstall install);
}
