/*
 * Holds the identifiers of the lassoserver launch configuration type and its process type,
 * alongside the inherited script launch constants.
 */
package com.welrero.lassolab.lassoserver.launching;

import org.eclipse.dltk.launching.ScriptLaunchConfigurationConstants;

public class LassoServerLaunchConfigurationConstants extends
        ScriptLaunchConfigurationConstants {

    public static final String ID_LASSO_SERVER = "com.welrero.lassolab.lassoserver.launchConfigurationType"; //$NON-NLS-1$
    public static final String ID_LASSO_SERVER_PROCESS_TYPE = "lassoserver"; //$NON-NLS-1$

}
