/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class ModelException extends CoreException {
	private static final long serialVersionUID = 1L;

	public ModelException(IStatus status) {
		super(status);
	}

	public ModelException(CoreException e) {
		super(e.getStatus());
	}
}
