/*
 * Bundle activator that keeps the started instance in a static field for getDefault, setting it
 * after the superclass start and clearing it before the superclass stop.
 */
package com.welrero.lassolab.launching;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The launching plug-in's activator.
 */
public class LassoLaunchingPlugin extends Plugin {
	public static final String PLUGIN_ID = "com.welrero.lassolab.launching";

	/**
	 * Null before start and after stop, so callers of getDefault get null outside that span.
	 */
	private static LassoLaunchingPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static LassoLaunchingPlugin getDefault() {
		return plugin;
	}

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}
}
