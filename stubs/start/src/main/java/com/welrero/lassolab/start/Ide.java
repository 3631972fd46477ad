/* The host's start, not lassolab's code: runs the Eclipse IDE application in-process from the class path. */
package com.welrero.lassolab.start;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.*;
import java.util.jar.*;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.*;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.wiring.*;

/** Every class-path entry with a Bundle-SymbolicName becomes a bundle; arguments are Eclipse's (-data WORKSPACE ...). */
public final class Ide implements FrameworkUtilHelper {
	private static final Map<String, Bundle> byLocation = new HashMap<>();
	private static final Set<Bundle> started = new HashSet<>();
	private static boolean workbenchUp;

	public static void main(String[] args) throws Exception {
		EclipseStarter.setInitialProperties(Map.of(
				"eclipse.application", "org.eclipse.ui.ide.workbench",
				"eclipse.noRegistryCache", "true",
				"osgi.parentClassloader", "app", "org.osgi.framework.bootdelegation", "*",
				"org.osgi.framework.system.packages.extra", "org.w3c.css.sac;version=1.3.0,org.w3c.css.sac.helpers;version=1.3.0"));
		BundleContext ctx = EclipseStarter.startup(args, null);
		ByteArrayOutputStream stub = new ByteArrayOutputStream(); // Maven's batik-css has no OSGi manifest
		new JarOutputStream(stub, new Manifest(new ByteArrayInputStream("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\n".getBytes()))).close();
		List<Bundle> bundles = new ArrayList<>(List.of(ctx.installBundle("stub:org.apache.batik.css", new ByteArrayInputStream(stub.toByteArray()))));
		for (URL mf : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
			String bsn = new Manifest(mf.openStream()).getMainAttributes().getValue("Bundle-SymbolicName");
			if (bsn == null || bsn.startsWith("org.eclipse.osgi")) continue;
			String loc = mf.toString().replaceFirst("^jar:", "").replaceFirst("!?/META-INF/MANIFEST.MF$", "");
			bundles.add(ctx.installBundle("reference:" + loc));
			byLocation.put(loc, bundles.get(bundles.size() - 1));
		}
		ctx.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		bundles.sort(Comparator.comparing(b -> !"org.apache.felix.scr".equals(b.getSymbolicName())));
		bundles.forEach(Ide::start);
		ctx.addServiceListener(e -> { workbenchUp = true; bundles.forEach(Ide::start); }, "(objectClass=org.eclipse.ui.IWorkbench)");
		Object exit = EclipseStarter.run(null);
		EclipseStarter.shutdown();
		System.exit(exit instanceof Integer i ? i : 0);
	}

	/** Eagerly, after the bundles it is wired to; org.eclipse.debug.ui only once the workbench exists. */
	private static void start(Bundle b) {
		if (b.getHeaders().get(Constants.FRAGMENT_HOST) != null || !workbenchUp && "org.eclipse.debug.ui".equals(b.getSymbolicName()) || !started.add(b)) return;
		BundleWiring wiring = b.adapt(BundleWiring.class);
		if (wiring != null) wiring.getRequiredWires(null).forEach(w -> start(w.getProvider().getBundle()));
		try { b.start(Bundle.START_TRANSIENT); } catch (BundleException e) { e.printStackTrace(); }
	}

	@Override public Optional<Bundle> getBundle(Class<?> c) {
		var cs = c.getProtectionDomain().getCodeSource();
		return cs == null || cs.getLocation() == null ? Optional.empty()
				: Optional.ofNullable(byLocation.get(cs.getLocation().toString().replaceFirst("/$", "")));
	}
}
