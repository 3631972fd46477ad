/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.core.model;

import org.eclipse.debug.core.model.IValue;

public interface IScriptValue extends IValue {
	/** The value as the debugging engine sent it, unformatted. */
	String getRawValue();
}
