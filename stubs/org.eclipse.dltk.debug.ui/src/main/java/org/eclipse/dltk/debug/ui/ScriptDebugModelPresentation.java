/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.dltk.debug.core.model.IScriptValue;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/** Labels, details and source editors of a script debug model; the platform's default label where none is given. */
public class ScriptDebugModelPresentation extends LabelProvider implements IDebugModelPresentation {
	public void setAttribute(String attribute, Object value) {
	}

	/**
	 * This stub returns null, whereas DLTK's presentation supplies images for script debug
	 * elements.
	 */
	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		if (element instanceof IScriptValue && isShowLabelDetails((IScriptValue) element))
			return getDetailPaneText((IScriptValue) element);
		return null;
	}

	public void computeDetail(IValue value, IValueDetailListener listener) {
		String detail = null;
		try {
			detail = value instanceof IScriptValue ? getDetailPaneText((IScriptValue) value) : value.getValueString();
		} catch (DebugException e) {
			detail = e.getMessage();
		}
		listener.detailComputed(value, detail);
	}

	public String getDetailPaneText(IScriptValue value) {
		try {
			return value.getValueString();
		} catch (DebugException e) {
			return e.getMessage();
		}
	}

	protected boolean isShowLabelDetails(IScriptValue value) {
		return false;
	}

	public IEditorInput getEditorInput(Object element) {
		if (element instanceof IBreakpoint && ((IBreakpoint) element).getMarker() != null)
			element = ((IBreakpoint) element).getMarker().getResource();
		return element instanceof IFile ? new FileEditorInput((IFile) element) : null;
	}

	/**
	 * This stub always names the platform text editor, whereas DLTK opens the language's script
	 * editor.
	 */
	public String getEditorId(IEditorInput input, Object element) {
		return "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
	}
}
