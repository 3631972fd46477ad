/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.references;

/** A name that stands for a constant; type names are such names too (TypeReference). */
public class ConstantReference extends Reference {
	private final String name;

	public ConstantReference(int start, int end, String name) {
		super(start, end);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getStringRepresentation() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
