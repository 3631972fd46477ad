/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.references;

public class VariableReference extends Reference {
	private final String name;
	private final VariableKind kind;

	public VariableReference(int start, int end, String name, VariableKind kind) {
		super(start, end);
		this.name = name;
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public VariableKind getVariableKind() {
		return kind;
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
