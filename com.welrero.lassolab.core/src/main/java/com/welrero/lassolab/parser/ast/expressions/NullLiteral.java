/*
 * Nil literal node that keeps its given source range and renders as the text 'null' in both
 * toString and printNode.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.NilLiteral;
import org.eclipse.dltk.utils.CorePrinter;

public class NullLiteral extends NilLiteral {

	public NullLiteral(int sourceStart, int sourceEnd) {
		super(sourceStart, sourceEnd);
	}

	@Override
	public String toString() {
		return "null";
	}

	@Override
	public void printNode(CorePrinter output) {
		output.append(toString());
	}
}
