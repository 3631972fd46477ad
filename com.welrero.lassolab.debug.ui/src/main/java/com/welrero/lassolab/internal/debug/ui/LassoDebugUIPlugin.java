package com.welrero.lassolab.internal.debug.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The Lasso debug UI plug-in. Its preference store is the one the debug UI toolkit returns.
 */
public class LassoDebugUIPlugin extends AbstractUIPlugin {
	private static LassoDebugUIPlugin plugin;

	public LassoDebugUIPlugin() {
		plugin = this;
	}

	public static LassoDebugUIPlugin getDefault() {
		return plugin;
	}
}
