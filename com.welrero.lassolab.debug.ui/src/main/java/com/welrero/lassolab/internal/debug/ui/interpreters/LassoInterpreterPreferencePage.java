/*
 * Interpreter preference page for Lasso. It replaces the generic interpreter list with the Lasso
 * block, which opens the Lasso add dialog.
 */
package com.welrero.lassolab.internal.debug.ui.interpreters;

import org.eclipse.dltk.internal.debug.ui.interpreters.InterpretersBlock;
import org.eclipse.dltk.internal.debug.ui.interpreters.ScriptInterpreterPreferencePage;

public class LassoInterpreterPreferencePage extends
		ScriptInterpreterPreferencePage {

	public LassoInterpreterPreferencePage() {
		super();
	}
	
	public static final String PAGE_ID = "com.welrero.lassolab.preferences.interpreters";

	public InterpretersBlock createInterpretersBlock() {
		return new LassoInterpretersBlock();
	}
}
