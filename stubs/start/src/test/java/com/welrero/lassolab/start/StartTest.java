package com.welrero.lassolab.start;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

import com.welrero.lassolab.tests.Equinox;

@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class StartTest {
	@Test
	void everyBundleIsResolvedAndActive() throws Exception {
		Equinox.workbench();
		List<String> lasso = new ArrayList<>(), notActive = new ArrayList<>();
		for (Bundle b : Equinox.start(bsn -> true).getBundles()) {
			boolean fragment = b.getHeaders().get(Constants.FRAGMENT_HOST) != null;
			if (b.getState() != (fragment ? Bundle.RESOLVED : Bundle.ACTIVE)) notActive.add(b.getSymbolicName());
			if (b.getSymbolicName().matches("com\\.welrero\\.lassolab\\..*|org\\.eclipse\\.dltk\\..*")) lasso.add(b.getSymbolicName());
		}
		assertEquals(List.of(), notActive);
		assertEquals(11, lasso.size(), lasso.toString());
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint("com.welrero.lassolab.lassoserver.launchContributor"));
	}
}
