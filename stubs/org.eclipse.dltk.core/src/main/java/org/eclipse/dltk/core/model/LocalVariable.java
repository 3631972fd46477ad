/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.model;

import java.util.Objects;

import org.eclipse.core.resources.IResource;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IScriptProject;

/** A method's argument or local variable; equal when parent, name and name range are. */
public class LocalVariable implements IModelElement {
	private final IModelElement parent;
	private final String name;
	private final int nameStart;
	private final int nameEnd;
	private final String type;

	/**
	 * This stub ignores declarationSourceStart and declarationSourceEnd, whereas a DLTK
	 * LocalVariable keeps them as its declaration's source range.
	 */
	public LocalVariable(IModelElement parent, String name, int declarationSourceStart, int declarationSourceEnd, int nameStart,
			int nameEnd, String type) {
		this.parent = parent;
		this.name = name;
		this.nameStart = nameStart;
		this.nameEnd = nameEnd;
		this.type = type;
	}

	public String getElementName() {
		return name;
	}

	public IModelElement getParent() {
		return parent;
	}

	public IScriptProject getScriptProject() {
		return parent == null ? null : parent.getScriptProject();
	}

	public IResource getResource() {
		return parent == null ? null : parent.getResource();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LocalVariable v && Objects.equals(v.parent, parent) && v.name.equals(name) && v.nameStart == nameStart
				&& v.nameEnd == nameEnd;
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + nameStart;
	}

	@Override
	public String toString() {
		return name + "@" + nameStart + (type != null ? "::" + type : "");
	}
}
