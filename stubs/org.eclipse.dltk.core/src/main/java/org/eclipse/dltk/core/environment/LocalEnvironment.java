/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.core.DLTKCore;
import org.osgi.framework.Bundle;

/** The machine the IDE runs on. */
class LocalEnvironment extends PlatformObject implements IEnvironment, IExecutionEnvironment {
	static final LocalEnvironment INSTANCE = new LocalEnvironment();

	public String getId() {
		return "org.eclipse.dltk.core.environment.localEnvironment"; //$NON-NLS-1$
	}

	public IFileHandle getFile(IPath path) {
		final File file = path.toFile();
		return new IFileHandle() {
			public IEnvironment getEnvironment() {
				return LocalEnvironment.this;
			}

			public String toOSString() {
				return path.toOSString();
			}

			public String getName() {
				return file.getName();
			}

			public boolean isFile() {
				return file.isFile();
			}
		};
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == IExecutionEnvironment.class ? (T) this : super.getAdapter(adapter);
	}

	public Process exec(String[] cmdLine, IPath workingDir, String[] environment) throws CoreException {
		try {
			return Runtime.getRuntime().exec(cmdLine, environment, workingDir == null ? null : workingDir.toFile());
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, DLTKCore.PLUGIN_ID, e.getMessage(), e));
		}
	}

	public Map<String, String> getEnvironmentVariables(boolean needed) {
		return new HashMap<>(System.getenv());
	}

	public IDeployment createDeployment() {
		return new IDeployment() {
			private Path root;

			public IPath add(Bundle bundle, String bundlePath) throws IOException {
				if (root == null)
					root = Files.createTempDirectory("dltk-deployment"); //$NON-NLS-1$
				Path target = root.resolve(bundlePath);
				Files.createDirectories(target.getParent());
				URL entry = bundle.getEntry(bundlePath);
				if (entry == null)
					throw new FileNotFoundException(bundle.getSymbolicName() + '/' + bundlePath);
				try (InputStream in = entry.openStream()) {
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
				return IPath.fromOSString(target.toString());
			}

			public void dispose() {
				if (root == null)
					return;
				try (var files = Files.walk(root)) {
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				} catch (IOException e) {
					// a left-over temporary folder does no harm
				}
			}
		};
	}
}
