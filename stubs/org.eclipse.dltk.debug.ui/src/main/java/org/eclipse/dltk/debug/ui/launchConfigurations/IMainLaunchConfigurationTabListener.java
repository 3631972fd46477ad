/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.debug.ui.launchConfigurations;

public interface IMainLaunchConfigurationTabListener {
}
