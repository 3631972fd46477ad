/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.environment;

public class EnvironmentManager {
	public static IEnvironment getLocalEnvironment() {
		return LocalEnvironment.INSTANCE;
	}
}
