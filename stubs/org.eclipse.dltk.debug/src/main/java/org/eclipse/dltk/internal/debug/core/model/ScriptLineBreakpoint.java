/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.debug.core.model;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/** A line breakpoint of the script language whose debug model id it is given. */
public class ScriptLineBreakpoint extends LineBreakpoint {
	public static final String MARKER_ID = "org.eclipse.dltk.debug.scriptLineBreakpointMarker"; //$NON-NLS-1$

	/** Made by the breakpoint manager for a marker it finds. */
	public ScriptLineBreakpoint() {
	}

	public ScriptLineBreakpoint(String debugModelId, IResource resource, int lineNumber, boolean add)
			throws CoreException {
		run(getMarkerRule(resource), monitor -> {
			IMarker marker = resource.createMarker(MARKER_ID, Map.of(IBreakpoint.ID, debugModelId,
					IBreakpoint.ENABLED, Boolean.TRUE, IMarker.LINE_NUMBER, lineNumber,
					IMarker.MESSAGE, resource.getName() + " [line: " + lineNumber + ']')); //$NON-NLS-1$
			setMarker(marker);
		});
		if (add)
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
	}

	public String getModelIdentifier() {
		IMarker marker = getMarker();
		return marker == null ? null : marker.getAttribute(IBreakpoint.ID, null);
	}
}
