/*
 * Builds a debug settings page that works both for the workspace and for a single project, with
 * two options: break on the first line and protocol logging. The base class calls
 * createOptionsBlock to build the editing block. That block reads its keys through the two
 * overridden getters. The page and property ids let the base class tell the workspace page and the
 * project page apart. setPreferenceStore backs the page with the debug plugin's preferences.
 */
package com.welrero.lassolab.internal.debug.ui.preferences;

import com.welrero.lassolab.internal.debug.LassoDebugPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.dltk.debug.ui.preferences.AbstractDebuggingOptionsBlock;
import org.eclipse.dltk.ui.PreferencesAdapter;
import org.eclipse.dltk.ui.preferences.AbstractConfigurationBlockPropertyAndPreferencePage;
import org.eclipse.dltk.ui.preferences.AbstractOptionsBlock;
import org.eclipse.dltk.ui.preferences.PreferenceKey;
import org.eclipse.dltk.ui.util.IStatusChangeListener;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public class LassoDebugPreferencePage extends
		AbstractConfigurationBlockPropertyAndPreferencePage {
	private static final String PROPERTY_PAGE_ID = "com.welrero.lassolab.propertyPage.debug"; //$NON-NLS-1$
	private static final String PREFERENCE_PAGE_ID = "com.welrero.lassolab.preferences.debug"; //$NON-NLS-1$
	/**
	 * Both keys share the debug qualifier. The same instances are handed to the block's getters
	 * and to getKeys, so the block edits exactly the keys the page registers.
	 */
	private static PreferenceKey BREAK_ON_FIRST_LINE = new PreferenceKey("com.welrero.lassolab.debug", "dbgp_break_on_first_line"); //$NON-NLS-1$ //$NON-NLS-2$
	private static PreferenceKey ENABLE_DBGP_LOGGING = new PreferenceKey("com.welrero.lassolab.debug", "dbgp_enable_logging"); //$NON-NLS-1$ //$NON-NLS-2$

	protected AbstractOptionsBlock createOptionsBlock(IStatusChangeListener newStatusChangedListener, IProject project,
			IWorkbenchPreferenceContainer container) {
		// The anonymous block only supplies which key holds each option. Layout, loading and
		// saving come from AbstractDebuggingOptionsBlock.
		return new AbstractDebuggingOptionsBlock(newStatusChangedListener, project, getKeys(), container) {
			@Override
			protected PreferenceKey getBreakOnFirstLineKey() {
				return BREAK_ON_FIRST_LINE;
			}
			
			@Override
			protected PreferenceKey getDbgpLoggingEnabledKey() {
				return ENABLE_DBGP_LOGGING;
			}
		};
	}

	/**
	 * A new array is built on each call. Adding an option means adding its key here and exposing
	 * it through a getter in the block.
	 */
	protected PreferenceKey[] getKeys() {
		return new PreferenceKey[] {
			BREAK_ON_FIRST_LINE,
			ENABLE_DBGP_LOGGING
		};
	}

	/**
	 * No help context is attached. Both help ids return null.
	 */
	protected String getHelpId() {
		return null;
	}

	protected String getNatureId() {
		return "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
	}

	protected String getPreferencePageId() {
		return PREFERENCE_PAGE_ID;
	}

	protected String getProjectHelpId() {
		return null;
	}

	protected String getPropertyPageId() {
		return PROPERTY_PAGE_ID;
	}

	protected void setDescription() {
		setDescription(LassoDebugPreferencesMessages.LassoDebugPreferencePage_description);
	}

	protected void setPreferenceStore() {
		// Wraps the plugin's preferences so the page reads and writes the same store as the engine
		// page.
		setPreferenceStore(new PreferencesAdapter(LassoDebugPlugin.getDefault().getPluginPreferences()));
	}

}
