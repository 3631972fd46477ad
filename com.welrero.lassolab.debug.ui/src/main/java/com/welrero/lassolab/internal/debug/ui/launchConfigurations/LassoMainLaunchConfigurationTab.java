package com.welrero.lassolab.internal.debug.ui.launchConfigurations;

import org.eclipse.dltk.core.PreferencesLookupDelegate;
import org.eclipse.dltk.debug.ui.launchConfigurations.MainLaunchConfigurationTab;

public class LassoMainLaunchConfigurationTab extends
        MainLaunchConfigurationTab {

    public LassoMainLaunchConfigurationTab(String modeId) {
        super(modeId);
    }

    @Override
    protected boolean breakOnFirstLinePrefEnabled(
            PreferencesLookupDelegate delegate) {
        // Both preferences are read from the "com.welrero.lassolab.debug" qualifier. The remote
        // tab uses identical keys, so the two tabs share settings.
        return delegate.getBoolean("com.welrero.lassolab.debug", //$NON-NLS-1$
                "dbgp_break_on_first_line"); //$NON-NLS-1$
    }

    @Override
    protected boolean dbpgLoggingPrefEnabled(PreferencesLookupDelegate delegate) {
        return delegate.getBoolean("com.welrero.lassolab.debug", //$NON-NLS-1$
                "dbgp_enable_logging"); //$NON-NLS-1$
    }
    @Override
    public String getNatureID() {
        return "com.welrero.lassolab.core.nature"; //$NON-NLS-1$
    }

}
