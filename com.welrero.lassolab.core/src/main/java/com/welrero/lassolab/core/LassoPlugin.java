/*
 * Holds the running core plug-in in a static field between start and stop, and logs throwables
 * through that instance's log as error statuses under PLUGIN_ID.
 */
package com.welrero.lassolab.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the core plug-in.
 */
public class LassoPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.welrero.lassolab.core"; //$NON-NLS-1$

	private static LassoPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop runs, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	public static LassoPlugin getDefault() {
		return plugin;
	}

	public static void log(Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}
}
