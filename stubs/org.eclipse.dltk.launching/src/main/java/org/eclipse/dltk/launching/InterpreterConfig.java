/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.launching;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/** What one run of an interpreter needs: script, folder and environment. */
public class InterpreterConfig {
	private final IPath scriptFile;
	private final IPath workingDirectory;
	private final Map<String, String> environment = new LinkedHashMap<>();

	public InterpreterConfig(IPath scriptFile, IPath workingDirectory) {
		this.scriptFile = scriptFile;
		this.workingDirectory = workingDirectory;
	}

	public IPath getScriptFilePath() {
		return scriptFile;
	}

	public IPath getWorkingDirectoryPath() {
		return workingDirectory;
	}

	public void addEnvVar(String name, String value) {
		environment.put(name, value);
	}

	/** This run's environment with the given variables put over it, as NAME=value strings. */
	public String[] getEnvironmentAsStringsIncluding(EnvironmentVariable[] variables) {
		Map<String, String> env = new LinkedHashMap<>(environment);
		if (variables != null) {
			for (EnvironmentVariable v : variables)
				env.put(v.getName(), v.getValue());
		}
		return env.entrySet().stream().map(e -> e.getKey() + '=' + e.getValue()).toArray(String[]::new);
	}
}
