/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

public interface ISourceRange {
	int getOffset();
}
