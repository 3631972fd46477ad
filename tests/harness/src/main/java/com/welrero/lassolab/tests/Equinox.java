/*
 * Starts one Equinox framework per JVM, installs every class-path jar or directory whose manifest
 * names a bundle and passes a filter, resolves them all, then starts them depth-first so each
 * bundle's providers are up first. A bundle that cannot start yet goes into notStarted.
 * workbench() later runs a workbench on a separate UI thread and then retries those bundles. The
 * static context, byLocation, notStarted and display are shared by every method. Helper answers
 * class-to-bundle lookups from the map that start fills, ui needs display to be set by workbench()
 * first, and lassoProject and file act on the running framework's workspace.
 */
package com.welrero.lassolab.tests;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.jar.*;
import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.*;
import org.osgi.framework.connect.FrameworkUtilHelper;

/** Test host: one Equinox per test JVM from the class path, headless or with a workbench on its own UI thread. */
public final class Equinox {
	/** Bundles that need a display or a workbench: left out of headless runs. */
	public static final Predicate<String> HEADLESS = bsn -> !bsn.matches("org\\.eclipse\\.(swt|jface|ui|e4\\.ui|debug\\.ui|help|urischeme|compare\\.core|dltk\\.(debug\\.)?ui).*|com\\.github\\.weisj.*|com\\.welrero\\.lassolab\\.(debug\\.ui|lassoserver|start)");

	/**
	 * Keys are class-path locations with the "jar:" prefix and the manifest suffix removed, so
	 * "jar:file:/x/a.jar!/META-INF/MANIFEST.MF" becomes "file:/x/a.jar" and a directory's
	 * "file:/x/bin/META-INF/MANIFEST.MF" becomes "file:/x/bin"; Helper strips a trailing slash to
	 * match the latter.
	 */
	private static final Map<String, Bundle> byLocation = new ConcurrentHashMap<>();
	/**
	 * Filled by start(Bundle, Set) with org.eclipse.debug.ui and with any bundle whose start
	 * threw; workbench() retries and clears it.
	 */
	private static final List<Bundle> notStarted = new ArrayList<>();
	/**
	 * Once set, start returns it at once, so the first caller's filter fixes the bundle set for
	 * the JVM and later filters are ignored.
	 */
	private static BundleContext context;
	/** The workbench's display, once {@link #workbench()} has run. */
	public static Display display;

	/** Starts the bundles that pass the filter; those that fail to start (debug.ui before a workbench) wait. */
	public static synchronized BundleContext start(Predicate<String> wanted) throws Exception {
		if (context != null) return context;
		Map<String, String> p = new HashMap<>();
		// Fresh temporary workspace and configuration areas, so nothing carries over between JVMs.
		p.put("osgi.instance.area", Files.createTempDirectory("ws").toUri().toString());
		p.put("osgi.configuration.area", Files.createTempDirectory("cfg").toUri().toString());
		p.put("osgi.parentClassloader", "app");
		p.put("org.osgi.framework.bootdelegation", "*");
		p.put("org.osgi.framework.system.packages.extra", "org.w3c.css.sac;version=1.3.0,org.w3c.css.sac.helpers;version=1.3.0");
		// The framework runs no application and stays up, so tests drive it directly.
		p.put("eclipse.ignoreApp", "true");
		p.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(p);
		context = EclipseStarter.startup(new String[0], null);
		List<Bundle> installed = new ArrayList<>();
		for (URL mf : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
			String bsn = new Manifest(mf.openStream()).getMainAttributes().getValue("Bundle-SymbolicName");
			// The filter sees the name without directives, e.g. "org.eclipse.ui; singleton:=true"
			// is tested as "org.eclipse.ui"; names starting with org.eclipse.osgi are never
			// installed.
			if (bsn == null || bsn.startsWith("org.eclipse.osgi") || !wanted.test(bsn.split(";")[0].trim())) continue;
			String loc = mf.toString().replaceFirst("^jar:", "").replaceFirst("!?/META-INF/MANIFEST.MF$", "");
			Bundle b = context.installBundle("reference:" + loc);
			byLocation.put(loc, b);
			installed.add(b);
		}
		// The empty batik bundle is only needed when CSS bundles are in, which HEADLESS leaves
		// out.
		if (wanted.test("org.eclipse.e4.ui.css.core")) installed.add(stub("org.apache.batik.css", "1.19.0"));
		// Resolving everything before any start gives each bundle a wiring to walk; an unresolved
		// bundle has a null wiring and is started without its providers.
		context.getBundle(0).adapt(org.osgi.framework.wiring.FrameworkWiring.class).resolveBundles(null);
		// Puts org.apache.felix.scr first (false sorts before true); the stable sort keeps the
		// rest in class-path order.
		installed.sort(Comparator.comparing(b -> !"org.apache.felix.scr".equals(b.getSymbolicName())));
		// One visited set across the whole loop, so a bundle reached through several wires or a
		// wire cycle is started at most once.
		Set<Bundle> started = new HashSet<>();
		for (Bundle b : installed) start(b, started);
		return context;
	}

	/** Eagerly (lazy activation never fires here), after the bundles b is wired to; debug.ui waits for a workbench. */
	private static void start(Bundle b, Set<Bundle> started) {
		// Fragments cannot be started; marking b before visiting its providers is what ends
		// recursion on cycles.
		if (b.getHeaders().get(Constants.FRAGMENT_HOST) != null || !started.add(b)) return;
		// Deferred without starting its providers; only workbench() starts it.
		if (b.getSymbolicName().equals("org.eclipse.debug.ui")) { notStarted.add(b); return; }
		org.osgi.framework.wiring.BundleWiring wiring = b.adapt(org.osgi.framework.wiring.BundleWiring.class);
		if (wiring != null) wiring.getRequiredWires(null).forEach(w -> start(w.getProvider().getBundle(), started));
		// START_TRANSIENT starts the bundle now, whatever its lazy activation policy; a failure is
		// logged and retried only if workbench() runs.
		try { b.start(Bundle.START_TRANSIENT); }
		catch (BundleException e) { notStarted.add(b); System.err.println("not started yet: " + b.getSymbolicName() + ": " + e.getMessage()); }
	}

	/** All bundles and a workbench (Resource perspective) on its own UI thread; then the bundles that wait for it. */
	public static synchronized Display workbench() throws Exception {
		if (display != null) return display;
		// Starts every bundle, not HEADLESS, and registers an application context with no
		// arguments, a branding name and null for other branding values, as the framework runs no
		// application of its own.
		start(bsn -> true).registerService(IApplicationContext.class, new IApplicationContext() {
			public Map getArguments() { return Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]); }
			public void applicationRunning() { }
			public String getBrandingApplication() { return null; }
			public String getBrandingName() { return "lassolab"; }
			public String getBrandingDescription() { return null; }
			public String getBrandingId() { return null; }
			public String getBrandingProperty(String key) { return null; }
			public Bundle getBrandingBundle() { return null; }
			public void setResult(Object result, IApplication application) { }
		}, null);
		CountDownLatch up = new CountDownLatch(1);
		Display[] d = new Display[1];
		// createAndRunWorkbench blocks while it runs the event loop, so the thread that creates
		// the display must be one that never returns to the caller.
		Thread ui = new Thread(() -> {
			d[0] = PlatformUI.createDisplay();
			PlatformUI.createAndRunWorkbench(d[0], new WorkbenchAdvisor() {
				@Override public String getInitialWindowPerspectiveId() { return "org.eclipse.ui.resourcePerspective"; }
				@Override public void postStartup() { up.countDown(); }
			});
		}, "workbench-ui");
		// Daemon, so the running workbench never keeps the test JVM alive.
		ui.setDaemon(true);
		ui.start();
		// postStartup releases the latch; after 90 seconds without it the call fails and display
		// stays null.
		if (!up.await(90, TimeUnit.SECONDS)) throw new IllegalStateException("workbench did not come up");
		// Unlike the first attempt, a failure here is thrown to the caller.
		for (Bundle b : notStarted) b.start(Bundle.START_TRANSIENT);
		notStarted.clear();
		return display = d[0];
	}

	/** Runs on the UI thread and hands back its result or its failure. */
	public static <T> T ui(java.util.concurrent.Callable<T> code) throws Exception {
		// Slot 0 holds the result and slot 1 the failure; syncExec blocks until the code has run,
		// so both are set before they are read. Needs workbench() first, since display is used
		// unguarded.
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try { result[0] = code.call(); } catch (Throwable e) { result[1] = e; }
		});
		if (result[1] instanceof Exception e) throw e;
		if (result[1] instanceof Error e) throw e;
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Waits up to ten seconds for the condition, letting the UI thread run meanwhile. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms: each round first drains every pending UI event, then
		// sleeps; without a display it only sleeps.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			if (display != null) display.syncExec(() -> { while (display.readAndDispatch()) { } });
			Thread.sleep(50);
		}
		// Checked once more so a condition that turned true during the last sleep still counts.
		return condition.getAsBoolean();
	}

	/** A new open project with the Lasso nature. */
	public static IProject lassoProject(String name) throws CoreException {
		// create fails if a project of that name already exists.
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		p.create(null);
		p.open(null);
		// The description replaces the nature list outright, so the project has only the Lasso
		// nature.
		IProjectDescription d = p.getDescription();
		d.setNatureIds(new String[] { "com.welrero.lassolab.core.nature" });
		p.setDescription(d, null);
		return p;
	}

	/** A new file with the text, its folders made as needed. */
	public static IFile file(IProject p, String path, String text) throws CoreException {
		IFile f = p.getFile(path);
		// Makes each parent folder in turn; for "src/a/b.lasso" (3 segments) i=1 makes "src" and
		// i=2 makes "src/a".
		for (int i = 1; i < f.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = p.getFolder(f.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) folder.create(true, true, null);
		}
		// Text is stored as UTF-8; create fails if the file exists.
		f.create(new java.io.ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)), true, null);
		return f;
	}

	/**
	 * An in-memory jar holding only a manifest, installed under the location "stub:" plus the
	 * name.
	 */
	private static Bundle stub(String bsn, String version) throws Exception {
		Manifest m = new Manifest();
		m.getMainAttributes().putValue("Manifest-Version", "1.0");
		m.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		m.getMainAttributes().putValue("Bundle-SymbolicName", bsn);
		m.getMainAttributes().putValue("Bundle-Version", version);
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		new JarOutputStream(jar, m).close();
		return context.installBundle("stub:" + bsn, new ByteArrayInputStream(jar.toByteArray()));
	}

	/** Lets FrameworkUtil.getBundle(c) map app-loaded classes to their bundle. */
	public static final class Helper implements FrameworkUtilHelper {
		/**
		 * Classes without a code source, or from a location no installed bundle came from, give an
		 * empty result.
		 */
		@Override public Optional<Bundle> getBundle(Class<?> c) {
			var cs = c.getProtectionDomain().getCodeSource();
			if (cs == null || cs.getLocation() == null) return Optional.empty();
			return Optional.ofNullable(byLocation.get(cs.getLocation().toString().replaceFirst("/$", "")));
		}
	}
}
