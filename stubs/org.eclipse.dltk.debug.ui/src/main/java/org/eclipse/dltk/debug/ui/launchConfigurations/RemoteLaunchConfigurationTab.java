/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.launchConfigurations;

/** A remote debugging launch's project and where its DBGp session meets the IDE. */
public abstract class RemoteLaunchConfigurationTab extends ScriptLaunchConfigurationTab {
	public RemoteLaunchConfigurationTab(String mode) {
		super(mode);
	}

	protected String[][] getFields() {
		return new String[][] { { "Host:", "dbgp_host" }, { "Port:", "dbgp_port" }, { "IDE key:", "dbgp_ide_key" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	public String getName() {
		return "Remote"; //$NON-NLS-1$
	}
}
