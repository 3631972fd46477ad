/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.core;

import org.eclipse.dltk.core.IModelElement;

public class SourceType extends SourceElement {
	public SourceType(IModelElement parent, String name, int start, int end) {
		super(parent, name, start, end);
	}
}
