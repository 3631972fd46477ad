package com.welrero.lassolab.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The Lasso editor, under the id that LassoDebugModelPresentation names: the platform's text editor with a class
 * of its own, so that Lasso breakpoints are toggled in it alone.
 */
public class LassoEditor extends TextEditor {
}
