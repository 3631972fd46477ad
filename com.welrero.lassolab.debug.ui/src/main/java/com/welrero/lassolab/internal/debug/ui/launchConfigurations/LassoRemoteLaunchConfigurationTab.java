/*
 * Remote-debug launch tab for Lasso. It reads its break-on-first-line and DBGp logging defaults
 * from the com.welrero.lassolab.debug preference qualifier and ties the tab to the Lasso nature
 * id.
 */
package com.welrero.lassolab.internal.debug.ui.launchConfigurations;

import org.eclipse.dltk.core.PreferencesLookupDelegate;
import org.eclipse.dltk.debug.ui.launchConfigurations.RemoteLaunchConfigurationTab;

public class LassoRemoteLaunchConfigurationTab extends
        RemoteLaunchConfigurationTab {
    public LassoRemoteLaunchConfigurationTab(String modeId) {
        super(modeId);
    }

    @Override
    protected boolean breakOnFirstLinePrefEnabled(
            PreferencesLookupDelegate delegate) {
        // The same qualifier and key are read by LassoMainLaunchConfigurationTab, so one setting
        // drives both tabs.
        return delegate.getBoolean("com.welrero.lassolab.debug", //$NON-NLS-1$
                "dbgp_break_on_first_line"); //$NON-NLS-1$
    }

    @Override
    protected boolean dbpgLoggingPrefEnabled(PreferencesLookupDelegate delegate) {
        // A missing key yields whatever default the lookup delegate uses for booleans.
        return delegate.getBoolean("com.welrero.lassolab.debug", //$NON-NLS-1$
                "dbgp_enable_logging"); //$NON-NLS-1$
    }

    @Override
    protected String getNatureID() {
        return "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
    }

}
