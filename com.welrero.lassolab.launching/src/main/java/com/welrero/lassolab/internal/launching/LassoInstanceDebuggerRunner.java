package com.welrero.lassolab.internal.launching;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.PreferencesLookupDelegate;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.InterpreterConfig;
import org.eclipse.dltk.launching.RemoteDebuggingEngineRunner;
import org.eclipse.dltk.launching.ScriptRuntime;

/**
 * Before the remote debug session starts, writes this project's Lasso breakpoints to
 * web_response_breakpoints.xml at the project root. run removes the file once the session has been
 * started.
 */
public class LassoInstanceDebuggerRunner extends RemoteDebuggingEngineRunner {
	
	/**
	 * Only breakpoints with this model identifier are exported.
	 */
	private static final String DEBUG_LASSO_MODEL = "com.welrero.lassolab.debug.lassoModel";
	
	/**
	 * Set by initializeLaunch and read by run. When it is null, run leaves any existing
	 * breakpoints file in place.
	 */
	private IProject project;

	public LassoInstanceDebuggerRunner(IInterpreterInstall install) {
		super(install);
	}

	
	// get the project's breakpoints into a web resource file
	// for the server at /lasso9 to load and parse
	@Override
	protected void initializeLaunch(ILaunch launch,
			InterpreterConfig config, PreferencesLookupDelegate delegate) throws CoreException {
		// The base class is set up before the breakpoints file is written.
		super.initializeLaunch(launch, config, delegate);
		ILaunchConfiguration lc = launch.getLaunchConfiguration();
		
		IScriptProject scriptProject = ScriptRuntime.getScriptProject(lc);
		project = scriptProject.getProject();
		
		if (project==null)
			return;
		
		// get all lasso module breakpoints
		
		IBreakpointManager bpMan = DebugPlugin.getDefault().getBreakpointManager();
		IBreakpoint[] bps = bpMan.getBreakpoints();
		// break down breakpoints to only include those for the 
		// current project
		List<IBreakpoint> projBps = new ArrayList<IBreakpoint>();
		// Keeps only Lasso-model breakpoints whose marker resource belongs to this project.
		for (IBreakpoint bp : bps) {
			String modelId = bp.getModelIdentifier();
			if (modelId.equals(DEBUG_LASSO_MODEL)) {
				IMarker marker = bp.getMarker();
				IResource res = marker.getResource();
				if (res.getProject().equals(project)) {
					projBps.add(bp);
				}
			}
		}
		// build the breakpoints xml document
		StringBuffer xmlBuf = new StringBuffer();
		xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
				.append("<breakpoints>\n");

		// A breakpoint whose resource maps to neither LassoApps nor the web root is skipped. With
		// no matches the file is still written with an empty breakpoints element.
		for (IBreakpoint bp : projBps) {
			IMarker marker = bp.getMarker();
			IResource res = marker.getResource();
			// build breakpoint line according to web response
			// scheme here
			String adjustedPath = getResourceBreakpointPath(project, res);
			
			// Spaces are percent-encoded, so "/my page.lasso" becomes "/my%20page.lasso".
			if (adjustedPath==null)
				continue;
		
			// add breakpoint xml data
			xmlBuf.append("\t<breakpoint \n")
				.append("\t\tpath=\"").append(adjustedPath.replaceAll(" ", "%20").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append("\"\n")
				.append("\t\thost=\"localhost\"\n")
				.append("\t\tport=\"10000\"\n")
				.append("\t\tidekey=\"idekey\"\n")
				.append("\t\ttimeoutSecs=\"10\" />\n");
		}
		
		xmlBuf.append("</breakpoints>");
		
		// write out an xml file named "web_response_breakpoints.xml"
		// to be picked up by the server
		IFile bpsXmlFile = project.getFile("web_response_breakpoints.xml");
		
		try {
			// FORCE writes the file even if the workspace is out of sync with the file system.
			if (bpsXmlFile.exists()) {
				bpsXmlFile.setContents(new ByteArrayInputStream(xmlBuf.toString().getBytes("UTF-8")), IResource.FORCE, null);
			}
			else
				bpsXmlFile.create(new ByteArrayInputStream(xmlBuf.toString().getBytes("UTF-8")), IResource.FORCE, null);
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not reached.
			e.printStackTrace();
		}
	}


	/**
	 * Formulate a valid resource path for the resource 
	 * token in the Lasso 9 mapping system
	 */
	private String getResourceBreakpointPath(IProject project, IResource res) throws CoreException {
		// The LassoApps mapping takes precedence. The web root is tried only when the resource is
		// not under LassoApps.
		String laStr = getLassoAppResourcePath(project, res);
		if (laStr == null) {
			laStr = getWebRootResourcePath(project, res);
		}
		return laStr;
	}
	
	
	/**
	 * If the resource maps from LassoApps, we use the original 
	 * way of calculating the resource path. Otherwise, after we 
	 * realize we don't map to LassoApps, we then check whether 
	 * the resource maps to webroot and formulate the path in 
	 * accordance with the project session property
	 */
	private String getLassoAppResourcePath(IProject project, IResource res) throws CoreException {
		return findLassoAppResourcePath(project, res);
	}
	
	/**
	 * call back and check if the web root mapping path for the 
	 * resource applies to the mapped web_root in the project.
	 * If it does so, pre-pend the preceding "/" to the result
	 */
	private String getWebRootResourcePath(IProject project, IResource res) throws CoreException {
		String resourcePath = null;
		IPath webRootPath = (IPath)project.getSessionProperty(new QualifiedName("lassolab.ui.lassoserver", "webroot"));
		// No web root is known until Lasso Server has been launched for the project.
		if (webRootPath == null)
			return resourcePath;
		IFolder rootFolder = project.getFolder(webRootPath);
		IContainer container = res.getParent();
		// Walks up the parents. On a match the web root's own segments are dropped. Example: with
		// the web root site/web, site/web/sub/a.lasso becomes "/sub/a.lasso".
		while (container!=null) {
			if (container.equals(rootFolder)) {
				resourcePath = "/" + res.getProjectRelativePath().removeFirstSegments(webRootPath.segmentCount()).toPortableString();
				break;
			}
			container = container.getParent();
		}
		return resourcePath;
	}
	
	private String findLassoAppResourcePath(IProject project, IResource res) {
		String retVal = null;
		
		IFolder rootFolder = project.getFolder("LassoApps");
		IContainer container = res.getParent();
		while (container!=null) {
			// Example: LassoApps/myapp/index.lasso becomes "/lasso9/myapp/index.lasso".
			if (container.equals(rootFolder) && container.getParent().equals(project)) {
				// path is equal
				retVal = "/lasso9/" + res.getProjectRelativePath().removeFirstSegments(1).toPortableString();
				break;
			}
			container = container.getParent();
		}
		
		return retVal;
	}


	@Override
	protected String getDebugPreferenceQualifier() {
		// The same qualifier is used by LassoDebuggingEngineSelector to read the engine id.
		return "com.welrero.lassolab.debug";
	}
	

	@Override
	public void run(InterpreterConfig config, final ILaunch launch,
			IProgressMonitor monitor) throws CoreException {
		// If super.run throws, the breakpoints file is not deleted.
		super.run(config, launch, monitor);
		
		// after running the super method which starts the debugging
		// session, we should now delete the breakpoints xml file
		if (project==null)
			return;
		IFile bpsXmlFile = project.getFile("web_response_breakpoints.xml");
		if (bpsXmlFile.exists())
			bpsXmlFile.delete(true, monitor);
	}
}
