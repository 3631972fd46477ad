/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.search;

import org.eclipse.dltk.internal.core.SourceType;

public class TypeNameMatch {
	private final SourceType type;

	public TypeNameMatch(SourceType type) {
		this.type = type;
	}

	public SourceType getType() {
		return type;
	}
}
