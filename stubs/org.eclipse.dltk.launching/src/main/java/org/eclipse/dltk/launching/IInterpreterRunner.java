/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;

public interface IInterpreterRunner {
	void run(InterpreterConfig config, ILaunch launch, IProgressMonitor monitor) throws CoreException;
}
