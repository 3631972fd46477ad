/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

/** What a language adds to the interpreter container of its projects (interpreterContainerExtension). */
public interface IInterpreterContainerExtension {
}
