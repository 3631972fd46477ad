/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.breakpoints;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.dltk.internal.debug.core.model.ScriptLineBreakpoint;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/** Adds or removes a script line breakpoint of the language's debug model on the editor's file and line. */
public abstract class ScriptToggleBreakpointAdapter implements IToggleBreakpointsTarget {
	protected abstract String getDebugModelId();

	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		return getResource(part) != null && selection instanceof ITextSelection;
	}

	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		IResource resource = getResource(part);
		if (resource == null || !(selection instanceof ITextSelection))
			return;
		int line = ((ITextSelection) selection).getStartLine() + 1;
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(getDebugModelId())) {
			if (breakpoint instanceof ILineBreakpoint && resource.equals(breakpoint.getMarker().getResource())
					&& ((ILineBreakpoint) breakpoint).getLineNumber() == line) {
				breakpoint.delete();
				return;
			}
		}
		new ScriptLineBreakpoint(getDebugModelId(), resource, line, true);
	}

	private IResource getResource(IWorkbenchPart part) {
		ITextEditor editor = part.getAdapter(ITextEditor.class);
		return editor == null ? null : editor.getEditorInput().getAdapter(IResource.class);
	}

	/**
	 * This stub returns false here, and the method and watchpoint toggles below do nothing,
	 * whereas DLTK's adapter also toggles method breakpoints and watchpoints.
	 */
	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) {
	}
}
