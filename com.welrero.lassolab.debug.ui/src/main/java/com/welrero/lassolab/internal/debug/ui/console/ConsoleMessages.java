/*
 * Holds the localized console hyperlink messages. The static block has NLS fill each public static
 * String field from the key of the same name in the bundle named by BUNDLE_NAME.
 */
package com.welrero.lassolab.internal.debug.ui.console;

import org.eclipse.osgi.util.NLS;

public class ConsoleMessages extends NLS {
	/**
	 * Must be the base name of the properties file. A field with no matching key gets the NLS
	 * missing-message text instead.
	 */
	private static final String BUNDLE_NAME = "com.welrero.lassolab.internal.debug.ui.console.ConsoleMessages"; //$NON-NLS-1$
	public static String LassoFileHyperlink_Information_1;
	public static String LassoFileHyperlink_Error;
	public static String LassoFileHyperlink_Source_not_found_for__0__2;
	public static String LassoFileHyperlink_An_exception_occurred_while_following_link__3;
	public static String LassoFileHyperlink_Unable_to_parse_type_name_from_hyperlink__5;
	public static String LassoFileHyperlink_Unable_to_parse_line_number_from_hyperlink__6;
	/**
	 * Its wording matches the field above, but it keeps its own key and number, so the two can be
	 * set apart.
	 */
	public static String LassoFileHyperlink_Unable_to_parse_line_number_from_hyperlink__7;	
	public static String LassoFileHyperlink_Unable_to_retrieve_hyperlink_text__8;
	public static String LassoFileHyperlink_0;
	public static String LassoFileHyperlink_1;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ConsoleMessages.class);
	}

}
