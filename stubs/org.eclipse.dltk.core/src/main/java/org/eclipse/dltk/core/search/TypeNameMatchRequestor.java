/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.search;

public abstract class TypeNameMatchRequestor {
	public abstract void acceptTypeNameMatch(TypeNameMatch match);
}
