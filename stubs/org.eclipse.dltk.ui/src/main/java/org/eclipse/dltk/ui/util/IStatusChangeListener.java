/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui.util;

import org.eclipse.core.runtime.IStatus;

public interface IStatusChangeListener {
	void statusChanged(IStatus status);
}
