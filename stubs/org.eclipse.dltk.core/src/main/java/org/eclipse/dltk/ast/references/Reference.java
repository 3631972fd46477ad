/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.references;

import org.eclipse.dltk.ast.expressions.Expression;

public abstract class Reference extends Expression {
	protected Reference() {
	}

	protected Reference(int start, int end) {
		super(start, end);
	}

	public abstract String getStringRepresentation();
}
