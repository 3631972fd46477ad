/*
 * Builds the page where the debugging engine is chosen, either for the whole workspace or per
 * project. The block saves the chosen engine's id under DEBUGGING_ENGINE, and its nature id ties
 * the choice to this language. The page and the block each return the same nature string. The page
 * ids, store and description follow the same pattern as the other debug page, so both pages share
 * one preference store.
 */
package com.welrero.lassolab.internal.debug.ui.preferences;

import com.welrero.lassolab.internal.debug.LassoDebugPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.dltk.debug.ui.preferences.AbstractDebuggingEngineOptionsBlock;
import org.eclipse.dltk.ui.PreferencesAdapter;
import org.eclipse.dltk.ui.preferences.AbstractConfigurationBlockPropertyAndPreferencePage;
import org.eclipse.dltk.ui.preferences.AbstractOptionsBlock;
import org.eclipse.dltk.ui.preferences.PreferenceKey;
import org.eclipse.dltk.ui.util.IStatusChangeListener;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public class LassoDebuggingEnginePreferencePage extends
		AbstractConfigurationBlockPropertyAndPreferencePage {
	/**
	 * Package-visible, unlike the page ids. It shares the debug qualifier with the other page's
	 * keys, so it sits in the same preference node.
	 */
	static PreferenceKey DEBUGGING_ENGINE = new PreferenceKey("com.welrero.lassolab.debug", "debugging_engine_id"); 
	private static String PREFERENCE_PAGE_ID = "com.welrero.lassolab.preferences.debug.engines";
	private static String PROPERTY_PAGE_ID = "com.welrero.lassolab.propertyPage.debug.engines";
	
	@Override
	protected AbstractOptionsBlock createOptionsBlock(
			IStatusChangeListener newStatusChangedListener, 
			IProject project,
			IWorkbenchPreferenceContainer container) {
		return new AbstractDebuggingEngineOptionsBlock(newStatusChangedListener, project, getKeys(), container) {

			@Override
			protected String getNatureId() {
				// Must match the page's getNatureId below. Otherwise the block and the page would
				// refer to different natures.
				return "com.welrero.lassolab.core.nature";
			}


			@Override
			protected PreferenceKey getSavedContributionKey() {
				// The block saves the selected engine under this key and reads it back.
				return DEBUGGING_ENGINE;
			}
		};
	}

	@Override
	protected String getHelpId() {
		return null;
	}

	@Override
	protected String getNatureId() {
		return "com.welrero.lassolab.core.nature";
	}

	@Override
	protected String getPreferencePageId() {
		return PREFERENCE_PAGE_ID;
	}

	@Override
	protected String getProjectHelpId() {
		return null;
	}

	@Override
	protected String getPropertyPageId() {
		return PROPERTY_PAGE_ID;
	}

	@Override
	protected void setDescription() {
		setDescription(LassoDebugPreferencesMessages.LassoDebugEnginePreferencePage_description);
	}

	@Override
	protected void setPreferenceStore() {
		setPreferenceStore(new PreferencesAdapter(LassoDebugPlugin.getDefault().getPluginPreferences()));
	}

    /**
     * Only one key is registered, so this page saves or resets just the engine choice.
     */
    private PreferenceKey[] getKeys() {
		return new PreferenceKey[] { DEBUGGING_ENGINE };
	}

	
}
