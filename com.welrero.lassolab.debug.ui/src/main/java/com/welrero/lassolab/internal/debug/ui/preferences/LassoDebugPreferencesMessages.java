/*
 * Holds localized page descriptions. The static block has NLS fill each public static String field
 * from the bundle named by BUNDLE_NAME, matching entries to field names.
 */
package com.welrero.lassolab.internal.debug.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class LassoDebugPreferencesMessages {
	private static final String BUNDLE_NAME = "com.welrero.lassolab.internal.debug.ui.preferences.LassoDebugPreferencesMessages";

	public static String LassoDebugPreferencePage_description;
	public static String LassoDebugEnginePreferencePage_description;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LassoDebugPreferencesMessages.class);
	}
}
