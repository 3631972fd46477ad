/*
 * Declares the Lasso DLTK script nature and its identifier string.
 */
package com.welrero.lassolab.core;

import org.eclipse.dltk.core.ScriptNature;

public class LassoNature extends ScriptNature {
	public static final String NATURE_ID = "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
}
