/*
 * Loads the message bundle named by BUNDLE_NAME into this class's static String fields when the
 * class is first initialized.
 */
package com.welrero.lassolab.internal.launching;

import org.eclipse.osgi.util.NLS;

public class LassoInterpreterMessages extends NLS {
    private static final String BUNDLE_NAME = "com.welrero.lassolab.internal.launching.LassoInterpreterMessages";

    
    static {
        NLS.initializeMessages(BUNDLE_NAME, LassoInterpreterMessages.class);
    }

    private LassoInterpreterMessages() {
    }
}
