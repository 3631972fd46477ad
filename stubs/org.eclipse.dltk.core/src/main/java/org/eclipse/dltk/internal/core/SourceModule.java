/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dltk.ast.declarations.MethodDeclaration;
import org.eclipse.dltk.ast.declarations.TypeDeclaration;
import org.eclipse.dltk.ast.parser.ISourceParser;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.DLTKLanguageManager;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.ModelException;

/**
 * A file of a script project. Its types (with their methods and nested types) and methods come from
 * the AST that the source parser of the project's nature makes of it, on first use.
 */
public class SourceModule implements ISourceModule {
	private final IFile file;
	private List<IModelElement> children;

	public SourceModule(IFile file) {
		this.file = file;
	}

	public String getElementName() {
		return file.getName();
	}

	public IModelElement getParent() {
		// This stub gives the project, whereas in DLTK a source module's parent is its script
		// folder.
		return getScriptProject();
	}

	public IScriptProject getScriptProject() {
		return DLTKCore.create(file.getProject());
	}

	public IResource getResource() {
		return file;
	}

	public String getFileName() {
		return file.getFullPath().toString();
	}

	public IModelElement getModelElement() {
		return this;
	}

	public String getSourceContents() {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), file.getCharset());
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	public IModelElement[] getChildren() throws ModelException {
		return children().toArray(new IModelElement[0]);
	}

	/** The innermost type or method whose range holds position, or null. */
	public IModelElement getElementAt(int position) throws ModelException {
		for (IModelElement c : children()) {
			IModelElement e = ((SourceElement) c).getElementAt(position);
			if (e != null)
				return e;
		}
		return null;
	}

	/**
	 * This stub builds the list once and never rebuilds it, and only types and methods become
	 * children, whereas DLTK's model also holds fields and is updated when the file changes.
	 */
	private synchronized List<IModelElement> children() throws ModelException {
		if (children == null)
			try {
				children = new ArrayList<IModelElement>();
				for (String nature : file.getProject().getDescription().getNatureIds()) {
					ISourceParser parser = DLTKLanguageManager.getSourceParser(nature);
					if (parser != null) {
						add(this, parser.parse(this, null).getStatements(), children);
						break;
					}
				}
			} catch (CoreException e) {
				throw new ModelException(e);
			}
		return children;
	}

	private static void add(IModelElement parent, List<?> statements, List<IModelElement> into) {
		for (Object s : statements)
			if (s instanceof TypeDeclaration t) {
				SourceType type = new SourceType(parent, t.getName(), t.sourceStart(), t.sourceEnd());
				add(type, t.getBody().getStatements(), type.children);
				into.add(type);
			} else if (s instanceof MethodDeclaration m)
				into.add(new SourceMethod(parent, m.getName(), m.sourceStart(), m.sourceEnd()));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SourceModule && ((SourceModule) o).file.equals(file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	@Override
	public String toString() {
		return getFileName();
	}
}
