/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.resources.IResource;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ISourceRange;

/** What SourceType and SourceMethod share: a declaration's name and range [start, end) in its source module. */
abstract class SourceElement implements IModelElement {
	private final IModelElement parent;
	private final String name;
	private final int start;
	private final int end;
	final List<IModelElement> children = new ArrayList<IModelElement>();

	SourceElement(IModelElement parent, String name, int start, int end) {
		this.parent = parent;
		this.name = name;
		this.start = start;
		this.end = end;
	}

	public String getElementName() {
		return name;
	}

	public IModelElement getParent() {
		return parent;
	}

	public IScriptProject getScriptProject() {
		return parent.getScriptProject();
	}

	public IResource getResource() {
		return parent.getResource();
	}

	public ISourceRange getSourceRange() {
		return () -> start;
	}

	public IModelElement[] getChildren() {
		return children.toArray(new IModelElement[children.size()]);
	}

	/** The innermost of this element and its children whose range holds position (end included), or null. */
	IModelElement getElementAt(int position) {
		if (position < start || position > end)
			return null;
		for (IModelElement c : children) {
			IModelElement e = ((SourceElement) c).getElementAt(position);
			if (e != null)
				return e;
		}
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((SourceElement) o).parent.equals(parent) && ((SourceElement) o).name.equals(name)
				&& ((SourceElement) o).start == start;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, start);
	}

	@Override
	public String toString() {
		return name;
	}
}
