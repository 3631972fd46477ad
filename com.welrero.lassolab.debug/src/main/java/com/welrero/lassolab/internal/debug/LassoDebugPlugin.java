package com.welrero.lassolab.internal.debug;

import org.eclipse.core.runtime.Plugin;

/**
 * The Lasso debug core plug-in: its plugin preferences are the node com.welrero.lassolab.debug
 * that the debug pages, launch tabs, handlers and the engine selector share.
 */
public class LassoDebugPlugin extends Plugin {
	private static LassoDebugPlugin plugin;

	public LassoDebugPlugin() {
		plugin = this;
	}

	public static LassoDebugPlugin getDefault() {
		return plugin;
	}
}
